/*
 * Downloads live arrival times for one bus stop on a background thread and turns them into the
 * shared BusTable rows that the arrivals table shows. A caller builds it with a stop id, a Context
 * and a caller tag, then starts it. run picks the request locale from the app language and
 * counter.tryDifferentApi, fetches JSON with Jsoup, parses it with Gson, and posts the new rows
 * and UI updates to the main thread. A timeout sets counter.Connectiontimeout and may show a retry
 * dialog, while any other IO error marks the network as down; progress dialogs and the refresh
 * spinner are cleared at the end unless the run was canceled.
 */
package com.Fenvirix.xd.TbilisiLiveBus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.Fenvirix.xd.TbilisiLiveBus.Utility.CustomDialog;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.NetStatusHelper;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.counter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.jsoup.Jsoup;

public class PageParser extends Thread  {
    /**
     * Shared by every instance: the constructor overwrites it, and run reads it when it builds the
     * request URL, the log lines and the retry dialog.
     */
    static String BusStopId;
    /**
     * Static list read by the table adapter; run only clears and refills it inside a post to the
     * main looper.
     */
    static ArrayList<BTable> BusTable = new ArrayList<BTable>();

    Context context;
    String caller;
    String document;
    String requestKa = "transfer";
    String requestEn = "transferen";


    String RequestKaPort = "8080";
    String requestEnPort = "18080";

    String tempReqPort = "";
    String tempReq = "";

    private String locale_ka = "ka";

    private String locale_en = "en";
    /**
     * Set through setCanceled and checked at three points: after the download, inside the posted
     * timeout dialog, and before the final UI cleanup.
     */
    private boolean isCanceled;
    /**
     * Checked when the posted timeout task runs on the main thread; while true, no retry dialog
     * appears.
     */
    public static boolean isPaused = false;
    public static String api_key = "YOUR_API_KEY";
    /**
     * Resets counter.Connectiontimeout so a timeout from an earlier request does not carry over
     * into this one.
     */
    public PageParser(String BusStopId_, Context context_, String call) {
        PageParser.BusStopId = BusStopId_;
        this.isCanceled = false;
        this.context = context_;
        this.caller = call;
        counter.Connectiontimeout = false;

    }

    public static String getBusStopId() {
        return BusStopId;
    }

    public static ArrayList<BTable> getBusTable() {
        return BusTable;
    }

    public boolean GetisCanceled() {
        return this.isCanceled;
    }

    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    public boolean isKA() {
        return MainActivity.locale.equals("ka") || MainActivity.locale.equals("kat") || MainActivity.locale.equals("geo");
    }

    @Override
    public void run() {
        // Marks the network as available before the request; only the IOException branch turns it
        // back off, so a timeout or a parse failure leaves it on.
        NetStatusHelper.GetNetHelper().setNetStat(true);

        try {


            // The request locale follows the app language, and tryDifferentApi swaps it. A
            // Georgian app with the flag set asks for locale=en, and an English app with the flag
            // set asks for locale=ka.
            if(isKA()){
                if(counter.tryDifferentApi){
                    tempReq = locale_en;
                }else{
                    tempReq = locale_ka;
                }
                // Sends the API key header with a 10-second timeout; ignoreContentType lets Jsoup
                // accept a JSON response, and body().text() returns that JSON as plain text.
                document = Jsoup.connect("https://transit.ttc.com.ge/pis-gateway/api/v2/stops/1:" + BusStopId + "/arrival-times?locale=" + tempReq + "&ignoreScheduledArrivalTimes=false")
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").header("X-Api-Key", api_key).timeout(10000).ignoreContentType(true).get().body().text();
            }else {
                if(counter.tryDifferentApi){
                    tempReq = locale_ka;
                }else{
                    tempReq = locale_en;
                }
                document = Jsoup.connect("https://transit.ttc.com.ge/pis-gateway/api/v2/stops/1:" + BusStopId + "/arrival-times?locale=" + tempReq + "&ignoreScheduledArrivalTimes=false")
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").header("X-Api-Key", api_key).ignoreContentType(true).timeout(10000).get().body().text();

            }

            // A canceled run returns here, before BusTable, the toast or any dialog is touched, so
            // a late response does not overwrite newer data.
            if (this.isCanceled) {
                return;
            }
            // Replaced only after a successful download; on a timeout or other IO error the old
            // rows are kept. The rows are gathered here and handed to BusTable on the main thread,
            // where the table adapter reads it.
            final ArrayList<BTable> rows = new ArrayList<BTable>();
            try {

                // Expects a top-level JSON array; an object or malformed text throws into the
                // catch below, which logs the error and shows a toast.
                JsonArray jArray = JsonParser.parseString(document).getAsJsonArray();

                for (JsonElement obj : jArray) {
                    JsonObject jObj = obj.getAsJsonObject();
                    // A field that is missing or null keeps the "??" placeholder and is logged, so
                    // an incomplete entry still produces a row. For example, an entry with
                    // shortName "37" and no realtimeArrivalMinutes becomes ("37", headsign, "??").
                    String number = "??";
                    String direction = "??";
                    String time = "??";
                    if (jObj.has("shortName") && !jObj.get("shortName").isJsonNull()) {
                        number = jObj.get("shortName").getAsString();
                    } else {
                        FirebaseCrashlytics.getInstance().log(BusStopId + " Can't get Json Object!!!");
                    }
                    if (jObj.has("headsign") && !jObj.get("headsign").isJsonNull()) {
                        direction = jObj.get("headsign").getAsString();
                    } else {
                        FirebaseCrashlytics.getInstance().log(BusStopId + " Can't get Json Object!!!");
                    }
                    if (jObj.has("realtimeArrivalMinutes") && !jObj.get("realtimeArrivalMinutes").isJsonNull()) {
                        time = String.valueOf(jObj.get("realtimeArrivalMinutes").getAsInt());
                    } else {
                        FirebaseCrashlytics.getInstance().log(BusStopId + " Can't get Json Object!!!");
                    }
                    rows.add(new BTable(number, direction, time));

                }
            } catch (Exception ex) {

                FirebaseCrashlytics.getInstance().log(BusStopId + " exception:" + ex.toString());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context,context.getString(R.string.StrangeError), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // An empty array, or a parse failure before the first row, leaves a single error row
            // so the table is not blank; a failure partway through keeps the rows already parsed.
            if (rows.size() == 0)
                rows.add(new BTable("error"));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BusTable.clear();
                    BusTable.addAll(rows);
                }
            });

        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is a subclass of IOException, so this handler has to stay
            // ahead of the IOException one or timeouts would never reach it.
            e.printStackTrace();
            counter.Connectiontimeout = true;
            if(MapLoader.getProgress() != null) {
                MapLoader.getProgress().dismiss();
            }
            if(Favorites_fragment.progressFav != null){
                Favorites_fragment.progressFav.dismiss();
            }

            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    // Checked when the post runs rather than when it is queued, so a pause or
                    // cancel that arrives after the timeout still suppresses the retry dialog.
                    if (!isPaused && !isCanceled) {
                        CustomDialog dialog = new CustomDialog(BusStopId,context,caller);
                        dialog.showDialog(context, context.getString(R.string.DialogText));
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // Only IO failures that are not timeouts mark the network as down; BusTable keeps its
            // previous rows.
            NetStatusHelper.GetNetHelper().setNetStat(false);
        }
        // Reached after success and after either failure branch, but skipped for a canceled run.
        if (!this.isCanceled) {
            if(MapLoader.getProgress() != null) {
                MapLoader.getProgress().dismiss();
            }
            if(Favorites_fragment.progressFav != null){
                Favorites_fragment.progressFav.dismiss();
            }
            if(TableFragment.getSwiperefresh() != null) {
                // Posted after the BusTable update from the same thread, and the main looper runs
                // both tasks in order, so notifyDataSetChanged sees the new rows.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                                TableFragment.getSwiperefresh().setRefreshing(false);
                                TableFragment.tableAdapter.notifyDataSetChanged();
                    }
                });
            }

        }
    }

}
