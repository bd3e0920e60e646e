/*
 * Shows the live arrival table for one bus stop and lets the user act on its rows. PageParser
 * fills the shared static BusTable list, and TableAdapter reads that list directly, so a parse
 * followed by a list refresh redraws the rows; a swipe refresh starts a new parse for the same
 * stop. A row tap or the long-press action mode can open DialogFragment_addWatch for a bus,
 * allowed only while fewer than three watch_list entries are working, and DialogWrapper then
 * starts Bus_watch_service for it. The schedule action runs ScheduleParser behind a progress
 * dialog with the screen orientation locked. The options menu saves favourite stop titles as JSON
 * in preferences and adds launcher shortcuts that reopen this activity through a busxyz URI.
 */
package com.Fenvirix.xd.TbilisiLiveBus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Fenvirix.xd.TbilisiLiveBus.BusSchedule.ScheduleParser;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.ConfigurationWrapper;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.Dialogfactory;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.NetStatusHelper;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.analytics;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.counter;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.shortcut_list_fragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class TableFragment extends AppCompatActivity {
    /**
     * Shared row source: onCreate points it at PageParser's list, and every TableAdapter accessor
     * reads or writes this field, so whatever list it refers to is what the ListView shows.
     */
    public static ArrayList<BTable> BusTable = new ArrayList<>();

    /**
     * Set by the schedule action from Dialogfactory; ProgressSchedule below is the separately
     * built dialog whose cancel and dismiss handlers restore the orientation.
     */
    public static ProgressDialog progressDialog;
    public static ProgressDialog ProgressSchedule;

    /**
     * Returns the refresh layout assigned by the most recent onCreate; it is null until then.
     */
    public static SwipeRefreshLayout getSwiperefresh() {
        return swiperefresh;
    }

    static SwipeRefreshLayout swiperefresh;
    static TableAdapter tableAdapter;
    /**
     * Favourite stop titles, read from the "FavoritesBUS" preference in onCreate and written back
     * as JSON when a favourite is added.
     */
    static ArrayList<String> Favortie_IDs = new ArrayList<>();
    ListView busTableList;
    Context context;
    Context activity;
    String Station_Name_activity;
    SQLliteHeleper sqLliteHeleper;
    private AdView mAdView;
    /**
     * Watches counted against the limit of three; only entries whose status equals one of the two
     * texts below count as working.
     */
    static ArrayList<Bus_watch_service.watch_thread> watch_list = new ArrayList<>();
    ActionMode mActionMode;
    ScheduleParser scheduleParser;
    /**
     * The working status in Georgian and English; both are compared so the count is correct
     * whichever language wrote the status.
     */
    private static final String statuska = "მუშაობს...";
    private static final String statusen = "working...";
    /**
     * While true, the adapter shows the empty layout for an empty table or an "error" first row.
     * The first real row sets it false, and each swipe refresh sets it true again.
     */
    private boolean errorSwtich =true;
    /**
     * Position of the long-pressed row, saved with isInActionMode so the action mode can be
     * reopened after the activity is recreated.
     */
    private int ActionTag;
     private boolean isInActionMode=false;


    @Override
    protected void attachBaseContext(Context base) {
        // Keeps the unwrapped base context, which the toasts and the watch dialog use later.
        context = base;
        // If MainActivity has no locale yet, it is read from preferences and defaults to the
        // device's three-letter language code, such as "eng". Both branches wrap the base context
        // in that locale so resources resolve in it.
        if(MainActivity.locale==null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            MainActivity.locale = sp.getString("locale", Locale.getDefault().getISO3Language());
            super.attachBaseContext(ConfigurationWrapper.wrapLocale(base, new Locale(MainActivity.locale)));

        }
        else{
            super.attachBaseContext(ConfigurationWrapper.wrapLocale(base, new Locale(MainActivity.locale)));
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Clearing this flag re-enables the watch and schedule actions, which show the
        // APIemergency toast while it is set.
        counter.tryDifferentApi =false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // PageParser checks this flag; the ACTION_VIEW path in onCreate and MainActivity's
        // onResume set it back to false.
        PageParser.isPaused = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.fragment_table);
         sqLliteHeleper = new SQLliteHeleper(this);
         swiperefresh = findViewById(R.id.fragment_linear_root);
        // Progress dialog for schedule loading. Its Cancel button marks the parser canceled, and
        // both handlers return the orientation to user control after the schedule action locked
        // it.
        ProgressSchedule = new ProgressDialog(this);
        ProgressSchedule.setTitle(getString(R.string.Load));
        ProgressSchedule.setMessage(getString(R.string.workingdata));
        ProgressSchedule.setCancelable(false);
        ProgressSchedule.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                scheduleParser.setCanceled(true);
                dialog.cancel();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        });
        ProgressSchedule.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On dismiss, a lost connection gets a toast; the orientation is unlocked either
                // way.
                if (NetStatusHelper.GetNetHelper().getNetStat()) {
                    scheduleParser.GetisCanceled();
                } else {
                    Toast.makeText(TableFragment.this, R.string.NoConnection, Toast.LENGTH_SHORT).show();
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        });
        // Sharing PageParser's list object means parser results reach the adapter without copying.
        BusTable = PageParser.getBusTable();
        final Intent intent = getIntent();
        // A launcher shortcut opens the activity with ACTION_VIEW and a URI carrying the stop
        // name, so the table is cleared and parsed here.
        if(intent!=null && intent.getAction()!=null && intent.getAction().equals(Intent.ACTION_VIEW)){
            BusTable.clear();
            Uri string_data = intent.getData();
            //Parsing
            String StationName = string_data.toString().substring(string_data.toString().indexOf("?")+1,string_data.toString().length());
             // The stop name is turned into its ID through SQLite before the parser starts; the
             // name also becomes the title.
             PageParser pageParserb = new PageParser(sqLliteHeleper.Query_ID(StationName), TableFragment.this,"null");
            pageParserb.start();
            setTitle(StationName);
            Station_Name_activity =StationName;
            PageParser.isPaused = false;
            // Posted to the view's queue so the spinner is turned on after the layout is attached.
            swiperefresh.post(new Runnable() {

                @Override

                public void run() {

                    swiperefresh.setRefreshing(true);
                }

            });
            analytics.Init(getApplicationContext());
        }
        else {
            // An in-app launch has no action and passes the stop name in the "Station_name" extra.
            if(intent!=null && intent.getAction()==null) {
                Station_Name_activity = getIntent().getStringExtra("Station_name");
                //setting title
                setTitle(Station_Name_activity);
            }
        }


        //setting layout and listener


        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-parses the stop ID PageParser last used. Setting errorSwtich to true lets the
                // empty layout show again if this parse returns nothing.
                new PageParser(PageParser.getBusStopId(), TableFragment.this, "null").start();
                errorSwtich =true;
            }
        });


         busTableList = findViewById(R.id.Table_listView);
        //Populating the table
        tableAdapter = new TableAdapter(TableFragment.this, R.layout.bustable_adapter_sample);
         busTableList.setAdapter(tableAdapter);


        //setting up listener
        busTableList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While counter.tryDifferentApi is set, adding a watch is refused with a toast.
                if(!counter.tryDifferentApi) {
                int count = 0;
                for (Bus_watch_service.watch_thread t : watch_list) {
                    if (t.status.equals(statusen) || t.status.equals(statuska)) {
                        count++;
                    }
                }
                // Example: two working watches and one finished give count 2, so the dialog opens;
                // a third working watch blocks the next one.
                if (count < 3) {
                    DialogFragment newFragment = new DialogFragment_addWatch();
                    DialogFragment_addWatch mainDialog = new DialogFragment_addWatch();
                    Bundle args = new Bundle();
                    // The dialog gets the stop ID looked up from the stop name and the bus number
                    // of the tapped row.
                    String id_st = sqLliteHeleper.Query_ID(Station_Name_activity);
                    args.putString("station_id", id_st);
                    args.putString("bus_num", BusTable.get(position).getBusNum());
                    newFragment.setArguments(args);
                    mainDialog.setContext(context);
                    // commitAllowingStateLoss avoids an exception if the activity state is already
                    // saved, at the cost of the dialog possibly not being restored.
                    getSupportFragmentManager().beginTransaction().add(newFragment, "add to watch list?").commitAllowingStateLoss();
                } else {
                    Toast.makeText(context, getString(R.string.watchLimit), Toast.LENGTH_LONG).show();
                }
                }else{
                    Toast.makeText(context,getString(R.string.APIemergency),Toast.LENGTH_SHORT).show();
                }
            }
        });
         busTableList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
             // Called when the user long-clicks on someView
             public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                 // Only one contextual action bar at a time; a long press while one is open is not
                 // consumed.
                 if (mActionMode != null) {
                     return false;
                 }

                 // Start the CAB using the ActionMode.Callback defined above
                 mActionMode = startSupportActionMode(mActionModeCallback);
                 // The tag carries the row position, which onActionItemClicked parses back from
                 // its string form.
                 mActionMode.setTag(position);
                 ActionTag = position;
                 view.setSelected(true);
                 isInActionMode = true;
                 return true;
             }
         });
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        String faved = prefs.getString("FavoritesBUS", "");
        // An empty stored string means no favourites were saved, so a fresh list is used instead
        // of parsing.
        if(!faved.equals("")) {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            Favortie_IDs.clear();
            Favortie_IDs = gson.fromJson(faved, type);
        }else{
            Favortie_IDs = new ArrayList<>();
        }
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // Reopens the action mode after recreation when it was open at save time, using the saved
        // row position (default 1).
        if(savedInstanceState !=null) {
            if (savedInstanceState.getBoolean("ActionMode",false)) {
                int tag = savedInstanceState.getInt("ActionModeTag",1);
                if (mActionMode==null) {
                    // Start the CAB using the ActionMode.Callback defined above
                    mActionMode = startSupportActionMode(mActionModeCallback);
                    mActionMode.setTag(tag);
                    ActionTag = tag;
                    isInActionMode=true;

                }
            }
        }
        // Used as both Context and Activity for ScheduleParser and the schedule progress dialog.
        activity = this;
        analytics.InitA(getTitle().toString());
    }
    public boolean isKA(){

        // Georgian is matched by the two-letter "ka", the ISO 639-2/T "kat" and the bibliographic
        // "geo", because the stored locale may come from getISO3Language or be set elsewhere.
        return MainActivity.locale.equals("ka") || MainActivity.locale.equals("kat") || MainActivity.locale.equals("geo");
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the action-mode flag and row position that onCreate reads back.
        outState.putBoolean("ActionMode",isInActionMode);
        outState.putInt("ActionModeTag",ActionTag);
    }

    //Inflate the fav button and add to shortcut buttons
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fav_menu, menu);
        // The shortcut items stay hidden below API 25, where ShortcutManager does not exist; the
        // outer check always passes when the inner one does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            MenuItem shortcut = menu.findItem(R.id.menu_shortcut);
            MenuItem manage = menu.findItem(R.id.menu_shortcut_manage);
                shortcut.setVisible(true);
                manage.setVisible(true);
            }
        }
        return true;
    }

    //Finale for watching thread
    public void DialogWrapper(String station, String num, Integer timeE) {
        Bus_watch_service bus_watch_service = new Bus_watch_service();
        Bus_watch_service.watch_thread ag_th = bus_watch_service.new watch_thread(station, num, getApplicationContext());
        Intent mIntent = new Intent(this, Bus_watch_service.class);
        mIntent.putExtra("Station",station);
        mIntent.putExtra("Bus_num",num);
        mIntent.putExtra("On/Off",true);
        mIntent.putExtra("Time",timeE);
        ContextCompat.startForegroundService(this,mIntent);
        Toast.makeText(this, num + " " + getString(R.string.addedtoW),Toast.LENGTH_SHORT).show();
        WatchFragment fr = (WatchFragment) getSupportFragmentManager().findFragmentByTag("watch");
        if(fr!=null){ fr.refresh();}
    }


    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.action_mode, menu);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if(!counter.tryDifferentApi) {
                // The position comes from the tag set on long press or restored in onCreate.
                int position = Integer.parseInt(mode.getTag().toString());
                int id = item.getItemId();
                {
                    switch (id) {
                        case R.id.action_watch:
                            int count = 0;
                            for (Bus_watch_service.watch_thread t : watch_list) {
                                if (t.status.equals(statusen) || t.status.equals(statuska)) {
                                    count++;
                                }
                            }
                            // Same limit of three working watches as the row tap; here the dialog
                            // is shown with show() instead of a raw transaction.
                            if (count < 3) {
                                DialogFragment newFragment = new DialogFragment_addWatch();
                                DialogFragment_addWatch mainDialog = new DialogFragment_addWatch();
                                Bundle args = new Bundle();
                                String id_st = sqLliteHeleper.Query_ID(Station_Name_activity);
                                args.putString("station_id", id_st);
                                args.putString("bus_num", BusTable.get(position).getBusNum());
                                newFragment.setArguments(args);
                                mainDialog.setContext(context);
                                newFragment.show(getSupportFragmentManager(), "add to watch list?");

                            } else {
                                Toast.makeText(context, getString(R.string.watchLimit), Toast.LENGTH_LONG).show();
                            }
                            // Finishing the mode also triggers onDestroyActionMode, which clears
                            // mActionMode.
                            mode.finish(); // Action picked, so close the CAB
                            isInActionMode =false;
                            return true;
                        case R.id.action_schedule:
                            //Parsing schedule :)
                            String BusNum = BusTable.get(position).getDestName();
                            String BusName = BusTable.get(position).BusNum;
                            String id_st = sqLliteHeleper.Query_ID(Station_Name_activity);
                            scheduleParser = new ScheduleParser(activity, BusName, id_st, BusNum, (Activity) activity);
                            scheduleParser.start();
                            mode.finish(); // Action picked, so close the CAB
                            // The progress dialog is created through the main looper while the
                            // parser thread is already running.
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog = Dialogfactory.showProgressDialog(activity, context.getString(R.string.DialogSchedule),scheduleParser);
                                }
                            });
                            // Locking the orientation keeps a rotation from recreating the
                            // activity mid-parse; ProgressSchedule's cancel and dismiss handlers
                            // unlock it.
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                            isInActionMode = false;
                            return true;
                        default:
                        {
                            isInActionMode =false;
                            return false;
                        }
                    }
                }
            }else{
                Toast.makeText(context,getString(R.string.APIemergency),Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the reference lets the next long press start a new action mode.
            mActionMode = null;
            isInActionMode = false;

        }
    };
    //Menu button for favorites
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle button activities
        switch (item.getItemId()) {
            // Favourites are keyed by the window title, which holds the stop name set in onCreate.
            case R.id.FavoritesMenu: {
                if (this.getTitle() != null) {
                    if (!Favortie_IDs.contains(this.getTitle())) {
                        Favortie_IDs.add(this.getTitle().toString());
                        Toast.makeText(this, R.string.Favadd, Toast.LENGTH_SHORT).show();
                        SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(this).edit();
                        Gson gson = new Gson();
                        //convert to json and push to sp :)
                        String json = gson.toJson(Favortie_IDs);
                        sp.putString("FavoritesBUS", json);
                        // commit writes the preference synchronously, before the toast's screen is
                        // left.
                        sp.commit();
                    } else {
                        Toast.makeText(this, R.string.ardyInfav, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this,R.string.StrangeError,Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            case R.id.menu_shortcut:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                        ShortcutManager mShortcutManager = getSystemService(ShortcutManager.class);
                        // The title serves as shortcut ID and labels, and the intent's URI ends in
                        // "?" plus the title, which the ACTION_VIEW branch of onCreate parses back
                        // into the stop name.
                        ShortcutInfo shortcut = new ShortcutInfo.Builder(getApplicationContext(), getTitle().toString())
                                .setShortLabel(getTitle().toString())
                                .setLongLabel(getTitle().toString())
                                .setIcon(Icon.createWithResource(getApplicationContext(), R.drawable.right_arrow))
                                .setIntent(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("busxyz://busnum?" + getTitle().toString())).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                                .build();
                        // When exactly five dynamic shortcuts exist, nothing is added and a toast
                        // explains why.
                        if(mShortcutManager.getDynamicShortcuts().size()==5){
                            Toast.makeText(getApplicationContext(), "Maximum allowed Shortcut Limit reached", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            mShortcutManager.addDynamicShortcuts(Arrays.asList(shortcut));
                            Toast.makeText(getApplicationContext(), "Added to Shortcut list..", Toast.LENGTH_SHORT).show();

                        }
                    }
                }
                return true;
            case R.id.menu_shortcut_manage: {
                // This item is made visible only on API 25 and above in onCreateOptionsMenu, so
                // ShortcutManager is available here.
                ShortcutManager mShortcutManager = getSystemService(ShortcutManager.class);
                if (mShortcutManager.getDynamicShortcuts().size() > 0) {
                    new shortcut_list_fragment(TableFragment.this,mShortcutManager,TableFragment.this).showDialog(mShortcutManager.getDynamicShortcuts());
                } else {
                    Toast.makeText(getApplicationContext(), "You don't have any Shortcuts..", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
//Class used to populate table view
    public class TableAdapter extends ArrayAdapter<BTable> {
        // Declare Variables
        TextView txtBusNum;
        TextView txtBusDest;
        TextView txtBusTime;
        public Context context;

        public TableAdapter(Context context, int resource) {
            super(context, resource);
            this.context = context;
        }

        @Override
        public BTable getItem(int position) {
            return BusTable.get(position);
        }

        @Override
        public int getCount() {
            return BusTable.size();
        }

        @Override
        public void add(BTable object) {
            BusTable.add(object);
        }

        public void clear() {
            BusTable.clear();
        }

        public void remove(BTable object) {
            BusTable.remove(object);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Example: after a refresh, errorSwtich is true, so if the first row's BusNum is
            // "error", position 0 draws the empty layout instead of a bus row.
            if (errorSwtich &&(BusTable.size() < 1 || BusTable.get(0).BusNum.equals("error"))) {
                View v = inflater.inflate(R.layout.table_emty, parent, false);
                return v;
            }else {
                // Once any real row is drawn, later rows are drawn normally even if the first one
                // is "error".
                errorSwtich = false;

                // A new row view is inflated on every call; convertView is not reused.
                View v = inflater.inflate(R.layout.bustable_adapter_sample, parent, false);
                txtBusNum = v.findViewById(R.id.txtBusNum);
                txtBusDest = v.findViewById(R.id.txtBusdest);
                txtBusTime = v.findViewById(R.id.txtBusTime);
                //this is for repaint
                txtBusNum.setTextColor(Color.parseColor("#000000"));
                txtBusDest.setTextColor(Color.parseColor("#000000"));
                txtBusTime.setTextColor(Color.parseColor("#000000"));
                // Text shrinks to 17 only when the locale is not Georgian and tryDifferentApi is
                // set; Georgian keeps the layout's sizes.
                if(isKA() || counter.tryDifferentApi) {
                    if (isKA()) {

                    } else {
                        txtBusNum.setTextSize(17);
                        txtBusDest.setTextSize(17);
                        txtBusTime.setTextSize(17);
                    }
                }
                    // The number and time are formatted through string resources, so their
                    // surrounding text follows the wrapped locale.
                    txtBusNum.setText(getString(R.string.BusNum,BusTable.get(position).BusNum));
                txtBusDest.setText(BusTable.get(position).DestName);
                txtBusTime.setText(getString(R.string.BusTime,BusTable.get(position).BusTime));
                //Blinking
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(100);
                anim.setStartOffset(20);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(Animation.INFINITE);
                {
                    // Only buses whose time string is exactly "0" or "1" blink; other values, such
                    // as "2", stay still.
                    if (BusTable.get(position).BusTime.equals("0") || BusTable.get(position).BusTime.equals("1")) {
                        //anim along adapter
                        txtBusTime.startAnimation(anim);
                    }
                    return v;
                }
            }
        }
    }
}
