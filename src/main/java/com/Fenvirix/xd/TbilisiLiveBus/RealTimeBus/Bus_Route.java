/*
 * Plain value holder for one bus route: its number, start and final locations, a route parameter
 * and a circular flag, all strings set once in the constructor. The fields are package-private and
 * are read directly by the route search.
 */
package com.Fenvirix.xd.TbilisiLiveBus.RealTimeBus;

public class Bus_Route {
    String Bus_num;
    String start_locat;
    String final_locat;
    String route_param;
    String circular;

    public String getCircular() {
        return circular;
    }

    public String getRoute_param() {
        return route_param;
    }

    public Bus_Route(String bus_num, String start_locat, String final_locat, String route_param, String circular) {
        this.Bus_num = bus_num;
        this.start_locat = start_locat;
        this.final_locat = final_locat;
        this.route_param = route_param;
        this.circular = circular;
    }

    public String getBus_num() {
        return Bus_num;
    }

    public String getStart_locat() {
        return start_locat;
    }

    public String getFinal_locat() {
        return final_locat;
    }

}
