/*
 * Wraps a single Bus position in a public field with a getter.
 */
package com.Fenvirix.xd.TbilisiLiveBus.RealTimeBus.BusTracker;

public class Busobj {
    public Bus bus;

    public Bus getBus() {
        return bus;
    }
}
