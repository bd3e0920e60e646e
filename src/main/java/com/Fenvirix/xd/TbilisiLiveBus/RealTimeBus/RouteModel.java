/*
 * Read-only view of a route: its number and its list of stops, with getters and no setters.
 */
package com.Fenvirix.xd.TbilisiLiveBus.RealTimeBus;

import java.util.List;

public class RouteModel {
    private String RouteNumber;
    private List<RouteStop> RouteStops;

    public List<RouteStop> getRouteStops() {
        return RouteStops;
    }

    public String getRouteNumber() {
        return RouteNumber;
    }
}
