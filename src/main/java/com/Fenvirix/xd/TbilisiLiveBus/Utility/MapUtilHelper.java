/*
 * Process-wide static state shared by the map screens. It holds the last camera position and drawn
 * route shapes stored by saveMapstate, plus route-planner markers, coordinates and flags. Nothing
 * in this class resets these values, so they last until they are overwritten.
 */
package com.Fenvirix.xd.TbilisiLiveBus.Utility;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class MapUtilHelper {

    public static ArrayList<PolylineOptions> _polylines = new ArrayList<>();
    public static ArrayList<MarkerOptions> _PolymarkersOpts = new ArrayList<>();
    public static Double _lat;
    public static Double _longt;
    public static float _zoom;
    public static boolean isRoutePlannerVisible = false;
    public static HashMap<String, LatLng> RoutingCoordinates;
    public static MarkerOptions StartMarkerOpt;
    public static MarkerOptions FinishMarkerOpt;
    public static ArrayList<MarkerOptions> _PolymarkersOptsRoute = new ArrayList<>();

    public static boolean Callfromroute = false;
    /**
     * The Cancel button of the map progress dialog in Dialogfactory sets this flag.
     */
    public static boolean RouteCanceled=false;
    public static String RouteDirection = "1";

    /**
     * The given lists are stored by reference and replace the earlier lists, so later changes the
     * caller makes to them show up here.
     */
    public static void saveMapstate(Double lat, Double longt, float zoom, ArrayList<PolylineOptions> polyline, ArrayList<MarkerOptions> markers) {
        _lat = lat;
        _longt = longt;
        _zoom = zoom;
        _polylines = polyline;
        _PolymarkersOpts = markers;
    }
}
