/*
 * Holds one bus position as latitude and longitude strings.
 */
package com.Fenvirix.xd.TbilisiLiveBus.RealTimeBus.BusTracker;

public class Bus {
    public String lat, lon;

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
}
