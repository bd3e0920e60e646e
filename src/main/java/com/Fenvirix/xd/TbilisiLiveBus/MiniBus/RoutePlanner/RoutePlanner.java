/*
 * Fetches a route between two coordinates from a web service and forwards the raw reply to the map
 * fragment's bottom sheet. Starting the thread calls GetRoutes with the stored endpoints and
 * discards its result. GetRoutes can also be called directly, and then it blocks the caller on
 * network I/O.
 */
package com.Fenvirix.xd.TbilisiLiveBus.MiniBus.RoutePlanner;

import android.content.Context;
import android.util.Log;

import com.Fenvirix.xd.TbilisiLiveBus.MainActivity;
import com.Fenvirix.xd.TbilisiLiveBus.MapLoader;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class RoutePlanner extends Thread {
    private static final String URL = "https://routes.example/helloWorld?text=";
    LatLng from;
    LatLng To;
    int Radius;

    /**
     * Radius is stored only here; the two-argument constructor leaves it at 0.
     */
    public RoutePlanner(LatLng from, LatLng To, int Radius, Context context) {
        this.from = from;
        this.To = To;
        this.Radius = Radius;
    }

    public RoutePlanner(LatLng from, LatLng To) {
        this.from = from;
        this.To = To;

    }

    @Override
    public void run() {
        GetRoutes(from, To);

    }

    public ArrayList<String> GetRoutes(LatLng from, LatLng To) {
        ArrayList<String> routes = new ArrayList<>();
        URL url = null;
        try {
            // The four numbers follow the prefix as one comma-separated query: from (41.7, 44.8)
            // to (41.72, 44.78) gives the prefix plus "41.7,44.8,41.72,44.78".
            url = new URL(URL + from.latitude + "," + from.longitude +","+To.latitude+","+To.longitude);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        URLConnection httpsURLConnection;
        try {

            httpsURLConnection = url.openConnection();
            httpsURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/525.19 (KHTML, like Gecko) Chrome/1.0.154.36 Safari/525.19");
            httpsURLConnection.setRequestProperty("Accept", "application/json");
            httpsURLConnection.setConnectTimeout(10000);
            httpsURLConnection.setReadTimeout(30000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // Lines are joined with no separator, so the reply is kept as one string without its
            // line breaks.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            // The list therefore holds one element on success and none when reading fails.
            routes.add(sb.toString());
            // Looks up the fragment registered under the tag "map" in MainActivity's static
            // fragment manager, then hands it each reply.
            MapLoader mapLoader = (MapLoader) MainActivity.manager.findFragmentByTag("map");

            for (String route : routes) {
                Log.e("RoutePlanner", route);
                mapLoader.UpdateBottomSheet(route);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return routes;
    }
}
