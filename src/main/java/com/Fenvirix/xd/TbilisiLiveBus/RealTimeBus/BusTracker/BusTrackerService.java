package com.Fenvirix.xd.TbilisiLiveBus.RealTimeBus.BusTracker;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.Fenvirix.xd.TbilisiLiveBus.MainActivity;
import com.Fenvirix.xd.TbilisiLiveBus.MapLoader;
import com.Fenvirix.xd.TbilisiLiveBus.PageParser;
import com.Fenvirix.xd.TbilisiLiveBus.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Like RouteService, the work happens in the nested Parser thread: the buses of the drawn route.
 */
public class BusTrackerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Downloads the route's bus positions ("bus" is an array, or one object when one bus runs) and
     * puts a marker at each, replacing the previous ones.
     */
    public class Parser extends Thread {
        String url;
        Context context;

        public Parser(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        @Override
        public void run() {
            try {
                URLConnection connection = new URL(url).openConnection();
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("X-Api-Key", PageParser.api_key);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                StringBuilder sb = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                }
                Gson gson = new Gson();
                ArrayList<Bus> buses = new ArrayList<>();
                if (JsonParser.parseString(sb.toString()).getAsJsonObject().get("bus").isJsonArray()) {
                    buses = gson.fromJson(sb.toString(), BusArray.class).getBus();
                } else {
                    buses.add(gson.fromJson(sb.toString(), Busobj.class).getBus());
                }
                MapLoader mapLoader = (MapLoader) MainActivity.manager.findFragmentByTag("map");
                mapLoader.ClearTrackMark();
                for (Bus bus : buses) {
                    mapLoader.AddTrackMarkers(new LatLng(Double.parseDouble(bus.getLat()), Double.parseDouble(bus.getLon())));
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).post(() ->
                        Toast.makeText(context, R.string.SmthWrong, Toast.LENGTH_SHORT).show());
            }
        }
    }
}
