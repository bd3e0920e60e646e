/*
 * Lists the bus schedules saved in the local schedule database and lets the user open or delete
 * them. onCreate sets up an adapter whose data is the activity's own ScheduleInfo list, and
 * LoadSchedules reads the saved rows on a worker thread and publishes them on the UI thread. A tap
 * fetches the full saved schedule by bus number and stop id and passes it to ScheduleActivity. A
 * long press opens DialogFragmentRemove, whose onItemPicked callback calls Delete to remove the
 * row from both the database and the list. attachBaseContext applies the locale stored in
 * preferences before any resources are read.
 */
package com.Fenvirix.xd.TbilisiLiveBus.BusSchedule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.Fenvirix.xd.TbilisiLiveBus.BusSchedule.ScheduleDB.ScheduleDbHandler;
import com.Fenvirix.xd.TbilisiLiveBus.DialogFragmentRemove;
import com.Fenvirix.xd.TbilisiLiveBus.R;
import com.Fenvirix.xd.TbilisiLiveBus.SQLliteHeleper;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.ConfigurationWrapper;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.analytics;

import java.util.ArrayList;
import java.util.Locale;

public class Schedule_ListActivity extends AppCompatActivity implements DialogFragmentRemove.OnItemSelectedListener {

    /**
     * The adapter's only data source, because it overrides add, remove, getCount, getItem and
     * getPosition. Change it on the UI thread and follow each change with notifyDataSetChanged.
     */
    ArrayList<BusSchedule> ScheduleInfo = new ArrayList<>();
    public static final String IntentName="ScheduleIntent";
    public static final String CallerIntentThis="CallerIntentThis";
    private SQLliteHeleper sqLliteHeleper;
    private ScheduleDbHandler scheduleDbHandler;
    /**
     * Assigned and closed on the worker thread started by LoadSchedules.
     */
    private Cursor cur;
    LinearLayout EmptyLayout;
    private ListView listView;
    ScheduleListAdapter scheduleAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule__list);
        EmptyLayout = findViewById(R.id.Sched_empty);
        listView = findViewById(R.id.List_schedule);
        sqLliteHeleper=new SQLliteHeleper(this);
        scheduleDbHandler= new ScheduleDbHandler(this, "ScheduleDB.db",null, 1);
        // No list is passed to the ArrayAdapter constructor because the overrides below read
        // ScheduleInfo instead.
        scheduleAdapter = new ScheduleListAdapter(this, R.layout.schedule_list_act_sample);
        listView.setAdapter(scheduleAdapter);
        LoadSchedules();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext() , ScheduleActivity.class);
                // position indexes ScheduleInfo directly, which matches the rows shown since
                // getItem reads the same list.
                intent.putExtra(IntentName,scheduleDbHandler.GetExactSchedule(ScheduleInfo.get(position).getBusNum(),ScheduleInfo.get(position).getStopId()));
                // This extra lets ScheduleActivity tell this launch apart from the one
                // ScheduleParser makes, which carries no extras.
                intent.putExtra(CallerIntentThis, true);
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DialogFragment dialogFragmentRemove=new DialogFragmentRemove();
                dialogFragmentRemove.show(Schedule_ListActivity.this.getSupportFragmentManager(),"REMOVE?");
                Bundle b=new Bundle();
                // The row position is sent to the dialog under the "position" key; the deletion
                // itself happens when onItemPicked is called with a position.
                b.putInt("position",position);
                dialogFragmentRemove.setArguments(b);
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });


        setTitle(getString(R.string.scTitle));
        analytics.InitA(getTitle().toString());
    }

    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences default_prefs= PreferenceManager.getDefaultSharedPreferences(base);
        // When no "locale" preference is saved, the default is the device's three-letter ISO
        // language code, such as "eng".
        String language=default_prefs.getString("locale", Locale.getDefault().getISO3Language());
        Locale locale= new Locale(language);
        Context con= ConfigurationWrapper.wrapLocale(base, locale);
        super.attachBaseContext(con);

    }

    /**
     * The database row is deleted first, while the object is still at pos. pos.intValue() makes
     * remove() delete by index; remove(Integer) would call remove(Object) and look for an Integer,
     * removing nothing.
     */
    public void Delete(Integer pos){
        scheduleDbHandler.DeleteExactRow(ScheduleInfo.get(pos));
        ScheduleInfo.remove(pos.intValue());
        scheduleAdapter.notifyDataSetChanged();

        // Once the last row is gone, the empty-state layout is shown in place of the list.
        if(ScheduleInfo.size()==0)
            EmptyLayout.setVisibility(View.VISIBLE);


    }


    private class ScheduleListAdapter extends ArrayAdapter<BusSchedule> {

        Context context;

        /**
         * These fields are overwritten for every row built; they hold only the views of the last
         * row built by getView.
         */
        TextView txtBusID;
        TextView StopID;

        public ScheduleListAdapter(Context context, int resource) {
            super(context, resource);
            this.context = context;
        }

        @Override
        public void add(BusSchedule object) {
            ScheduleInfo.add(object);
        }

        @Override
        public void remove(BusSchedule object) {
            ScheduleInfo.remove(object);
        }

        @Override
        public int getCount() {
            return ScheduleInfo.size();
        }

        @Override
        public BusSchedule getItem(int position) {

            return ScheduleInfo.get(position);

        }

        @Override
        public int getPosition(BusSchedule object) {
            return ScheduleInfo.indexOf(object);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // convertView is not used, so a new row is inflated on every call. Each call also
            // makes two database lookups for the route name and stop name.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.schedule_list_act_sample, null);

            txtBusID = row.findViewById(R.id.txtBusNumSched);
            StopID = row.findViewById(R.id.txtStopIDSched);

            String BusNumArrow=ScheduleInfo.get(position).getBusNum();
            String RouteName=sqLliteHeleper.Query_Route_Direction_Name(BusNumArrow,ScheduleInfo.get(position).getDirectionChar());
            // For example, bus "37" with route name X shows "N 37 ➡ X".
            txtBusID.setText("N "+ ScheduleInfo.get(position).getBusNum()+" \u27A1 "+RouteName);
            StopID.setText(sqLliteHeleper.Query_Station_Name(ScheduleInfo.get(position).getStopId()));


            return row;
        }

    }

    /**
     * Reads the saved schedules off the UI thread, then hands them to ScheduleInfo on the UI
     * thread together with notifyDataSetChanged.
     */
    private void LoadSchedules(){
        // Rows are gathered into a local list on the worker thread, and ScheduleInfo is touched
        // only inside runOnUiThread, so the adapter never sees a half-filled list.
        Thread dbThread= new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<BusSchedule> saved = new ArrayList<>();
                cur=scheduleDbHandler.GetSchedules();
                // The cursor is closed in both branches. An empty result shows the empty-state
                // layout and leaves the list empty.
                if(cur.getCount()>0){
                    cur.moveToFirst();
                    while (!cur.isAfterLast()){
                        // Only the first three cursor columns are used, in the order the
                        // three-string BusSchedule constructor takes them.
                        saved.add(new BusSchedule(cur.getString(0),cur.getString(1),cur.getString(2)));
                        cur.moveToNext();
                    }

                    cur.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ScheduleInfo.addAll(saved);
                            scheduleAdapter.notifyDataSetChanged();
                        }
                    });
                }
                else{
                    cur.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EmptyLayout.setVisibility(View.VISIBLE);
                        }
                    });
                }

            }
        });

        dbThread.start();

    }

    /**
     * Callback from DialogFragmentRemove; pos is the list position of the row to delete.
     */
    @Override
    public void onItemPicked(int pos) {
        Delete(pos);
    }
}
