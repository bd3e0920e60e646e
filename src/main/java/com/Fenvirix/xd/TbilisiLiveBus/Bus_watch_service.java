/*
 * Runs a foreground service that starts one watcher thread per start request. Each thread polls a
 * stop's arrival-times endpoint every 30 seconds until its bus is at or under the requested number
 * of minutes. Arrival rows are parsed with Gson into BTable objects, and a match plays a sound,
 * posts a notification and marks the watcher done. The service's watch_list is shared as
 * TableFragment.watch_list, and the UI is refreshed through WatchFragment. GetWatchableNumbers
 * decides when no watcher is still working so the service can stop. A broadcast receiver stops the
 * whole service on "watch_stop", or a single bus on "stop_number".
 */
package com.Fenvirix.xd.TbilisiLiveBus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.Fenvirix.xd.TbilisiLiveBus.Utility.analytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;

public class Bus_watch_service extends Service {
    //Background Bus Watcher
    NotificationManager mNotificationManager;
    NotificationChannel mChannel = null;
    /**
     * Shared by onStartCommand and every watcher thread; each assigns it and builds from it
     * immediately, then posts the result.
     */
    NotificationCompat.Builder mBuilder;
    /**
     * Decoded once in onCreate and used as the large icon of every notification this service
     * posts.
     */
    Bitmap icon;
    String Channel_ID;
    /**
     * The same list object is assigned to TableFragment.watch_list, so adds and removes here show
     * up there too.
     */
    private ArrayList<watch_thread> watch_list=new ArrayList<>();//list of bus number and status
    private BroadcastReceiver receiver;
    /**
     * Holds the most recent start intent; each stop path passes it to stopService to stop this
     * service.
     */
    public Intent Service_Intent;



    /**
     * Registers the receiver before any start command arrives, so the notification's Stop button
     * and per-bus stop broadcasts work from the first watcher on.
     */
    @Override
    public void onCreate() {
        icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.bus_icon);
        // Two actions: "watch_stop" ends the whole service, and "stop_number" ends one watcher
        // named by the "number" extra.
        IntentFilter filter=new IntentFilter();
        filter.addAction("watch_stop");
        filter.addAction("stop_number");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action=intent.getAction();
                if(action != null && action.equals("watch_stop")){
                    stopService(Service_Intent);//stop service
                }
                else if(action !=null && action.equals("stop_number")){//stop watching bus
                    // Matches on the exact bus number string; if the number is absent, nothing
                    // matches and nothing is removed.
                    String number = intent.getStringExtra("number");
                    for(watch_thread watch : watch_list){
                        if(watch.BusNum.equals(number)){
                            watch.setOn(false);
                            watch_list.remove(watch);
                            TableFragment.watch_list=watch_list;//update watchlist
                            watch.Refresh();//Refresh watchlist
                            // An empty string means no remaining watcher has the working status.
                            if(GetWatchableNumbers().isEmpty()) {
                                stopService(Service_Intent);//stop service if no buses left
                            }
                            break;//list was modified, stop iterating
                        }
                    }

                }


            }
        };
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(receiver,filter,RECEIVER_NOT_EXPORTED);
        }
        else{
            registerReceiver(receiver,filter);
        }
        super.onCreate();
    }

    /**
     * Removes the foreground notification, unregisters the receiver, then signals every watcher
     * thread to leave its loop.
     */
    @Override
    public void onDestroy(){
        stopForeground(true);
        unregisterReceiver(receiver);//release receiver

        for(watch_thread watch : watch_list){//stop all watch threads
            watch.setOn(false);
            // Only watchers still marked working become stopped; done, timed-out and network-error
            // statuses stay so the list keeps showing why each ended.
            if(watch.status.equals(getString(R.string.work))){//stop busses if running
                watch.status=getString(R.string.stop_status);

                TableFragment.watch_list=watch_list;
            }
            watch.Refresh();

        }
    }

    /**
     * One polling loop per watched bus at one stop. The on flag controls the loop, and status
     * holds the text the watch list shows.
     */
    public class watch_thread extends Thread{
        //Watcher Thread
        boolean on;
        String document;
        /**
         * Holds one of the string resources work, done, timeOut, NetErr or stop_status;
         * GetWatchableNumbers compares it with work.
         */
        String status;
        Context context;
        Bus_watch_service bus_watch_service;
        String BusNum;
        String Station_ID;
        /**
         * Threshold in minutes; an arrival at or below it triggers the alert.
         */
        Integer time;
        int check_count;//check counter


        /**
         * Builds an entry with only bus, stop and working status; context, time and the on flag
         * stay unset.
         */
        public watch_thread(String Station_id,String BusNum,Context context){
            this.BusNum=BusNum;
            this.Station_ID=Station_id;
            status=context.getString(R.string.work);//set as working
        }

        /**
         * Used by onStartCommand; check_count starts at zero, so each new watcher gets its own
         * 60-check timeout.
         */
        public watch_thread(String Station_id,String BusNum,boolean busOn,Context context,Integer t,Bus_watch_service s){
            this.BusNum=BusNum;
            this.Station_ID=Station_id;
            this.on=busOn;
            this.context=context;
            status=context.getString(R.string.work);//set as working
            this.time=t;
            this.check_count=0;
            this.bus_watch_service=s;

        }
        /**
         * Looks the fragment up by tag through MainActivity.manager; if no fragment has that tag,
         * the call does nothing.
         */
        public void Refresh(){
            WatchFragment f =(WatchFragment) MainActivity.manager.findFragmentByTag("watch");//find invisible watchList
            if(f !=null) {//if not nul refresh watchlist
                f.refresh();
            }
        }

        public void setOn(boolean on) {
            this.on = on;
        }
        /**
         * True for the locale codes ka, kat or geo, which makes run request Georgian arrival data.
         */
        public boolean isKA(){
            return MainActivity.locale.equals("ka") ||
                    MainActivity.locale.equals("kat") ||
                    MainActivity.locale.equals("geo");
        }
        /**
         * Creates the alert channel and holds a partial wake lock. It then loops: count the check,
         * fetch and parse arrivals, alert on a match, and sleep 30 seconds.
         */
        @Override
        public void run() {
            NotificationManager NotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Runs on every thread start; creating a channel whose ID already exists does not
                // add a second channel.
                NotificationChannel mChannel = new NotificationChannel("BusWatchNotify",
                        "Bus Watcher Notifier", NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription("Awesome Bus Notifier");
                mChannel.enableLights(true);
                mChannel.setLightColor(android.graphics.Color.BLUE);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{0, 400, 50,400});

                NotifyManager.createNotificationChannel(mChannel);
            }
            analytics.InitA("BUSwatcher");
            // Reused across polls and cleared before each parse, so a match is only ever found in
            // the latest response.
            ArrayList<BTable> tables = new ArrayList<>();
            PowerManager powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
            // Keeps the CPU running during the 30-second sleeps so polling continues with the
            // screen off.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TbilisiBusLive:buswatcher");
            wakeLock.acquire();

            while(on){



                // Pre-increment: checks 1 to 59 pass, and the 60th clears on. At 30 seconds per
                // sleep that is about 30 minutes. This pass still fetches and checks arrivals, and
                // the loop ends at its next test.
                if(++check_count>=60){//aprox 30 min timeout
                    setOn(false);//turn off watcher

                    // Scans the list shared with TableFragment for this watcher's bus to mark it
                    // timed out and alert once per matching entry.
                    for(int i=0; i<TableFragment.watch_list.size();i++){
                        if(TableFragment.watch_list.get(i).BusNum.equals(BusNum)){
                            TableFragment.watch_list.get(i).status=context.getString(R.string.timeOut);//Set as buswatch Timed out
                            Uri alarmSound =RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                            RingtoneManager.getRingtone(context, alarmSound).play();//play notification sound

                            mBuilder =
                                    new NotificationCompat.Builder(context)
                                            .setSmallIcon(R.drawable.bus_icon)
                                            .setLargeIcon(icon)
                                            .setContentTitle("№ "+BusNum)
                                            .setContentText(BusNum+ " "+context.getString(R.string.timeOut))
                                            .setChannelId("BusWatchNotify")
                                            .setVibrate(new long[]{0, 400, 50,400});

                            // The bus number is parsed as the notification ID, so it must be
                            // numeric; one ID per bus means a later alert replaces the earlier
                            // one.
                            NotifyManager.notify(Integer.parseInt(BusNum), mBuilder.build());//show bus notification
                            if(GetWatchableNumbers().isEmpty()) {
                                stopService(Service_Intent);//service stop when no other bus is watched
                            }

                        }
                    }
                }
                // The locale only changes the query's locale value; both branches send the same
                // API key header, use a 10-second timeout and read the body text as JSON.
                try {
                    if (isKA()) {
                        //if language is georgian
                        document = Jsoup.connect("https://transit.ttc.com.ge/pis-gateway/api/v2/stops/1:" + Station_ID + "/arrival-times?locale=ka&ignoreScheduledArrivalTimes=false")
                                .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")//mozilla user agent 2007
                                .referrer("http://www.google.com").header("X-Api-Key", PageParser.api_key).timeout(10000).ignoreContentType(true).get().body().text();
                    }
                    else{
                        //if language isnt georgian
                        document = Jsoup.connect("https://transit.ttc.com.ge/pis-gateway/api/v2/stops/1:" + Station_ID + "/arrival-times?locale=en&ignoreScheduledArrivalTimes=false")
                                .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")//mozilla user agent 2007
                                .referrer("http://www.google.com").header("X-Api-Key", PageParser.api_key).timeout(10000).ignoreContentType(true).get().body().text();
                    }


                    // The response must be a JSON array; each element becomes one BTable row.
                    tables.clear();
                    JsonElement jsonElement = JsonParser.parseString(document);
                    JsonArray arr = jsonElement.getAsJsonArray();
                    for (JsonElement el : arr) {
                        JsonObject obj = el.getAsJsonObject();
                        // A missing or null field keeps "??", and the match check below skips a
                        // row whose time is "??".
                        String busLabel = "??";
                        String destName = "??";
                        String busTime = "??";

                        if (obj.has("shortName") && !obj.get("shortName").isJsonNull()) {
                            busLabel = obj.get("shortName").getAsString();
                        }
                        if (obj.has("headsign") && !obj.get("headsign").isJsonNull()) {
                            destName = obj.get("headsign").getAsString();
                        }
                        if (obj.has("realtimeArrivalMinutes") && !obj.get("realtimeArrivalMinutes").isJsonNull()) {
                            // Realtime minutes are read as an int and stored back as text, so 4
                            // becomes "4" and the threshold check parses it again.
                            busTime = String.valueOf(obj.get("realtimeArrivalMinutes").getAsInt());
                        }

                        tables.add(new BTable(busLabel, destName, busTime));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    on=false;
                    status=context.getString(R.string.NetErr);
                    android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());//post buswatcher no connection message to main thread
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,R.string.NoConn,Toast.LENGTH_SHORT).show();//show no connection error
                            Uri alarmSound =RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                            RingtoneManager.getRingtone(context, alarmSound).play();//play notification sound

                            mBuilder =
                                    new NotificationCompat.Builder(context)
                                            .setSmallIcon(R.drawable.bus_icon)
                                            .setLargeIcon(icon)
                                            .setContentTitle("№ "+BusNum)
                                            .setContentText(BusNum+ " "+context.getString(R.string.NoConn))
                                            .setChannelId("BusWatchNotify")
                                            .setVibrate(new long[]{0, 400, 50,400});

                            // Uses the same per-bus ID as the arrival alert, so it replaces any
                            // earlier notification for this bus.
                            NotifyManager.notify(Integer.parseInt(BusNum), mBuilder.build());//show bus notification
                            if(GetWatchableNumbers().isEmpty()) {
                                stopService(Service_Intent);//service stop when no other bus is watched
                            }
                        }
                    });
                    if(wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    // Marks every entry with this bus number as a network error and refreshes the
                    // visible watch list.
                    for(int i=0; i<TableFragment.watch_list.size();i++){//set bus status to no connection
                        if(watch_list.get(i).BusNum.equals(BusNum)){
                            watch_list.get(i).status=context.getString(R.string.NetErr);
                            TableFragment.watch_list=watch_list;
                            Refresh();
                        }
                    }
                    // Leaves the loop without sleeping. The lock is already released, so the final
                    // check does not stop the service; the posted Runnable does, when no other bus
                    // is watched.
                    break;
                }
                // Compares each row's route label with this watcher's bus number as exact strings.
                for(BTable row : tables){
                    if(row.getBusNum().equals(BusNum)){

                        // Fires at or below the threshold: with time 5, an arrival of 5 min
                        // notifies and 6 does not. A row without a realtime value waits for the next
                        // check.
                        if (!row.getBusTime().equals("??") && Integer.parseInt(row.getBusTime()) <= time) {
                            //Notification Logic
                            try {

                                Uri alarmSound =RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                                RingtoneManager.getRingtone(context, alarmSound).play();//play notification sound

                                mBuilder =
                                        new NotificationCompat.Builder(context)
                                                .setSmallIcon(R.drawable.bus_icon)
                                                .setLargeIcon(icon)
                                                .setContentTitle("№ "+BusNum)
                                                .setContentText(BusNum+ " "+context.getString(R.string.arriving)+" "+row.getBusTime()+ " " +context.getString(R.string.min))
                                                .setChannelId("BusWatchNotify")
                                                .setVibrate(new long[]{0, 400, 50,400});

                                // Posted before the status changes, so the alert appears even if
                                // the list update below fails.
                                NotifyManager.notify(Integer.parseInt(BusNum), mBuilder.build());//show bus notification
                                // Marks each entry for this bus done, then refreshes the list;
                                // only after that can the empty-check below see no working
                                // watchers left.
                                for(int x=0; x<watch_list.size();x++){
                                    if(watch_list.get(x).BusNum.equals(BusNum)){
                                        watch_list.get(x).status=context.getString(R.string.done);
                                        TableFragment.watch_list=watch_list;
                                        Refresh();
                                    }
                                }
                                if(GetWatchableNumbers().isEmpty()) {
                                    stopService(Service_Intent);
                                }
                                // Released here after the alert; with the lock no longer held, the
                                // final check after the loop does not stop the service a second
                                // time.
                                wakeLock.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                                status=context.getString(R.string.done);
                            }
                            // A match within the threshold ends the watcher whether or not the
                            // alert succeeded.
                            on=false;
                        }
                        break;//only the first matching bus is checked
                    }
                }
                try {
                    // Sets the polling rate; together with the 60-check limit it gives the
                    // 30-minute timeout.
                    Thread.sleep(30000);//wait 30 sec
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if(wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    on=false;

                }

            }
            // Reached with the lock held after a timeout or setOn(false). The service stops here
            // only when no other bus is still watched.
            if(wakeLock.isHeld()) {
                wakeLock.release();
                if(GetWatchableNumbers().isEmpty()) {
                    stopService(Service_Intent);
                }
            }
        }
    }

    /**
     * Joins the numbers of watchers whose status is still working with ", ". For example, working
     * buses 37 and 61 give "37, 61"; none gives "", which callers use to decide the service can
     * stop.
     */
    private String GetWatchableNumbers(){//collect all watchable busses
        StringBuilder sb = new StringBuilder();
        for(int i =0;i<watch_list.size();i++){
            if(watch_list.get(i).status.equals(getString(R.string.work))){
                // The separator goes only before the second and later numbers, so there is no
                // leading comma.
                if(sb.length()>0){
                    sb.append(", ");
                    sb.append(watch_list.get(i).BusNum);
                }
                else {
                    sb.append(watch_list.get(i).BusNum);
                }
            }
        }
        return sb.toString();
    }

    private void SelfStop(){//stop self
        stopService(Service_Intent);
    }


    /**
     * Each start with a non-null intent adds one watcher from the extras Station, Bus_num, On/Off
     * (default true) and Time (default 0). It then rebuilds the foreground notification. With Time
     * missing, only an arrival of 0 minutes or less triggers.
     */
    @Override
    public int onStartCommand( Intent intent, int flags, int startId) {
        Service_Intent=intent;
        if (intent != null) {
            String station = Service_Intent.getStringExtra("Station");
            String bus_num = Service_Intent.getStringExtra("Bus_num");
            boolean onoff = Service_Intent.getBooleanExtra("On/Off", true);
            Integer time = Service_Intent.getIntExtra("Time", 0);
            // Built with the application context, so the thread can keep using it for
            // notifications and toasts apart from any activity.
            watch_thread watch_busses = new watch_thread( station, bus_num, onoff, getApplicationContext(), time, Bus_watch_service.this);
            watch_busses.start();//watch thread start
            // Added before the notification text is built, so GetWatchableNumbers already includes
            // this bus.
            watch_list.add(watch_busses);
            TableFragment.watch_list=watch_list;
            mNotificationManager =
                    (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            Channel_ID = "BusWatch";

            // Channel, notification and startForeground are all inside this check, so below API 26
            // the service runs without a foreground notification.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//make notification channel
                // The user-visible name of the channel.
                CharSequence name = "Bus Watcher Foreground";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                mChannel = new NotificationChannel(Channel_ID, name, importance);
                // The user-visible description of the channel.
                mChannel.setDescription("Awesome Bus Notifier Foreground channel");
                mNotificationManager.createNotificationChannel(mChannel);
                // The broadcast is limited to this package and handled by the receiver registered
                // in onCreate, which stops the whole service.
                Intent stop_intent = new Intent("watch_stop");
                stop_intent.setPackage("com.Fenvirix.xd.TbilisiLiveBus");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, stop_intent, PendingIntent.FLAG_IMMUTABLE);
                mBuilder = new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.bus_icon)
                        .setLargeIcon(icon)
                        .setContentTitle(getString(R.string.buswatcher))
                        .setContentText(getString(R.string.wathing)+GetWatchableNumbers()+" ...")
                        .setChannelId(Channel_ID)
                        .addAction(R.drawable.baseline_stop_black_18dp,"Stop",pendingIntent);//Stop Button
                Notification notification = mBuilder.build();
                // Every start uses foreground ID 898, so each new start replaces the single
                // foreground notification rather than adding one.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    //foreground service notification set
                    startForeground(898, notification,
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);//FOR API >=29
                }
                else{
                    startForeground(898, notification);//FOR API <29
                }
            }
        }
        // A null intent, as on a system restart of the service, adds no watcher and posts no
        // notification.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
