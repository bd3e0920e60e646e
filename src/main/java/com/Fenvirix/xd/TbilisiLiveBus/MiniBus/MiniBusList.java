/*
 * Shows the minibus routes from SQLliteHeleper in a RecyclerView with a banner ad and a
 * submit-only search. The adapter always reads MiniBus_routes. A search replaces that list's
 * contents with the matches, and closing the search view copies the full set back from SearchDB.
 * Tapping a row returns the chosen route to the calling activity as a result, but only when the
 * network is available. The route planner menu item instead opens the shared map fragment with the
 * planner UI shown.
 */
package com.Fenvirix.xd.TbilisiLiveBus.MiniBus;

import android.content.Context;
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
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Fenvirix.xd.TbilisiLiveBus.MainActivity;
import com.Fenvirix.xd.TbilisiLiveBus.MapLoader;
import com.Fenvirix.xd.TbilisiLiveBus.R;
import com.Fenvirix.xd.TbilisiLiveBus.SQLliteHeleper;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.NetStatusHelper;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.analytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class MiniBusList extends AppCompatActivity {

    /**
     * This is the list the adapter displays. Its contents are replaced in place during search and
     * restored on close, so the same object must stay bound to the adapter.
     */
    ArrayList<MiniBusModel> MiniBus_routes = new ArrayList<>();
    /**
     * Full, unfiltered copy of the routes. It is the pool searched and the source used to restore
     * the list.
     */
    ArrayList<MiniBusModel> SearchDB = new ArrayList<>();
    ArrayList<MiniBusModel> SearchResults = new ArrayList<>();
    RecyclerView RouteList ;
    LinearLayoutManager linearLayoutManager;
    RouteListAdapter routeListAdapter;
    DividerItemDecoration mDividerItemDecoration;
    private AdView mAdView;
    SQLliteHeleper sqLliteHeleper;
    /**
     * Assigned at the end of onCreate and read by the row click listener for the network check and
     * the toast.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_bus_list);


        sqLliteHeleper=new SQLliteHeleper(this);
        MiniBus_routes=sqLliteHeleper.getMiniBusRoutes();

        // Copied before any filtering can change MiniBus_routes.
        SearchDB.addAll(MiniBus_routes);
        RouteList = findViewById(R.id.mini_route_list);
        linearLayoutManager = new LinearLayoutManager(this);
        RouteList.setLayoutManager(linearLayoutManager);
        mDividerItemDecoration = new DividerItemDecoration(RouteList.getContext(),
                linearLayoutManager.getOrientation());
        RouteList.addItemDecoration(mDividerItemDecoration);
        routeListAdapter = new RouteListAdapter();
        RouteList.setAdapter(routeListAdapter);
        setTitle("Mini Bus Routes");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        analytics.InitA(getTitle().toString());
        context=this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_routeplanner_search, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty submit does nothing and leaves the current list shown.
                if(!query.isEmpty()) {
                    // Only the query is lowercased. The bus number is matched as stored, while the
                    // start and final locations are lowercased before matching, so "Vake" and
                    // "vake" find the same location.
                    String temp = query.toLowerCase();
                    SearchResults.clear();

                    for (MiniBusModel route : SearchDB) {
                        if (route.getBus_num().contains(temp) || (route.getFinal_locat()).toLowerCase().contains(temp) || route.getStart_locat().toLowerCase().contains(temp)) {
                            SearchResults.add(route);
                        }
                    }
                    // When nothing matches, a toast is shown and the previously shown list stays
                    // as it was.
                    if (SearchResults.isEmpty()) {
                        Toast.makeText(MiniBusList.this, R.string.noResult, Toast.LENGTH_SHORT).show();
                    } else {
                        // Cleared and refilled in place because the adapter holds this same list
                        // instance.
                        MiniBus_routes.clear();
                        MiniBus_routes.addAll(SearchResults);
                        routeListAdapter.notifyDataSetChanged();
                    }
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
               // Returning false leaves text changes to the SearchView. Filtering happens only on
               // submit.
               return false;
            }
        });

        //restores items after search close pressed
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                MiniBus_routes.clear();
                MiniBus_routes.addAll(SearchDB);
                routeListAdapter.notifyDataSetChanged();
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if(itemId==R.id.Menu_Route_Planner){
            // Uses the FragmentManager held statically by MainActivity and the fragment tag "map"
            // that MiniBusRouteHandler also looks up.
            FragmentManager Mananger = MainActivity.manager;
            MapLoader Mloader = (MapLoader) Mananger.findFragmentByTag("map");
            if(Mloader==null)
            {
                Mloader=new MapLoader();
                // commitAllowingStateLoss lets the transaction run even after the activity state
                // has been saved.
                Mananger.beginTransaction().replace(R.id.MapViewLayout,Mloader,"map").commitAllowingStateLoss();
            }
            else
                Mananger.beginTransaction().show(Mloader).commitAllowingStateLoss();

            Mloader.MakePlannerUiVisible(true);
            // Closes this list so the map with the planner UI becomes visible.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public class RouteListAdapter extends RecyclerView.Adapter<DataHolder>{

        @Override
        public DataHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater layoutInflater=LayoutInflater.from(MiniBusList.this);
            return new DataHolder(layoutInflater,viewGroup);
        }

        @Override
        public void onBindViewHolder(DataHolder dataHolder, int i) {
            dataHolder.setData((MiniBus_routes.get(i).getBus_num()),(MiniBus_routes.get(i).getStart_locat()),
                    (MiniBus_routes.get(i).getFinal_locat()));
        }

        @Override
        public int getItemCount() {
            return MiniBus_routes.size();
        }
    }

    public class DataHolder extends RecyclerView.ViewHolder{
        TextView BusNum,txtStartLoc,txtEndLoc;
        public DataHolder(LayoutInflater inflater, ViewGroup viewGroup) {
            super(inflater.inflate(R.layout.route_list_adapter_sample,viewGroup,false));

            BusNum =itemView.findViewById(R.id.txtBusNum);
            txtStartLoc=itemView.findViewById(R.id.txtStartLoc);
            txtEndLoc=itemView.findViewById(R.id.txtEndLoc);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position indexes MiniBus_routes, which holds the filtered list
                    // when a search is active.
                    int position=getAdapterPosition();
                    if(NetStatusHelper.isNetworkAvailable(context)) {

                        Intent intent = new Intent();
                        // The caller reads the extras "BusNum", "direction" and "type"; "mini"
                        // marks the result as a minibus route.
                        intent.putExtra("BusNum", MiniBus_routes.get(position).getBus_num());
                        intent.putExtra("direction",MiniBus_routes.get(position).getDirection());
                        intent.putExtra("type","mini");
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                    else{
                        Toast.makeText(context,R.string.NoConnection,Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
        public void setData(String busNum, String txtStartLoc, String txtEndLoc){
            this.BusNum.setText(busNum);
            this.txtStartLoc.setText(txtStartLoc);
            this.txtEndLoc.setText(txtEndLoc);
        }
    }
}
