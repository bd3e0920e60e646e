/*
 * Fetches a minibus route's path from Firebase Realtime Database and draws it on the shared map
 * fragment. The constructor starts the work straight away. If no user is signed in, it first signs
 * in anonymously and fetches in the completion callback; otherwise it fetches at once. The fetched
 * values are joined, split on commas into alternating latitude and longitude numbers, turned into
 * LatLng points and handed to MapLoader. setSetCancel(true) suppresses drawing for a fetch that
 * has not yet finished.
 */
package com.Fenvirix.xd.TbilisiLiveBus.MiniBus;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.Fenvirix.xd.TbilisiLiveBus.MainActivity;
import com.Fenvirix.xd.TbilisiLiveBus.MapLoader;
import com.Fenvirix.xd.TbilisiLiveBus.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class MiniBusRouteHandler {

    Context context;
    MapLoader mapLoader;
    /**
     * Accumulates across fetches and is never cleared, so a second fetch on the same handler
     * appends its points after the first route's.
     */
    private ArrayList<LatLng> points=new ArrayList<>();

    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    FirebaseAuth Auth;
    String BusNum;
    String Direction;
    /**
     * Checked only in CallDraw. Once true, fetched paths are parsed but never drawn.
     */
    boolean SetCancel;

    public MiniBusRouteHandler(Context context, String BusNum, String Direction) {
        this.context=context;
        FirebaseApp.initializeApp(context);
        Auth=FirebaseAuth.getInstance();
        firebaseDatabase=FirebaseDatabase.getInstance();
        this.BusNum=BusNum;
        this.Direction=Direction;
        if(Auth.getCurrentUser()==null){
            getAuth();
        }
        else
            GetPath(BusNum,Direction);
        // Assigned after the fetch or sign-in has started. The results arrive through callbacks,
        // and setSetCancel can still block drawing before they do.
        SetCancel=false;
    }


    public void setSetCancel(boolean cancel) {
        this.SetCancel = cancel;
    }


    /**
     * The database key is the number and direction joined with no separator. For example, "5" and
     * "2" read the node "52".
     */
    public void GetPath(String Number,String Direction){
        databaseReference=firebaseDatabase.getReference(Number+Direction);
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                StringBuilder Path = new StringBuilder();
                // Child values are concatenated with no separator, so any comma between one
                // child's last number and the next child's first number must be part of the stored
                // values.
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    Path.append(ds.getValue().toString());
                }
                String[] temp=Path.toString().split(",");
                FormatPath(temp);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(context, R.string.Dberror,Toast.LENGTH_LONG).show();

            }
        });
    }

    private void getAuth() {
        // The context passed to the constructor must be an Activity, because the listener is tied
        // to it through this cast.
        Auth.signInAnonymously().addOnCompleteListener((Activity) context, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if(task.isSuccessful()){
                    Auth.getCurrentUser();
                    GetPath(BusNum,Direction);
                }
                else{
                    Toast.makeText(context,"AUTH FAIL",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void FormatPath(String[] path){

        ArrayList<Double> Latitude = new ArrayList<>();
        ArrayList<Double> Longitude = new ArrayList<>();

        // Even indexes are latitudes and odd indexes are longitudes. For example,
        // "41.7,44.8,41.71,44.81" yields two latitudes and two longitudes.
        for(int i=0;i<path.length;i++){
            if(i%2==0){
                Latitude.add(Double.parseDouble(path[i]));
            }
            else{
                Longitude.add(Double.parseDouble(path[i]));
            }
        }
        // Pairs are built by latitude count. Parsing throws on any piece that is not a number.
        for(int i=0;i<Latitude.size();i++){
            // points is a field, so a second fetch on the same handler adds its points after the
            // first route's points.
            points.add(new LatLng(Latitude.get(i),Longitude.get(i)));
        }
        CallDraw(points);
    }

    private void CallDraw(ArrayList<LatLng> points){
        if(!SetCancel) {
            // The points go to MapLoader statically before the fragment is found or created, so
            // route() can use them.
            MapLoader.setRouteLatLng(points, false);

            FragmentManager Mananger = MainActivity.manager;
            mapLoader = (MapLoader) Mananger.findFragmentByTag("map");
            // Reuses the fragment tagged "map" if present, otherwise creates it in the map layout,
            // matching how MiniBusList opens the planner.
            if (mapLoader == null) {
                mapLoader = new MapLoader();
                Mananger.beginTransaction().replace(R.id.MapViewLayout, mapLoader, "map").commitAllowingStateLoss();
            } else
                Mananger.beginTransaction().show(mapLoader).commitAllowingStateLoss();

            mapLoader.route();
            // The progress dialog held statically by MainActivity is dismissed only on this
            // drawing path.
            MainActivity.progress.dismiss();
        }
    }

}
