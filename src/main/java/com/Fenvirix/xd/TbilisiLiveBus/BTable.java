/*
 * Holds one arrival row as strings: route label, destination and minutes until arrival. The
 * one-argument constructor leaves destination and time null.
 */
package com.Fenvirix.xd.TbilisiLiveBus;

public class BTable {
    //bus table
    String BusNum;
    String DestName;
    String BusTime;

    public BTable(String Bus_Num,String Dest,String Bus_Time){
        BusNum=Bus_Num;
        DestName=Dest;
        BusTime=Bus_Time;
    }
    public BTable(String Bus_Num){
        BusNum=Bus_Num;
    }
    public String getBusNum() {
        return BusNum;
    }
    public String getDestName() {
        return DestName;
    }
    public String getBusTime() {
        return BusTime;
    }

}
