/*
 * Lazily created shared holder for one URL string: callers reach the single instance through
 * getTrack, then set or read the URL on it.
 */
package com.Fenvirix.xd.TbilisiLiveBus.RealTimeBus.BusTracker;

public class StrackUrl {
    private static StrackUrl strackUrl;
    private String url;

    public static StrackUrl getTrack() {
        if (strackUrl == null) {
            strackUrl = new StrackUrl();
        }
        return strackUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
