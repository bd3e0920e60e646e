/*
 * Declares an Android service whose lifecycle methods only defer to the defaults and which allows
 * no binding. It also declares Parser, a thread that downloads an encoded route line and draws it
 * on the map. Parser sends the request with an API key, decodes the polyline from the encodedValue
 * field of the JSON reply, stores the points in MapLoader and has the map fragment draw them. On
 * failure it shows the map fragment and dismisses MainActivity's shared progress dialog. On a
 * timeout while counter.routecall is 0 it retries with an altered URL; later timeouts mark the
 * network as down.
 */
package com.Fenvirix.xd.TbilisiLiveBus.RealTimeBus;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.Fenvirix.xd.TbilisiLiveBus.MainActivity;
import com.Fenvirix.xd.TbilisiLiveBus.MapLoader;
import com.Fenvirix.xd.TbilisiLiveBus.PageParser;
import com.Fenvirix.xd.TbilisiLiveBus.R;
import com.Fenvirix.xd.TbilisiLiveBus.RealTimeBus.BusTracker.StrackUrl;
import com.Fenvirix.xd.TbilisiLiveBus.SQLliteHeleper;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.NetStatusHelper;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.analytics;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.counter;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.maps.android.PolyUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RouteService extends Service {


    public RouteService() {


    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        return null;
    }


    public static class Parser extends Thread {
        /**
         * Static, so these lists are shared by every Parser instance and are emptied at the start
         * of each run.
         */
        static ArrayList<String> splitList = new ArrayList<>();
        static ArrayList<String> lats = new ArrayList<>();
        static ArrayList<String> longts = new ArrayList<>();
        static ArrayList<com.google.android.gms.maps.model.LatLng> LatLng = new ArrayList<>();

        /**
         * Set through setCanceled; it is checked before the reply is read and, in the failure
         * paths, before touching the UI.
         */
        private boolean isCanceled;
        /**
         * Only suppresses UI updates in the failure paths; it does not stop the download.
         */
        private boolean isPaused = false;
        String url;
        MapLoader mapLoader;
        Context context;

        public Parser(String url, Context context) {
            this.url = url;
            this.isCanceled = false;
            this.context = context;
        }

        public boolean isCanceled() {
            return isCanceled;
        }

        public void setCanceled(boolean canceled) {
            isCanceled = canceled;
        }

        public void setPaused(boolean paused) {
            isPaused = paused;
        }

        static String[] SplitLatsLongts;

        private void clearData() {
            splitList.clear();

            lats.clear();

            longts.clear();

            LatLng.clear();
        }

        @Override
        public void run() {

            analytics.InitA("BUSroute");
            // Marks the network as up before trying; the I/O and final-timeout paths set it back
            // to false.
            NetStatusHelper.GetNetHelper().setNetStat(true);

            clearData();

            URL url = null;


            try {
                url = new URL(this.url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            URLConnection httpsURLConnection;
            try {
                httpsURLConnection = url.openConnection();
                httpsURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/525.19 (KHTML, like Gecko) Chrome/1.0.154.36 Safari/525.19");
                httpsURLConnection.setRequestProperty("Accept", "application/json");
                httpsURLConnection.setRequestProperty("X-Api-Key", PageParser.api_key);
                httpsURLConnection.setConnectTimeout(10000);
                httpsURLConnection.setReadTimeout(30000);
                // If canceled before this point, the run ends without reading the reply or
                // touching the UI.
                if (!isCanceled) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream(), "UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    List<LatLng> decodePoly = null;
                    try {
                        // A reply that is not JSON or lacks encodedValue throws here; decodePoly
                        // stays null, so the check below also treats it as a failure.
                        decodePoly = PolyUtil.decode(new JSONObject(sb.toString()).getString("encodedValue"));
                        // A successful decode clears the shared route model held by
                        // SQLliteHeleper.
                        SQLliteHeleper.routeModel = null;
                    } catch (Exception e) {
                        if (!isCanceled && !isPaused) {
                            FragmentManager manager = MainActivity.manager;
                            MapLoader mapLoader = (MapLoader) manager.findFragmentByTag("map");
                            manager.beginTransaction().show(mapLoader).commitAllowingStateLoss();
                            MainActivity.progress.dismiss();
                        }
                    }
                    // An unreadable reply, or a route of zero or one point, cannot be drawn, so the
                    // map is shown as is and the URL is logged for diagnosis.
                    if (decodePoly == null || decodePoly.size() <= 1) {
                        if (!isCanceled && !isPaused) {
                            FragmentManager manager = MainActivity.manager;
                            MapLoader mapLoader = (MapLoader) manager.findFragmentByTag("map");
                            manager.beginTransaction().show(mapLoader).commitAllowingStateLoss();
                            MainActivity.progress.dismiss();
                            FirebaseCrashlytics.getInstance().log(this.url + " ");
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, context.getString(R.string.StrangeError), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        return;
                    }

                    // The cast requires the decoded list to be an ArrayList; the points are stored
                    // statically in MapLoader before the fragment is fetched or created.
                    MapLoader.setRouteLatLng((ArrayList<LatLng>) decodePoly, true);
                    FragmentManager manager = MainActivity.manager;
                    mapLoader = (MapLoader) manager.findFragmentByTag("map");
                    // With no fragment under "map", a new MapLoader is put into the map container
                    // under that tag; otherwise the existing one is made visible, and route() then
                    // draws the stored points.
                    if (mapLoader == null) {
                        mapLoader = new MapLoader();
                        manager.beginTransaction().replace(R.id.MapViewLayout, mapLoader, "map").commitAllowingStateLoss();

                    } else {
                        manager.beginTransaction().show(mapLoader).commitAllowingStateLoss();
                    }

                    mapLoader.route();
                    MainActivity.progress.dismiss();
                }


            } catch (SocketTimeoutException e) {

                // counter.routecall is a process-wide flag: 0 allows a single retry, and setting
                // it to 1 makes a later timeout take the final-failure branch.
                if (counter.routecall == 0) {
                    // Inserts "en" at character index 14 of the URL; for a 30-character URL this
                    // keeps characters 0 to 13, adds "en", then appends the other 16. The same
                    // edit is applied to the StrackUrl instance's URL so both change together.
                    String overSrc = new StringBuilder(this.url).insert(14, "en").toString();
                    // The retry runs on a new Parser; this thread ends once the catch block
                    // finishes.
                    new Parser(overSrc, context).start();
                    StrackUrl mstrackurl = StrackUrl.getTrack();
                    mstrackurl.setUrl(new StringBuilder(mstrackurl.getUrl()).insert(14, "en").toString());

                    e.printStackTrace();
                    counter.routecall = 1;
                } else {
                    NetStatusHelper.GetNetHelper().setNetStat(false);
                    if (!isCanceled && !isPaused) {
                        if (MainActivity.progress != null)
                            MainActivity.progress.dismiss();
                    }
                }

            } catch (IOException e) {
                NetStatusHelper.GetNetHelper().setNetStat(false);

                if (!isCanceled && !isPaused) {
                    FragmentManager manager = MainActivity.manager;
                    MapLoader mapLoader = (MapLoader) manager.findFragmentByTag("map");
                    manager.beginTransaction().show(mapLoader).commitAllowingStateLoss();
                    MainActivity.progress.dismiss();
                }

                e.printStackTrace();
            }

        }
    }


}
