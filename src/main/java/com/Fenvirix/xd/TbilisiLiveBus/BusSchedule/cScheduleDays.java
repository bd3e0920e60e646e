/*
 * Supplies the headings for the weekday, Saturday and Sunday timetables in Georgian or English.
 * Each getter checks MainActivity.locale on every call, so a locale change takes effect without a
 * new object. The codes ka, kat and geo select Georgian; any other code selects English.
 * GetcScheduleDaysObj returns a new instance whenever the static field is null.
 */
package com.Fenvirix.xd.TbilisiLiveBus.BusSchedule;

import com.Fenvirix.xd.TbilisiLiveBus.MainActivity;

public class cScheduleDays {
  private static cScheduleDays cScheduleDays;
    private String WorkDaysEn="Weekdays Timetable (Monday-Friday)",
            SatEn="Saturday Timetable",
            SunEn="Sunday Timetable"
            ,WorkDaysKa="სამუშაო დღის განრიგი (ორშაბათი-პარასკევი)",
            SatKa="შაბათი დღის განრიგი",
            SunKa="კვირა დღის განრიგი";

    public cScheduleDays(){


    }

    public static cScheduleDays GetcScheduleDaysObj(){
        if(cScheduleDays==null){
            return new cScheduleDays();
        }
        else{
            return cScheduleDays;
        }

    }

    public String getWorkDays(){
        if(isKA()){
            return WorkDaysKa;
        }
        else{
            return WorkDaysEn;
        }
    }

    public String getSat(){
        if(isKA()){
            return SatKa;
        }
        else{
            return SatEn;
        }
    }
    public String getSun(){
        if(isKA()){
            return SunKa;
        }
        else{
            return SunEn;
        }
    }

    public boolean isKA(){
        return (MainActivity.locale.equals("ka")||MainActivity.locale.equals("kat")||MainActivity.locale.equals("geo"));
    }
}
