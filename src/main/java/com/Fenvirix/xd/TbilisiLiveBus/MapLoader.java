/*
 * Hosts a Google map that shows bus stops from a bundled SQLite database, draws routes and tracked
 * buses, and runs a route planner with a bottom-sheet result list. onCreate prepares the database
 * copy, a shared progress dialog and ads. onCreateView wires the clear, track and bottom-sheet
 * views. onMapReady runs once the child map fragment is ready; it wires the planner buttons,
 * camera limits and marker listeners, and restores the camera and drawings. Public methods such as
 * setRouteLatLng with route(), AddTrackMarkers, ClearTrackMark and UpdateBottomSheet post their
 * map or view work to the UI thread. Camera, polylines and planner points are stored in
 * onSaveInstanceState and in MapUtilHelper statics during onDestroyView, and onMapReady reads them
 * back.
 */
package com.Fenvirix.xd.TbilisiLiveBus;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Fenvirix.xd.TbilisiLiveBus.BusSchedule.ScheduleParser;
import com.Fenvirix.xd.TbilisiLiveBus.MiniBus.MiniBusModel;
import com.Fenvirix.xd.TbilisiLiveBus.MiniBus.MiniBusRouteHandler;
import com.Fenvirix.xd.TbilisiLiveBus.MiniBus.RoutePlanner.Adapter;
import com.Fenvirix.xd.TbilisiLiveBus.MiniBus.RoutePlanner.RoutePlanner;
import com.Fenvirix.xd.TbilisiLiveBus.RealTimeBus.BusTracker.BusTrackerService;
import com.Fenvirix.xd.TbilisiLiveBus.RealTimeBus.BusTracker.StrackUrl;
import com.Fenvirix.xd.TbilisiLiveBus.RealTimeBus.RouteStop;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.Dialogfactory;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.MapUtilHelper;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.NetStatusHelper;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.counter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * ფრაგმენტი, რომელიც ტვირთულობს და აკონტროლებს რუკას.
 */
public class MapLoader extends Fragment implements OnMapReadyCallback {

    /**
     * Shared-preferences key for the version of the database copy; Copy_DB writes it and onCreate
     * compares it with SQLliteHeleper.DB_Version.
     */
    private static String DbPref = "DbVer";
    /**
     * Static, so getProgress and other classes reach the same dialog; onCreate rebuilds it each
     * time, and its dismiss listener decides whether the timetable screen opens.
     */
    public static ProgressDialog progress;
    /**
     * Static so setRouteLatLng can set it before route() reads it; route uses the first point for
     * the start marker and camera, and the last point for the finish marker.
     */
    static ArrayList<LatLng> RouteLatLng;   //მარშუტის წერტილეი
    PageParser pageParser;     //ცალკე ნაკადი , რომელიც გვარჩევს საითქობუსის და აბრუნებს სვეტს მოძრავი ობიექტით
    /**
     * Refilled on every camera idle at zoom 16 or more, and emptied by ClearMarkers below that
     * zoom.
     */
    ArrayList<Marker> AddedMarkers = new ArrayList<>();   //არის ციკლის ან მართწვი რუკის ამდგენი მარკერები და წაიშლება შემდეგ გამოძახებაზე
    ScheduleParser scheduleParser;                          //ცალკე ნაკადი , რომელიც გვარჩევს საითქობუსის რგოლის სქემას
    /**
     * Mirrors what route() and AddPolylines drew, so onDestroyView can hand the list to
     * MapUtilHelper.saveMapstate.
     */
    ArrayList<PolylineOptions> polylines = new ArrayList<>();        // შენახული პოლიხაზები
    private GoogleMap mMap;                                                 //რუქის ოჯექტი
    /**
     * Holds the drawn planner start marker so that a new press on the start button removes the old
     * marker first.
     */
    private Marker StartMarker;
    private Marker EndMarker;
    /**
     * Start and finish marker options added with each route; saved and restored alongside
     * polylines.
     */
    ArrayList<MarkerOptions> PolymarkersOpts = new ArrayList<>();   //მარშურტის მარკერები -სათვალთვალოსთან  ერთად
    /**
     * Set by looking up station_name in the database when an info window is clicked outside
     * schedule mode, then passed to PageParser.
     */
    static String Station_ID;                       //მიმდინარე გაჩერების ID
    /**
     * Taken from the clicked marker's title; sent as the "Station_name" extra when the timetable
     * activity opens after the progress dialog closes.
     */
    static String station_name;                     //მნიშვნელობა, რომელიც გამოიყენება მონაცემების შენახვისთის ორიენტაციის შეცვლიზას დროს
    MenuItem ScheduleItem;                          //ჰიდდენ მენიუ ,რომელშიც ერთი ქნოფკაა
    private InterstitialAd interstitialAd;
    /**
     * Added to and cleared only from UI-thread runnables, in AddTrackMarkers and ClearTrackMark.
     */
    ArrayList<Marker> trackMarkers = new ArrayList<>();     //ასიგნებული მარკერები - მონიტორინგზე
    LinearLayout linearLayout;
    private Button buttonTrack;
    /**
     * Kept from onCreate because the map arrives later through getMapAsync, and onMapReady
     * restores the camera from it.
     */
    Bundle savedState;
    SQLliteHeleper sqLliteHeleper;
    androidx.appcompat.widget.SearchView searchView;
    /**
     * Version code of the Play services package, read in onCreate; stays 0 if that package is not
     * found, which skips map setup in onMapReady and camera saving.
     */
    int gmsVersionCode = 0;
    //Route planner
    BottomSheetBehavior bottomSheetBehavior;
    ListView BottomListView;
    LinearLayout linearLayoutBottomSheet;
    TextView txtViewClose;
    ConstraintLayout conLayoutCentred;  //Centred marker
    ConstraintLayout conLayoutinput;  //bottom buttons
    private ImageButton btnStartPoint;
    private ImageButton btnEndPoint;
    private ImageButton btnFindRoute;
    Adapter adapter;                            //RoutePlanner list adapter
    ProgressDialog progressDialogRoutePlanner;                 //Route calculation progress dialog
    /**
     * Filled under the keys "start" and "dest" by the planner buttons; onDestroyView stores it in
     * MapUtilHelper and onCreate takes it back.
     */
    HashMap<String, LatLng> RoutingCoordinates = new HashMap<>();   //start and End points
    TextView txtBottomSheet;
    /**
     * Reference to this fragment for the anonymous listeners, which pass it to Dialogfactory and
     * read its view.
     */
    MapLoader loader;
    /**
     * Root view of this fragment, set in onMapReady; while it is null, MakePlannerUiVisible
     * changes visibility but skips layout and map changes.
     */
    View mapView;                               //current mapView
    private AdView mAdViewRoute;

    /**
     * Stores the route points and the Callfromroute flag that route(), the menu and the clear
     * button read; call it before route() so the new points are drawn.
     */
    public static void setRouteLatLng(ArrayList<LatLng> RouteLatLng, boolean Callroute) {
        MapLoader.RouteLatLng = RouteLatLng;
        MapUtilHelper.Callfromroute = Callroute;
    }

    public static String getStation_name() {
        return station_name;
    }

    public static ProgressDialog getProgress() {
        return progress;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        super.onViewCreated(view, savedInstanceState);
        // The map lives in a child SupportMapFragment, and getMapAsync calls onMapReady on this
        // fragment when the map is ready.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map1);
        mapFragment.getMapAsync(this);


    }

    /**
     * With true, this shows the centred-marker overlay and the planner buttons and moves the view
     * looked up below to the top left. With false, it hides both, resets the view's margins,
     * clears the map and drops the saved planner markers and points.
     */
    public void MakePlannerUiVisible(boolean action) {

        //Public function, which controls view positions, and calls from anywhere
        if (action == true) {
            // The flag stays in MapUtilHelper so that onMapReady reopens the planner after the
            // view is recreated.
            MapUtilHelper.isRoutePlannerVisible = true;
            conLayoutCentred.setVisibility(View.VISIBLE);
            conLayoutinput.setVisibility(View.VISIBLE);

            if (mapView != null) {
                // Get the button view
                View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        locationButton.getLayoutParams();
                // position on left top
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                // applyDimension turns 85 dp into pixels for this screen; at a density of 2.0 that
                // is 170 px, used for all four margins.
                int marginInDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        85, getResources().getDisplayMetrics());
                layoutParams.setMargins(marginInDp, marginInDp, marginInDp, marginInDp);

                locationButton.setLayoutParams(layoutParams);
            }

        } else {
            conLayoutCentred.setVisibility(View.GONE);
            conLayoutinput.setVisibility(View.GONE);
            MapUtilHelper.isRoutePlannerVisible = false;
            if (mapView != null) {
                View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)
                        locationButton.getLayoutParams();
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                // setMargins takes pixels, so these are 15 px, not 15 dp.
                rlp.setMargins(15, 15, 15, 15);
                locationButton.setLayoutParams(rlp);
                // clear removes every marker and polyline on the map, including route and stop
                // markers, not only the planner ones.
                mMap.clear();

                // Nulling the saved options and points stops onMapReady from redrawing the planner
                // markers after recreation.
                MapUtilHelper.StartMarkerOpt = null;
                MapUtilHelper.FinishMarkerOpt = null;
                MapUtilHelper.RoutingCoordinates = null;
                RoutingCoordinates.clear();
            }

        }

    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // Saving map state.
        // Saves the user's current map state data
        if (gmsVersionCode >= 11020000) {
            if (mMap != null) {
                CameraPosition position = mMap.getCameraPosition();
                double latitude = position.target.latitude;
                double longitude = position.target.longitude;
                float zoom = position.zoom;
                // Keys "lat", "longt" and "zoomlvl" must match the reads in onMapReady.
                out.putDouble("lat", latitude);
                out.putDouble("longt", longitude);
                out.putFloat("zoomlvl", zoom);
            }
        }

    }


    /**
     * Looks up the stop position for a search query; a null result shows the NoID toast, otherwise
     * the camera animates to the stop at zoom 22.
     */
    public void RespondQuery(String query) {
        LatLng Ltg;
        Ltg = sqLliteHeleper.Query_ID_search(query);
        if (Ltg == null) {
            Toast.makeText(getActivity(), R.string.NoID, Toast.LENGTH_SHORT).show();
        } else {
            CameraPosition position = new CameraPosition.Builder()
                    .target(Ltg)
                    .zoom(22)
                    .build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
        }

    }

    public void SetQueryText(String text) {

        // Fills the search box with the stop name found for the text without submitting it, since
        // the second argument is false.
        searchView.setQuery(sqLliteHeleper.Query_Station_Name(text), false);
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Inflate the options menu from XML
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        ScheduleItem = menu.findItem(R.id.action_Schedule);

        // The schedule item is shown only while a route from setRouteLatLng is on the map; route()
        // and the clear button also toggle it.
        if (MapUtilHelper.Callfromroute) {
            ScheduleItem.setVisible(true);
        } else ScheduleItem.setVisible(false);
        // Binding the search view to the activity's searchable info sends searches through the
        // system search intent.
        searchView = (SearchView) searchMenuItem.getActionView();
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The shortcut item is shown only on API 25 (N_MR1) and above; the outer check for API
            // 23 is also true there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                MenuItem shortcutItem = menu.findItem(R.id.menu_shortcut_manage);
                shortcutItem.setVisible(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks any running page or schedule parser as canceled, so their results are not used
        // after the fragment leaves the foreground.
        if (pageParser != null) {
            pageParser.setCanceled(true);
        }
        if (scheduleParser != null) {
            scheduleParser.setCanceled(true);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // If the package is missing, the exception is logged and gmsVersionCode stays 0.
            gmsVersionCode = getActivity().getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        this.savedState = savedInstanceState;

        sqLliteHeleper = new SQLliteHeleper(getActivity());
        File db = getActivity().getApplicationContext().getDatabasePath("bus_tables.db");
        // First run: getReadableDatabase then close lets the helper create the database file
        // before Copy_DB overwrites it with the asset copy.
        if (!db.exists()) {
            sqLliteHeleper.getReadableDatabase();
            sqLliteHeleper.close();
            if (Copy_DB(getActivity())) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.DbOk), Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(getActivity(), getActivity().getString(R.string.DBerr), Toast.LENGTH_SHORT).show();
        } else {
            SharedPreferences SharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

            // With no stored version, the default "1" is compared; any mismatch with DB_Version
            // replaces the database with a new copy from the assets.
            String Dbver = SharedPref.getString(DbPref, "1");
            if (!SQLliteHeleper.DB_Version.equals(Dbver)) {

                // The -shm and -wal side files of the old database are deleted too, so they are
                // not applied to the new copy.
                if (db.delete()) {
                    File dbshm = getActivity().getApplicationContext().getDatabasePath("bus_tables.db-shm");
                    File dbwal = getActivity().getApplicationContext().getDatabasePath("bus_tables.db-wal");

                    if (dbshm.exists()) {
                        dbshm.delete();
                    }
                    if (dbwal.exists()) {
                        dbwal.delete();
                    }
                    if (Copy_DB(getActivity()))
                        Toast.makeText(getActivity(), getActivity().getString(R.string.DbOk), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getActivity(), getActivity().getString(R.string.DBerr), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.DBerr), Toast.LENGTH_SHORT).show();
                }

            }
        }
        // Created without a cancel-on-touch option; it closes only through the cancel button or a
        // dismiss call from elsewhere.
        progress = new ProgressDialog(getActivity());
        progress.setTitle(getActivity().getString(R.string.loading));
        progress.setMessage(getActivity().getString(R.string.LoadTable));
        progress.setCancelable(false);
        progress.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity().getString(R.string.TbCancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Marks the running PageParser canceled, so the dismiss listener does not open the
                // timetable.
                pageParser.setCanceled(true);
                dialog.cancel();
            }
        });
        progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {

                // With no network or a connection timeout, no timetable opens; the no-connection
                // toast shows only when the cause is not a timeout.
                if (!NetStatusHelper.GetNetHelper().getNetStat() || counter.Connectiontimeout) {
                    if (!counter.Connectiontimeout)
                        Toast.makeText(getActivity().getApplicationContext(), getActivity().getString(R.string.NoConnection1), Toast.LENGTH_SHORT).show();
                } else {
                    // Only a parse that was not canceled opens the timetable activity for
                    // station_name.
                    if (!pageParser.GetisCanceled()) {
                        Intent intent2 = new Intent(getActivity(), TableFragment.class);
                        intent2.putExtra("Station_name", station_name);
                        startActivity(intent2);
                    }


                }

                // Releases the orientation lock set when the info-window click started PageParser.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);


            }
        });
        // Takes back the planner points that onDestroyView left in MapUtilHelper, so the
        // find-route button still sees both points after recreation.
        if(MapUtilHelper.RoutingCoordinates != null){
          RoutingCoordinates = MapUtilHelper.RoutingCoordinates;
        }
        setHasOptionsMenu(true);
        MainActivity.setColdstart(false);
        InitAds();                                                     // inits reklames
        loader = this;
    }

    /**
     * Copies bus_tables.db from the app assets to the database path in 1024-byte chunks and
     * records DB_Version in preferences. It returns true on success and false on any IOException,
     * and the version is written only after a full copy.
     */
    public boolean Copy_DB(Context context) {
        try {
            String filename = "bus_tables.db";

            AssetManager assestManager = context.getAssets();
            InputStream myInput = assestManager.open(filename);


            // The copy goes to the file that getDatabasePath("bus_tables.db") names, the same
            // file that onCreate checks.
            String outFileName = context.getDatabasePath(filename).getPath();
            OutputStream output = new FileOutputStream(outFileName);

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which ends the loop; each chunk writes
            // only the bytes actually read.
            while ((length = myInput.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.flush();
            output.close();
            myInput.close();
            SharedPreferences SharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = SharedPref.edit();
            editor.putString(DbPref, SQLliteHeleper.DB_Version);
            // commit writes the preference synchronously, so the version is stored before this
            // method returns true.
            editor.commit();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View v = inflater.inflate(R.layout.fragment_map_loader, container, false);
        linearLayout = v.findViewById(R.id.MapClearLayout);
        Button ButtClear = v.findViewById(R.id.BtnClear);
        buttonTrack = v.findViewById(R.id.btnTrack);
        buttonTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tracking starts only when StrackUrl holds a URL; the BusTrackerService.Parser
                // thread runs with that URL and the activity.
                if (StrackUrl.getTrack().getUrl() != null) {
                    BusTrackerService busTrackerService = new BusTrackerService();
                    BusTrackerService.Parser parser = busTrackerService.new Parser(StrackUrl.getTrack().getUrl(), getActivity());
                    parser.start();
                } else {
                    Toast.makeText(getActivity(), R.string.SmthWrong, Toast.LENGTH_SHORT).show();
                }
            }

        });
        ButtClear.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                if (mMap != null) {
                    // Removes everything drawn on the map; the lists and flags below are reset so
                    // that restoration and the menu match the empty map.
                    mMap.clear();

                }
                linearLayout.setVisibility(View.GONE);
                polylines.clear();

                PolymarkersOpts.clear();
                // Turning schedule mode off makes info-window clicks open the stop timetable again
                // instead of the route schedule.
                ScheduleItem.setVisible(false);
                SQLliteHeleper.ScheduleModeON = false;
                MapUtilHelper.Callfromroute = false;
                // Shows the interstitial only if one has loaded; otherwise nothing happens.
                showInterstitial();
            }

        });
        //marker icons
        btnStartPoint = v.findViewById(R.id.StartPoint);
        btnEndPoint = v.findViewById(R.id.EndPoint);
        btnFindRoute = v.findViewById(R.id.FindRoute);
        conLayoutCentred = v.findViewById(R.id.CentredMarker);
        conLayoutinput = v.findViewById(R.id.RoutePlanner);
        txtViewClose = v.findViewById(R.id.txtClose);
        linearLayoutBottomSheet = v.findViewById(R.id.ConLayoutBottom);
        bottomSheetBehavior = BottomSheetBehavior.from(linearLayoutBottomSheet);
        // The sheet starts hidden; UpdateBottomSheet expands it when planner results arrive.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Hiding the sheet releases the orientation lock that the find-route button set.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    RequestOrientationChange(false);
                    View mapView = loader.getView().findViewById(0x1);
                    if (mapView != null && mapView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        // get the current layout params and cast to relative layout params
                        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)
                                mapView.getLayoutParams();
                        // move this "My Location" button down 10dp using margins and set margin
                        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

                        // Moves the view with id 1 back to 10 dp from the bottom left, undoing the
                        // 60 dp lift from UpdateBottomSheet.
                        int marginInDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                10, getResources().getDisplayMetrics());
                        relativeParams.setMargins(marginInDp, marginInDp, marginInDp, marginInDp);
                        mapView.setLayoutParams(relativeParams);
                    }
                }
            }


            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        BottomListView = v.findViewById(R.id.RoutPlannerList);
        BottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // Shows a progress dialog while MiniBusRouteHandler loads the chosen minibus
                // route; route() dismisses it.
                progressDialogRoutePlanner = Dialogfactory.showProgressDialog(getActivity(), getActivity().getString(R.string.LoadingInfo), loader);
                // The chosen row gives the bus number and direction letter that UpdateBottomSheet
                // split from the planner result.
                new MiniBusRouteHandler(getActivity(), adapter.getItem(position).getBus_num(), adapter.getItem(position).getDirection());

            }
        });
        txtViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the planner also clears the map and the saved planner points.
                MakePlannerUiVisible(false);
            }
        });
        mAdViewRoute = v.findViewById(R.id.adView);

        return v;
    }


    /**
     * Removes the stop markers from the map and empties the list so the next camera idle starts
     * fresh.
     */
    public void ClearMarkers() {
        for (Marker marker : AddedMarkers) {
            marker.remove();
        }
        AddedMarkers.clear();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /*ეს ფუნქცია იძახება, როდესაც მარშურტი მოდის როგორც RouteLatLng ლისტში*/
    public void route() {
        // Does nothing to the map when no route is set, but the planner progress dialog is still
        // dismissed below.
        if (RouteLatLng != null) {
            Runnable r = new Runnable() {
                public void run() {
                    // Map calls must run on the UI thread, so the background thread only posts the
                    // drawing back to it.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {

                            PolylineOptions polylineOptions = new PolylineOptions();
                            polylineOptions.color(Color.BLUE).width(3.2f);
                            // Adds every point in order, so the polyline follows the list as
                            // given; a route with one point still gets both markers at the same
                            // place.
                            for (int i = 0; i < RouteLatLng.size(); i++) {
                                polylineOptions.add(RouteLatLng.get(i));
                            }
                            mMap.addPolyline(polylineOptions);
                            polylines.add(polylineOptions);
                            // The clear layout and track button are set only when the layout is
                            // hidden; a second route added while it shows keeps the earlier
                            // settings.
                            if ((linearLayout.getVisibility() != View.VISIBLE)) {
                                linearLayout.setVisibility(View.VISIBLE);
                                if (!MapUtilHelper.Callfromroute) {
                                    buttonTrack.setVisibility(View.GONE);
                                } else buttonTrack.setVisibility(View.VISIBLE);
                                if (ScheduleItem != null) {
                                    if (MapUtilHelper.Callfromroute) {
                                        ScheduleItem.setVisible(true);
                                    }

                                }
                            }
                            // Moves the camera to the route start at zoom 11, the minimum zoom set
                            // in onMapReady.
                            CameraPosition position = new CameraPosition.Builder()
                                    .target(RouteLatLng.get(0))
                                    .zoom(11)
                                    .build();
                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
                            // Green default marker at the first point and finish-line icon at the
                            // last; both options are kept for saving.
                            MarkerOptions markerOptions = new MarkerOptions().position(RouteLatLng.get(0)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                            mMap.addMarker(markerOptions);
                            MarkerOptions markerOptions1 = new MarkerOptions().position(RouteLatLng.get(RouteLatLng.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.drawable.finish_line));
                            mMap.addMarker(markerOptions1);
                            PolymarkersOpts.add(markerOptions);
                            PolymarkersOpts.add(markerOptions1);
                        }
                    });
                }
            };
            Thread re = new Thread(r);
            re.start();

        }
        // Runs on the calling thread as soon as the drawing thread starts, so the dialog closes
        // before or while the route is drawn.
        if (progressDialogRoutePlanner != null) {
            progressDialogRoutePlanner.dismiss();
        }
    }

    /*თვალთვალისთვის, ამდგენს ამოძრავებულ ავტობუსს*/
    public void AddTrackMarkers(LatLng position) {

        // Adds one bus icon at the position on the UI thread; markers build up until
        // ClearTrackMark removes them.
        Runnable Track = new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Marker marker =
                                mMap.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_icon_tracker)));
                        trackMarkers.add(marker);
                    }
                });
            }
        };
        Thread t1 = new Thread(Track);
        t1.start();
    }

    /**
     * Posts the removal to the main looper, so it can be called from any thread and runs after
     * previously posted marker additions.
     */
    public void ClearTrackMark() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable RemoveMark = new Runnable() {
            @Override
            public void run() {
                if (trackMarkers.size() >= 1) {
                    for (Marker marker : trackMarkers) {
                        marker.remove();
                    }
                    trackMarkers.clear();
                }
            }
        };
        mainHandler.post(RemoveMark);
    }

    /**
     * Turns on the map's my-location layer only above the Play services threshold; onMapReady
     * calls it once permission allows.
     */
    public void location() {

        if (gmsVersionCode >= 11020000) {

            mMap.setMyLocationEnabled(true);

        }
    }

    //Updates the bottomSheet
    public void UpdateBottomSheet(String text) {

        // Results are ignored once MapUtilHelper.RouteCanceled is set; the find-route button
        // resets it to false for each new search.
        if (!MapUtilHelper.RouteCanceled) {
            Runnable update = new Runnable() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<MiniBusModel> models = new ArrayList<>();
                            // The planner result is a comma-separated list; an empty first item,
                            // "null" or "No Result!" shows a toast and releases the orientation
                            // lock.
                            String[] items = text.split(",");
                            if (items[0].equals("") || items[0].equals("null") || items[0].equals("No Result!")) {
                                Toast.makeText(getActivity(), "No Result", Toast.LENGTH_SHORT).show();
                                RequestOrientationChange(false);
                            } else {

                                for (int i = 0; i < items.length; i++) {
                                    // last character is the direction, the rest is the bus number
                                    String bus_num = items[i].substring(0, items[i].length() - 1);
                                    String bus_dir = items[i].substring(items[i].length() - 1);
                                    models.add(new MiniBusModel(bus_num, bus_dir));
                                }
                                adapter = new Adapter(getActivity(),
                                        R.layout.route_list_adapter_sample, models);
                                BottomListView.setAdapter(adapter);
                                // Expanding the sheet shows the list; hiding it later runs the
                                // callback that moves the view back down.
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                View mapView = loader.getView().findViewById(0x1);
                                if (mapView != null && mapView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                                    // get the current layout params and cast to relative layout params
                                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)
                                            mapView.getLayoutParams();
                                    // move this "My Location" button up 60dp using margins and set margin
                                    relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                    relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

                                    // Lifts the view with id 1 to 60 dp from the bottom left so it
                                    // stays above the expanded sheet.
                                    int marginInDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                            60, getResources().getDisplayMetrics());
                                    relativeParams.setMargins(marginInDp, marginInDp, marginInDp, marginInDp);
                                    mapView.setLayoutParams(relativeParams);
                                }
                                //Load ad
                                AdRequest adRequest = new AdRequest.Builder().build();
                                // Loads a banner into the sheet's ad view each time a non-empty
                                // result list is shown.
                                mAdViewRoute.loadAd(adRequest);
                            }
                            // Closes the planner dialog in both the empty and the non-empty case.
                            if (progressDialogRoutePlanner != null) {
                                progressDialogRoutePlanner.dismiss();
                            }
                        }
                    });
                }
            };
            Thread updater = new Thread(update);
            updater.start();
        }
    }

    /**
     * Starts the Mobile Ads SDK with an empty completion listener and requests the first
     * interstitial right away.
     */
    private void InitAds() {
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        loadAd();
    }

    /**
     * True locks the current orientation during long operations; false gives rotation back to the
     * user's setting.
     */
    public void RequestOrientationChange(boolean isUsingLandscape) {
        if (isUsingLandscape) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    /**
     * Asks for fine location only when it is not granted and the stored "RequestCount" is 0, and
     * only on API 23 and above. The result goes to the activity's permission callback under
     * request code 99.
     */
    public void permissionReqsuest() {
        SharedPreferences SharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int ReqCount = SharedPref.getInt("RequestCount", 0);
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ReqCount == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getActivity().requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
                return;       // callback method
            }

        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {


        // All map setup is skipped below the Play services threshold, though the permission
        // request below still runs.
        if (gmsVersionCode >= 11020000) {
            mMap = googleMap;
            // Set here, so MakePlannerUiVisible can move views only after the map is ready.
            mapView = loader.getView();



            // Reopens the planner if it was open before the view was recreated.
            if (MapUtilHelper.isRoutePlannerVisible) {
                MakePlannerUiVisible(true);
            }

            //marker icon listeners
            btnStartPoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The planner point is the camera target, which sits under the centred-marker
                    // overlay.
                    LatLng latLng = mMap.getCameraPosition().target;
                    Log.e("error", latLng.toString());

                    RoutingCoordinates.put("start", latLng);
                    MarkerOptions options = new MarkerOptions().position(latLng)

                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));
                    // Saved in MapUtilHelper so that onMapReady can redraw the marker after
                    // recreation.
                    MapUtilHelper.StartMarkerOpt = options;
                    // Only one start marker stays on the map: an earlier one is removed before the
                    // new one is added.
                    if (StartMarker == null) {
                        StartMarker = mMap.addMarker(options);

                    } else {
                        StartMarker.remove();
                        StartMarker = mMap.addMarker(options);
                    }


                }
            });
            btnEndPoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    LatLng latLng = mMap.getCameraPosition().target;
                    Log.e("error", latLng.toString());

                    // Stored under "dest", the key that the find-route button reads for the
                    // destination.
                    RoutingCoordinates.put("dest", latLng);
                    MarkerOptions options = new MarkerOptions().position(latLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.finish_line));
                    MapUtilHelper.FinishMarkerOpt = options;
                    if (EndMarker == null) {

                        EndMarker = mMap.addMarker(options);

                    } else {
                        EndMarker.remove();
                        EndMarker = mMap.addMarker(options);
                    }
                }
            });
            btnFindRoute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs two entries; the buttons here only ever put the keys "start" and
                    // "dest".
                    if (RoutingCoordinates.size() >= 2) {
                        if (NetStatusHelper.isNetworkAvailable(getActivity())) {
                            // Locks orientation while RoutePlanner runs; UpdateBottomSheet or the
                            // sheet's hidden state releases it.
                            RequestOrientationChange(true);
                            RoutePlanner routePlanner = new RoutePlanner(RoutingCoordinates.get("start"), RoutingCoordinates.get("dest"));
                            routePlanner.start();
                            progressDialogRoutePlanner = Dialogfactory.showProgressDialog(getActivity(), getActivity().getString(R.string.LoadingInfo), loader);
                            // Reset after the planner thread has started; UpdateBottomSheet
                            // ignores results while this flag is true.
                            MapUtilHelper.RouteCanceled = false;
                        } else {
                            Toast.makeText(getActivity(), R.string.NoConnection, Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        Toast.makeText(getActivity(), R.string.routePlannerError, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Zoom can't go below 11, and the camera target is held inside the rectangle below.
            mMap.setMinZoomPreference(11);
            UiSettings mapUiSettings = mMap.getUiSettings();
            mapUiSettings.setZoomControlsEnabled(true);

            LatLngBounds FakeBoundries = new LatLngBounds(
                    new LatLng(41.50835660326988, 44.54427927732468), new LatLng(41.86485514571969, 45.15186432749034));
            mMap.setLatLngBoundsForCameraTarget(FakeBoundries);
            // With fine location granted, the my-location layer is turned on.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                location();
            }
            // On API 22 and below, permissions are granted at install, so no runtime check is
            // made.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                location();
            }
            mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {

                    // A long press below zoom 16 zooms to 16 at that point, the level at which
                    // stop markers start to load; at 16 or more it does nothing.
                    if (mMap.getCameraPosition().zoom < 16) {
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(latLng)
                                .zoom(16)
                                .build();
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }
            });
            // A saved bundle wins over the statics in MapUtilHelper; if neither is present, the
            // camera opens at the default point at zoom 13.
            if (savedState != null) {
                double lat = savedState.getDouble("lat");
                double longt = savedState.getDouble("longt");
                float zoom = savedState.getFloat("zoomlvl");
                LatLng target = new LatLng(lat, longt);
                CameraPosition position = new CameraPosition.Builder()
                        .target(target)
                        .zoom(zoom)
                        .build();
                // Saved route polylines and markers are redrawn before the camera moves.
                AddPolylines();
                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                // Planner markers come back only when both start and finish options were saved.
                if (MapUtilHelper.StartMarkerOpt != null && MapUtilHelper.FinishMarkerOpt != null) {
                    StartMarker = mMap.addMarker(MapUtilHelper.StartMarkerOpt);
                    EndMarker = mMap.addMarker(MapUtilHelper.FinishMarkerOpt);
                }


            } else {

                // MapUtilHelper._lat is set by saveMapstate in onDestroyView, so this branch
                // covers a view recreated without a saved bundle.
                if (MapUtilHelper._lat != null) {
                    LatLng target = new LatLng(MapUtilHelper._lat, MapUtilHelper._longt);
                    CameraPosition position = new CameraPosition.Builder()
                            .target(target)
                            .zoom(MapUtilHelper._zoom)
                            .build();
                    AddPolylines();
                    if (MapUtilHelper.StartMarkerOpt != null && MapUtilHelper.FinishMarkerOpt != null) {
                        StartMarker = mMap.addMarker(MapUtilHelper.StartMarkerOpt);
                        EndMarker = mMap.addMarker(MapUtilHelper.FinishMarkerOpt);

                    }

                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));

                } else {
                    LatLng Kipiani = new LatLng(41.743898, 44.7858681);
                    CameraPosition position = new CameraPosition.Builder()
                            .target(Kipiani)
                            .zoom(13)
                            .build();
                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));

                }
            }


            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    marker.showInfoWindow();
                    // Returning true consumes the click, so the map shows only the info window and
                    // does not move the camera.
                    return true;
                }
            });


            //InfoWindow On click Listener
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {

                    // The marker title is used as the stop name, so only markers with a title lead
                    // to a useful lookup.
                    station_name = marker.getTitle();
                    // In schedule mode with a route shown, the click loads that route's schedule
                    // for the stop; otherwise it loads the stop's live timetable.
                    if (ScheduleItem.isVisible() && SQLliteHeleper.ScheduleModeON) {
                        int i = 0;
                        // Counts stops until the title matches; i ends as the matching stop's
                        // index, or as the list size when no stop matches.
                        for (RouteStop s : SQLliteHeleper.routeModel.getRouteStops()) {

                            if (!s.getRouteName().equals(marker.getTitle()))
                                i++;

                            else break;

                        }
                        // A stop that is not on the route has no timetable for it.
                        if (i == SQLliteHeleper.routeModel.getRouteStops().size()) return;
                        String direction;
                        // MapUtilHelper.RouteDirection "1" maps to the letter "B" and any other
                        // value to "A" for the direction-name query.
                        if (MapUtilHelper.RouteDirection.equals("1"))
                            direction = "B";
                        else direction = "A";
                        String Direction_Key = sqLliteHeleper.Query_Route_Direction_Name(SQLliteHeleper.routeModel.getRouteNumber(), direction);
                        // The stop id comes from the route's stop list at the found index, not
                        // from a name lookup.
                        scheduleParser = new ScheduleParser(getActivity(), SQLliteHeleper.routeModel.getRouteNumber(), SQLliteHeleper.routeModel.getRouteStops().get(i).getStopId(), Direction_Key, getActivity());
                        scheduleParser.start();

                    } else {
                        // The dialog stays until it is dismissed; its dismiss listener then opens
                        // the timetable or shows a connection toast.
                        progress.show();
                        Station_ID = sqLliteHeleper.Query_ID(station_name);
                        pageParser = new PageParser(Station_ID, getActivity(), "map");

                        pageParser.start();

                        // Locks orientation while PageParser runs; the dialog's dismiss listener
                        // unlocks it.
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    }

                }
            });
            mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                @Override
                public void onCameraMove() {

                }
            });
            mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {

                    // Bounds of the visible area after each camera stop, used to query stops on
                    // screen.
                    LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;

                    currentZoom = mMap.getCameraPosition().zoom;
                    // Stops are loaded only at zoom 16 or more; below that the stop markers are
                    // removed.
                    if (currentZoom >= 16) {
                        SQLliteHeleper sqLliteHeleper = new SQLliteHeleper(getActivity().getApplicationContext());
                        // Passes north, south, east and west by taking max and min of the corner
                        // values; the query runs on the UI thread and only the drawing is posted.
                        final ArrayList<BUSMarker> stops = sqLliteHeleper.Query_DB__adapter(Math.max(bounds.northeast.latitude, bounds.southwest.latitude), Math.min(bounds.northeast.latitude, bounds.southwest.latitude), Math.max(bounds.northeast.longitude, bounds.southwest.longitude), Math.min(bounds.northeast.longitude, bounds.southwest.longitude));


                        Runnable r = new Runnable() {
                            public void run() {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {

                                        // The stops of the previous idle are replaced, not stacked.
                                        ClearMarkers();
                                        for (int i = 0; i < stops.size(); i++) {

                                            Marker marker = mMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(stops.get(i).lat, stops.get(i).longt))
                                                    .title(stops.get(i).Stop_name).icon(getBitmapDescriptor(R.drawable.post_5_bus_stop3)));


                                            AddedMarkers.add(marker);

                                        }


                                    }
                                });
                            }
                        };
                        Thread t = new Thread(r);
                        t.start();

                    } else {
                        // Zooming out below 16 removes all stop markers.
                        ClearMarkers();
                    }


                }
            });
        }
        permissionReqsuest();

    }

    float currentZoom;


    /**
     * On API 21 and above, draws the vector drawable into an ARGB_8888 bitmap at its intrinsic
     * size for use as a marker icon. Below API 21 it ignores the id and returns the bus_table
     * resource.
     */
    private BitmapDescriptor getBitmapDescriptor(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The cast assumes the resource is a VectorDrawable; another drawable type would throw
            // here.
            VectorDrawable vectorDrawable = (VectorDrawable) ActivityCompat.getDrawable(getActivity(), id);

            int h = vectorDrawable.getIntrinsicHeight();
            int w = vectorDrawable.getIntrinsicWidth();

            // Setting the bounds to the full intrinsic size makes draw fill the whole bitmap.
            vectorDrawable.setBounds(0, 0, w, h);

            Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            vectorDrawable.draw(canvas);

            return BitmapDescriptorFactory.fromBitmap(bm);

        } else {
            return BitmapDescriptorFactory.fromResource(R.drawable.bus_table);
        }
    }

    /**
     * Clears both local lists, then redraws the polylines and markers saved in MapUtilHelper and
     * adds them back to the lists, so the next save sees the same set.
     */
    private void AddPolylines() {
        this.polylines.clear();
        PolymarkersOpts.clear();
        //Adds saved polylines.
        if (MapUtilHelper._polylines != null && MapUtilHelper._polylines.size() >= 1) {
            for (PolylineOptions polylineOptions : MapUtilHelper._polylines) {
                mMap.addPolyline(polylineOptions);
                this.polylines.add(polylineOptions);
            }
            // Markers and the clear layout are restored only when polylines were saved too.
            if (MapUtilHelper._PolymarkersOpts != null && MapUtilHelper._PolymarkersOpts.size() >= 1) {
                for (MarkerOptions markerOptions : MapUtilHelper._PolymarkersOpts) {
                    mMap.addMarker(markerOptions);
                    PolymarkersOpts.add(markerOptions);
                }
                linearLayout.setVisibility(View.VISIBLE);
                // The track button shows only for a route from setRouteLatLng with Callfromroute
                // true.
                if (!MapUtilHelper.Callfromroute) {
                    buttonTrack.setVisibility(View.GONE);
                } else buttonTrack.setVisibility(View.VISIBLE);


            }
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Enables Layout changes trough config changes but keeps map state
        if (gmsVersionCode >= 11020000) {
            // Saves camera, polylines and markers to MapUtilHelper statics, which onMapReady reads
            // when no bundle is given.
            if (mMap != null) {
                CameraPosition position = mMap.getCameraPosition();
                double latitude = position.target.latitude;
                double longitude = position.target.longitude;
                float zoom = position.zoom;
                MapUtilHelper.saveMapstate(latitude, longitude, zoom, polylines, PolymarkersOpts);
            }
        }
        // Removes the child map fragment with commitAllowingStateLoss, which does not throw if
        // state was already saved.
        FragmentManager fm = getChildFragmentManager();
        SupportMapFragment fragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map1);
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragment);
        ft.commitAllowingStateLoss();

        // Hands the planner points to MapUtilHelper; onCreate takes them back if they are not
        // null.
        MapUtilHelper.RoutingCoordinates = RoutingCoordinates;
    }


    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Live Bus");

    }


    //Load and Show Ad
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads one interstitial; interstitialAd stays null until the load callback runs and
        // becomes null again after the ad is dismissed or fails to show.
        InterstitialAd.load(getActivity(),
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        interstitialAd = ad;
                        Log.i("ad", "onAdLoaded");
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Set the reference to null so the ad isn't shown a second time.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                interstitialAd = null;
                                Log.d("ad", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("ad", "The ad was shown.");
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("ad", loadAdError.getMessage());
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Shows the loaded interstitial if there is one; no new ad is requested here, so after one
     * showing nothing appears until loadAd runs again.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (interstitialAd != null) {
            interstitialAd.show(getActivity());
        }
    }

}
