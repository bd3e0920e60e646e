/*
 * Fetches a route's timetable from a web service on a background thread, keeps only the arrival
 * times of one stop, and opens ScheduleActivity to show them. The constructor looks up the route
 * direction in the local database and builds the request URL from it. run() then checks the
 * network, shows a progress dialog and downloads the JSON body. It sorts each day-range block's
 * times into weekday, Saturday and Sunday lists and appends the result to the static
 * BusScheduleObj list, which is exposed through getBusScheduleObj(). Another thread may set the
 * volatile cancel flag; run() checks it after the download and again before starting the activity.
 */
package com.Fenvirix.xd.TbilisiLiveBus.BusSchedule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.Fenvirix.xd.TbilisiLiveBus.MainActivity;
import com.Fenvirix.xd.TbilisiLiveBus.R;
import com.Fenvirix.xd.TbilisiLiveBus.SQLliteHeleper;
import com.Fenvirix.xd.TbilisiLiveBus.TableFragment;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.Dialogfactory;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.NetStatusHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jsoup.Jsoup;

public class ScheduleParser extends Thread  {
    /**
     * Inside the anonymous Runnable in run(), "this" means the Runnable, so this field is what
     * passes the parser itself to Dialogfactory.showProgressDialog.
     */
    ScheduleParser parserInstance;
    Activity activity;
    Context context;
    SQLliteHeleper sqLiteOpenHelper;
    /**
     * document holds the raw response body text. RouteDirection holds the direction code returned
     * by the database for this bus and destination.
     */
    String BusNum=null,DesT=null,RequestUrl=null,StopID=null,RouteDirection,document;
    List<List<String>> stopTimes=new ArrayList<List<String>>();
    /**
     * Written through setCanceled from another thread and read by the worker thread in run();
     * volatile makes that write visible to the worker without locking.
     */
    private volatile boolean isCanceled;
    /**
     * Filled only by run(). A block that covers several day types adds the same times to each list
     * it covers.
     */
    ArrayList<String> WorkDaysSched=new ArrayList<String>(),
            SatSched=new ArrayList<String>(),
            SunSched=new ArrayList<String>();
    /**
     * Static, so it is shared by every parser. run() clears it once the network check passes and
     * adds exactly one entry on success, so after a successful run it holds only that run's
     * schedule.
     */
    static ArrayList<BusSchedule> BusScheduleObj = new ArrayList<>();
    /**
     * Static so CloseDialogs can dismiss the dialog that the main-thread runnable in run()
     * created.
     */
    static ProgressDialog progressDialog;

    public ScheduleParser(Context context,String BN,String SID,String DestBack,Activity activity){
        BusNum=BN;DesT=DestBack;StopID=SID;this.context=context;sqLiteOpenHelper=new SQLliteHeleper(context);
        // BN is the bus number, SID the stop id and DestBack the destination. The destination
        // selects the direction code used in the URL and stored with the result.
        RouteDirection=sqLiteOpenHelper.Query_Route_Direction(BN,DestBack);
        // Only the code "B" maps to forward=1; any other code maps to 0. For example, route 37
        // with code "B" requests forward=1.
        String direction=RouteDirection.equals("B")?"1":"0";
        // The locales ka, kat and geo use the first host and port. Every other locale uses the
        // second.
        if(MainActivity.locale.equals("ka")||MainActivity.locale.equals("kat")||MainActivity.locale.equals("geo"))
            RequestUrl=String.format("http://transfer.ttc.com.ge:8080/otp/routers/ttc/routeSchedule?routeNumber=%1$s&type=3&forward=%2$s",BN,direction );
        else
            RequestUrl=String.format("http://transferen.ttc.com.ge:18080/otp/routers/ttc/routeSchedule?routeNumber=%1$s&type=3&forward=%2$s",BN,direction );
        Log.e("##REQUEST URL", RequestUrl);
        parserInstance=this; this.activity=activity;
    }

    /**
     * Returns the static list itself, so callers see later clears and additions made by run().
     */
    public static ArrayList<BusSchedule> getBusScheduleObj(){
        return BusScheduleObj;
    }
    public boolean GetisCanceled(){
        return this.isCanceled;
    }
    public void setCanceled(boolean stat){
        this.isCanceled=stat;
    }
    public void RequestOrientationChange(){
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    /**
     * True only when the value is exactly one non-breaking space (U+00A0); a null argument throws
     * NullPointerException.
     */
    private boolean IsEmpty(String SValue){
        boolean state=false;
        if(SValue.equals("\u00A0")) state=true;
        return  state;
    }



    /**
     * Posted after the runnable that shows the dialog, so a fast reply cannot close it before it
     * is shown. The progress dialog opened by TableFragment before this thread started is closed
     * as well.
     */
    private void CloseDialogs(){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The null checks cover a dialog that was never created, for example when the show
                // runnable has not built progressDialog yet.
                if(progressDialog!=null)
                    progressDialog.dismiss();

                if(TableFragment.progressDialog!=null)
                    TableFragment.progressDialog.dismiss();

                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        });
    }

    @Override
    public void run() {
        // Without a network the method returns before BusScheduleObj is cleared, so the previous
        // result stays. No dialog has been shown yet, so nothing needs closing.
        if(!NetStatusHelper.isNetworkAvailable(context)){
            Handler handler=new Handler(Looper.getMainLooper());
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,R.string.NetErr,Toast.LENGTH_SHORT).show();
                        }
                    });
            return;
        }
        else {
            // The shared network status is set back to false in the catch block when anything
            // below throws.
            NetStatusHelper.GetNetHelper().setNetStat(true);

        }

        try{
            Handler handler = new Handler(Looper.getMainLooper());
            BusScheduleObj.clear();
            // The dialog and the orientation lock must run on the main thread. The orientation is
            // locked so rotating cannot recreate the activity while the dialog is up. The success,
            // empty-reply and failure paths post the restore of SCREEN_ORIENTATION_USER after it.
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            progressDialog= Dialogfactory.showProgressDialog(context, context.getString(R.string.DialogSchedule), parserInstance);
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                        }
                    });

                // ignoreContentType lets Jsoup accept the JSON reply instead of rejecting it as
                // non-HTML. body().text() yields the JSON text. A timeout after 10 s or an HTTP
                // error throws into the catch block.
                document= Jsoup.connect(RequestUrl)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .ignoreContentType(true)
                        .timeout(10000)
                        .get()
                        .body().text();


            // A cancelled run stops here without storing a result or posting CloseDialogs.
            if(isCanceled){
                return;
            }

            // The body must be a JSON object with a WeekdaySchedules array. Any other shape throws
            // and ends in the catch block.
            JsonElement jelement = new JsonParser().parse(document);
            JsonObject jobject = jelement.getAsJsonObject();
            JsonArray WeekDaySchedules = jobject.getAsJsonArray("WeekdaySchedules");

            // An empty array shows the error toast and closes the dialogs; BusScheduleObj stays
            // empty and no activity is started.
            if(WeekDaySchedules.size()==0){
                handler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context,R.string.ScheduleError ,Toast.LENGTH_SHORT).show();
                            }
                        });
                CloseDialogs();
                return;
            }

            // Each block pairs FromDay/ToDay with a Stops array. MONDAY–FRIDAY fills weekdays,
            // SATURDAY–SATURDAY fills Saturday, SUNDAY–SUNDAY fills Sunday, SATURDAY–SUNDAY fills
            // both weekend lists and MONDAY–SUNDAY fills all three.
            for (int i=0;i<WeekDaySchedules.size();i++){

                // jobject is reused: each branch takes the block's Stops array before its inner
                // loop overwrites jobject with each stop object.
                jobject = WeekDaySchedules.get(i).getAsJsonObject();
                String fromD = jobject.get("FromDay").getAsString();
                String toD = jobject.get("ToDay").getAsString();
                if(fromD != null && toD != null) {
                    if (fromD.equals("MONDAY") && toD.equals("FRIDAY") ) {
                        JsonArray monday_friday = jobject.getAsJsonArray("Stops");
                        for (int j = 0; j < monday_friday.size(); j++) {
                            jobject = monday_friday.get(j).getAsJsonObject();
                            // The stop id is compared as a string, and every matching stop entry
                            // appends its times. For example, ArriveTimes "08:00,08:30" adds
                            // "08:00" and "08:30" in that order; split does no trimming.
                            String stopId = jobject.get("StopId").getAsString();
                            if (stopId.equals(this.StopID)) {
                                String at = jobject.get("ArriveTimes").getAsString();
                                String[] stt = at.split(",");
                                WorkDaysSched.addAll(Arrays.asList(stt));

                            }
                        }
                    } else if (fromD.equals("SATURDAY") && toD.equals("SATURDAY")) {
                        JsonArray sat_only = jobject.getAsJsonArray("Stops");
                        for (int j = 0; j < sat_only.size(); j++) {
                            jobject = sat_only.get(j).getAsJsonObject();
                            String stopId = jobject.get("StopId").getAsString();
                            if (stopId.equals(this.StopID)) {
                                String at = jobject.get("ArriveTimes").getAsString();
                                String[] stt = at.split(",");
                                SatSched.addAll(Arrays.asList(stt));
                            }
                        }

                    }
                    else if (fromD.equals("SUNDAY") && toD.equals("SUNDAY")) {
                        JsonArray sun_only = jobject.getAsJsonArray("Stops");
                        for (int j = 0; j < sun_only.size(); j++) {
                            jobject = sun_only.get(j).getAsJsonObject();
                            String stopId = jobject.get("StopId").getAsString();
                            if (stopId.equals(this.StopID)) {
                                String at = jobject.get("ArriveTimes").getAsString();
                                String[] stt = at.split(",");
                                SunSched.addAll(Arrays.asList(stt));
                            }
                        }

                    }
                    else if (fromD.equals("SATURDAY") && toD.equals("SUNDAY")) {
                        JsonArray sat_sun = jobject.getAsJsonArray("Stops");
                        for (int j = 0; j < sat_sun.size(); j++) {
                            jobject = sat_sun.get(j).getAsJsonObject();
                            String stopId = jobject.get("StopId").getAsString();
                            if (stopId.equals(this.StopID)) {
                                String at = jobject.get("ArriveTimes").getAsString();
                                String[] stt = at.split(",");
                                SunSched.addAll(Arrays.asList(stt));
                                SatSched.addAll(Arrays.asList(stt));

                            }
                        }

                    }
                    else if (fromD.equals("MONDAY") && toD.equals("SUNDAY")) {
                        JsonArray all_days = jobject.getAsJsonArray("Stops");
                        for (int j = 0; j < all_days.size(); j++) {
                            jobject = all_days.get(j).getAsJsonObject();
                            String stopId = jobject.get("StopId").getAsString();
                            if (stopId.equals(this.StopID)) {
                                String at = jobject.get("ArriveTimes").getAsString();
                                String[] stt = at.split(",");
                                WorkDaysSched.addAll(Arrays.asList(stt));
                                SunSched.addAll(Arrays.asList(stt));
                                SatSched.addAll(Arrays.asList(stt));
                            }
                        }

                    }
                    else{
                        handler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context,R.string.ScheduleError ,Toast.LENGTH_SHORT).show();
                                    }
                                });

                        break;
                    }
                }
                else{
                    handler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context,R.string.ScheduleError ,Toast.LENGTH_SHORT).show();
                                }
                            });

                    break;
                }


            }
            // A BusSchedule is stored even when a list is empty, for example when no block
            // contains this stop.
            ScheduleParser.BusScheduleObj.add(new BusSchedule(BusNum,DesT,StopID,WorkDaysSched,SatSched,SunSched,RouteDirection));
            if(isCanceled){
                return;
            }
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity
            // context.
            Intent i = new Intent(context, ScheduleActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            // The dialogs are closed only after the activity launch has been requested.
            CloseDialogs();



        }
        catch(Exception e){
            // Any failure (network, timeout, JSON shape, a missing field) marks the network status
            // false and shows no toast. The dialogs are left to the canceller when the run was
            // cancelled.
            NetStatusHelper.GetNetHelper().setNetStat(false);
            if(!isCanceled){
                CloseDialogs();
            }
            e.printStackTrace();
        }
    }
}
