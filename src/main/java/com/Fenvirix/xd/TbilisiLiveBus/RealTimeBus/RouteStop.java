/*
 * Read-only record of one stop: id, name, coordinates and a forward value, all kept as strings;
 * getRouteName returns the stop's Name field.
 */
package com.Fenvirix.xd.TbilisiLiveBus.RealTimeBus;

public class RouteStop {
    private String StopId;
    private String Name;
    private String Lat;
    private String Lon;
    private String Forward;

    public String getLat() {
        return Lat;
    }

    public String getLon() {
        return Lon;
    }

    public String getForward() {
        return Forward;
    }

    public String getRouteName() {
        return Name;
    }

    public String getStopId() {
        return StopId;
    }
}
