/*
 * Wraps a list of Bus positions; the setter stores the given list reference, and the getter
 * returns that same reference.
 */
package com.Fenvirix.xd.TbilisiLiveBus.RealTimeBus.BusTracker;

import java.util.ArrayList;

public class BusArray {
    public ArrayList<Bus> bus;

    public void setBus (ArrayList<Bus> bus) {
        this.bus = bus;
    }
    public ArrayList<Bus> getBus () {
        return bus;
    }
}
