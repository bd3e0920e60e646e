/*
 * Shows every bus route from the local database in a scrolling list, lets the user filter it with
 * a search box, and returns the chosen route to the calling activity. SearchDB keeps the full
 * list, bus_routes holds what is displayed, and SearchResults is scratch space for one search.
 * Searching and closing the search box refill bus_routes in place and notify the adapter. Tapping
 * a row puts the route parameter, circular flag and a direction code into the result intent and
 * closes the screen.
 */
package com.Fenvirix.xd.TbilisiLiveBus.RealTimeBus;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Fenvirix.xd.TbilisiLiveBus.R;
import com.Fenvirix.xd.TbilisiLiveBus.SQLliteHeleper;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.analytics;

import java.util.ArrayList;

public class Bus_route_list_activity extends AppCompatActivity {
    RecyclerView RouteList;
    LinearLayoutManager linearLayoutManager;
    DividerItemDecoration mDividerItemDecoration;
    RouteListAdapter routeListAdapter;
    /**
     * Rows read by the adapter; onCreate replaces this initial empty list with the database
     * result.
     */
    ArrayList<Bus_Route> bus_routes = new ArrayList<>();
    /**
     * Full set of routes, only filled in onCreate, used both as the search source and to restore
     * the list when the search box closes.
     */
    ArrayList<Bus_Route> SearchDB = new ArrayList<>();
    ArrayList<Bus_Route> SearchResults = new ArrayList<>();


    SQLliteHeleper sqLliteHeleper;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView view = (SearchView) searchItem.getActionView();


        view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                if (!s.isEmpty()) {
                    // Only the query is lowercased for the bus-number test, which compares against
                    // the number as stored, while both locations are lowercased before matching;
                    // "Station" becomes "station" and matches a final location "Central Station".
                    s = s.toLowerCase();
                    SearchResults.clear();
                    for (Bus_Route bus_route : SearchDB) {
                        if (bus_route.Bus_num.contains(s) || bus_route.final_locat.toLowerCase().contains(s) || bus_route.start_locat.toLowerCase().contains(s)) {
                            SearchResults.add(bus_route);
                        }
                    }
                    // When nothing matches, the displayed list is left as it was and only a toast
                    // is shown.
                    if (SearchResults.isEmpty())
                        Toast.makeText(Bus_route_list_activity.this, R.string.noResult, Toast.LENGTH_SHORT).show();
                    else {
                        bus_routes.clear();
                        bus_routes.addAll(SearchResults);
                        routeListAdapter.notifyDataSetChanged();
                    }
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // Returning false leaves text changes to the SearchView's default handling, so
                // filtering happens only on submit.
                return false;
            }
        });
        view.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                bus_routes.clear();
                // Closing the search box undoes any filter by copying the full set back; returning
                // false lets the SearchView's default close behaviour run.
                bus_routes.addAll(SearchDB);
                routeListAdapter.notifyDataSetChanged();
                return false;
            }
        });

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bus_route_list_activity);
        sqLliteHeleper = new SQLliteHeleper(this);
        // The returned list becomes the displayed list, and SearchDB gets a separate list of the
        // same entries, so later in-place refills of bus_routes leave the full set intact.
        bus_routes = sqLliteHeleper.getRoutes();
        SearchDB.addAll(bus_routes);
        RouteList = findViewById(R.id.route_list);
        linearLayoutManager = new LinearLayoutManager(this);
        RouteList.setLayoutManager(linearLayoutManager);

        mDividerItemDecoration = new DividerItemDecoration(RouteList.getContext(),
                linearLayoutManager.getOrientation());
        RouteList.addItemDecoration(mDividerItemDecoration);

        routeListAdapter = new RouteListAdapter();
        RouteList.setAdapter(routeListAdapter);
        this.setTitle("Bus Routes");
        // The title set just above is the name passed to analytics.
        analytics.InitA(this.getTitle().toString());
    }


    public class RouteListAdapter extends RecyclerView.Adapter<DataHolder> {

        @Override
        public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            LayoutInflater inflater = LayoutInflater.from(Bus_route_list_activity.this);
            return new DataHolder(inflater, parent);
        }

        @Override
        public void onBindViewHolder(DataHolder holder, int position) {
            holder.setData(bus_routes.get(position).getBus_num(), bus_routes.get(position).getStart_locat(), bus_routes.get(position).getFinal_locat());


        }

        @Override
        public int getItemCount() {
            return bus_routes.size();
        }

    }

    public class DataHolder extends RecyclerView.ViewHolder {

        TextView BusNum, txtStartLoc, txtEndLoc;


        public DataHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.route_list_adapter_sample, parent, false));

            BusNum = itemView.findViewById(R.id.txtBusNum);
            txtStartLoc = itemView.findViewById(R.id.txtStartLoc);
            txtEndLoc = itemView.findViewById(R.id.txtEndLoc);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position is read at click time, so the route matches the row as currently
                    // bound, including after a search refilled the list.
                    int position = getAdapterPosition();
                    Intent intent = new Intent();
                    // The BusNum extra carries the route parameter, not the displayed bus number.
                    intent.putExtra("BusNum", bus_routes.get(position).getRoute_param());
                    intent.putExtra("Circle", bus_routes.get(position).getCircular());
                    // Direction is looked up by bus number and final location; "A" maps to "0",
                    // while "B" and any other value map to "1".
                    String direction = sqLliteHeleper.Query_Route_Direction(bus_routes.get(position).getBus_num(), bus_routes.get(position).getFinal_locat());

                    if (direction.equals("B"))
                        intent.putExtra("direction", "1");
                    else if (direction.equals("A"))
                        intent.putExtra("direction", "0");
                    else
                        intent.putExtra("direction", "1");

                    // Hands the intent back to the activity that started this screen for a result,
                    // then closes this screen.
                    Bus_route_list_activity.this.setResult(RESULT_OK, intent);
                    Bus_route_list_activity.this.finish();

                }
            });


        }

        public void setData(String bus_num, String start_locat, String end_locat) {

            BusNum.setText(bus_num);
            txtStartLoc.setText(start_locat);
            txtEndLoc.setText(end_locat);


        }

    }
}
