/*
 * Holds one shape string, exposed through a read-only getter.
 */
package com.Fenvirix.xd.TbilisiLiveBus.RealTimeBus;

public class Shape {
    String Shape;


    public String getShape() {
        return Shape;
    }
}
