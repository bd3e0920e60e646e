package com.Fenvirix.xd.TbilisiLiveBus.BusSchedule;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One route's timetable at one stop: the times of work days, Saturday and Sunday, and the route's
 * direction ("A" or "B").
 */
public class BusSchedule implements Serializable {
    private final String BusNum;
    private String Destination;
    private final String StopId;
    private ArrayList<String> WorkDaysSched = new ArrayList<>();
    private ArrayList<String> SatSched = new ArrayList<>();
    private ArrayList<String> SunSched = new ArrayList<>();
    private final String DirectionChar;

    public BusSchedule(String BusNum, String Destination, String StopId, ArrayList<String> WorkDaysSched,
                       ArrayList<String> SatSched, ArrayList<String> SunSched, String DirectionChar) {
        this(BusNum, StopId, DirectionChar);
        this.Destination = Destination;
        this.WorkDaysSched = WorkDaysSched;
        this.SatSched = SatSched;
        this.SunSched = SunSched;
    }

    public BusSchedule(String BusNum, String StopId, String DirectionChar) {
        this.BusNum = BusNum;
        this.StopId = StopId;
        this.DirectionChar = DirectionChar;
    }

    public String getBusNum() {
        return BusNum;
    }

    public String getDestination() {
        return Destination;
    }

    public String getStopId() {
        return StopId;
    }

    public String getDirectionChar() {
        return DirectionChar;
    }

    public ArrayList<String> getWorkDaysSched() {
        return WorkDaysSched;
    }

    public ArrayList<String> getSatSched() {
        return SatSched;
    }

    public ArrayList<String> getSunSched() {
        return SunSched;
    }
}
