/*
 * Static flags and a counter shared across screens. CustomDialog resets Connectiontimeout and sets
 * tryDifferentApi.
 */
package com.Fenvirix.xd.TbilisiLiveBus.Utility;

public class counter {
    public static int routecall=0;
    public static boolean Connectiontimeout=false;
    public static boolean tryDifferentApi=false;
}
