/*
 * Reads a prebuilt bus database for stop, route and minibus lookups and for search-view
 * suggestions, using Georgian or English columns according to the app locale. Every query method
 * first calls OpenDb, which reopens the shared Sqldb handle when it is missing or closed, and most
 * of them close it again before returning. Map markers come either from the stops table inside a
 * lat/lng box or, when ScheduleModeON is set, from the stops of the static routeModel. The
 * helper's onCreate and onUpgrade do nothing, and queries run on a handle that OpenDb opens
 * directly from the file path.
 */
package com.Fenvirix.xd.TbilisiLiveBus;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Fenvirix.xd.TbilisiLiveBus.MiniBus.MiniBusModel;
import com.Fenvirix.xd.TbilisiLiveBus.RealTimeBus.Bus_Route;
import com.Fenvirix.xd.TbilisiLiveBus.RealTimeBus.RouteModel;
import com.Fenvirix.xd.TbilisiLiveBus.RealTimeBus.RouteStop;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

 public class SQLliteHeleper extends SQLiteOpenHelper {

     static final String DB_Version = "2.17" ;
     public static final String DB_NAME = "bus_tables.db";
     static final String DB_Location = "data/data/com.Fenvirix.xd.TbilisiLiveBus/databases/";
     static final String SuggestTable = "suggestions";
     Context context;
    /**
     * Read only in schedule mode by Query_DB__adapter, which returns no markers when it is null.
     */
    public static RouteModel routeModel;
    /**
     * Chooses the marker source in Query_DB__adapter: false reads the stops table, true reads
     * routeModel.
     */
    static boolean ScheduleModeON;
    /**
     * One handle shared by the query methods of this instance and opened lazily by OpenDb; it is
     * separate from the database that SQLiteOpenHelper itself manages.
     */
    SQLiteDatabase Sqldb;

     @Override
     public
     void onOpen(SQLiteDatabase db){
         // Turns off write-ahead logging for databases opened through the helper, as OpenDb does
         // for its own handle.
         db.disableWriteAheadLogging();
         super.onOpen(db);

     }

         public SQLliteHeleper(Context context) {
        // Version 1 with an empty onCreate and onUpgrade, so the helper never creates or migrates
        // tables; the file named DB_NAME must already contain them.
        super(context, DB_NAME, null, 1);
        this.context = context;

    }
     //Opens DB
     public void  OpenDb()
     {
         String db_path = context.getDatabasePath(SQLliteHeleper.DB_NAME).getPath();
         // Opens a new handle only when none is usable, so repeated calls between closes reuse it;
         // OPEN_READWRITE without the create flag fails if the file does not exist.
         if( Sqldb == null || !Sqldb.isOpen()) {
             Sqldb = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
             Sqldb.disableWriteAheadLogging();
         }
     }
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    //this tells whether the locale is ka, kat or geo

    public boolean isKA(){
       // Unlike PageParser.isKA, any exception while reading MainActivity.locale, such as a null
       // locale, returns false, which selects the English columns.
       boolean is_ka = false;
       try {
           is_ka = MainActivity.locale.equals("ka") || MainActivity.locale.equals("kat") || MainActivity.locale.equals("geo");
       }
        catch (Exception ex){
           is_ka = false;
       }
       return is_ka;

}

    //Query for searchView
    public Cursor SuggestQuery(String query) {
        OpenDb();
        // A query equal to SUGGEST_URI_PATH_QUERY returns every suggestion unfiltered; any other
        // text is used as a substring filter.
        if (query.equals(SearchManager.SUGGEST_URI_PATH_QUERY)) {
            if (isKA()) {
                // Keeps _id and aliases the localized name as suggest_text_1, the column names
                // that Android search suggestions read.
                return Sqldb.rawQuery("select _id, " + "NAME_GE" + " as suggest_text_1, suggest_intent_data from suggestions", null);
            }
            else {
                return Sqldb.rawQuery("select _id, " + "NAME_EN" + " as suggest_text_1, suggest_intent_data from suggestions", null);
            }
        } else {
            // Builds a LIKE pattern from escaped text. sqlEscapeString wraps the text in quotes
            // and doubles inner quotes, the two deleteCharAt calls strip the outer quotes, and the
            // inserts add '% and %'. For example, O'Hara becomes 'O''Hara', then O''Hara, then
            // '%O''Hara%'.
            StringBuilder sb = new StringBuilder();
            sb.append(DatabaseUtils.sqlEscapeString(query));
            sb.deleteCharAt(0);
            sb.deleteCharAt(sb.length() - 1);
            sb.insert(0, "'%");
            sb.insert(sb.length(),"%'");
            if(isKA()) {
            return Sqldb.rawQuery("select _id , "+"NAME_GE"+" as suggest_text_1, suggest_intent_data from suggestions" + " where " + "NAME_GE" + " Like  " + sb.toString(), null);
        } else
            return Sqldb.rawQuery("select _id, "+"NAME_EN"+" as suggest_text_1, suggest_intent_data from suggestions" + " where " + "NAME_EN" + " Like  " + sb.toString(), null);
        }

    }

    //For Markers
     public ArrayList<BUSMarker> Query_DB__adapter ( Double max_LAT, Double min_LAT, Double max_LNG, Double min_LNG){
         // Returns one marker per stop inside the given box. SQL BETWEEN is inclusive, so stops
         // lying exactly on an edge are included. For example, min_LAT 41.69 and max_LAT 41.72
         // produce "latitude between 41.69 and 41.72".
         ArrayList<BUSMarker> markers = new ArrayList<>();
         //checks if Schedule mode is on
         if(!ScheduleModeON) {
             //this is not schedule mode
             OpenDb();
             String query;
             Cursor cur;

             if (isKA()) {
                 query = "select name_ge, latitude, longitude from stops where " +
                         "latitude between " + min_LAT + " and " + max_LAT +
                         "  and " +
                         "longitude between " + min_LNG + " and " + max_LNG;
             } else {
                 query = "select name_en, latitude, longitude from stops where " +
                         "latitude between " + min_LAT + " and " + max_LAT +
                         "  and " +
                         "longitude between " + min_LNG + " and " + max_LNG;
             }
                 cur = Sqldb.rawQuery(query, null);

             if (cur.getCount() > 0) {
                 cur.moveToFirst();
                 while (!cur.isAfterLast()) {
                     // Coordinates are read as strings and parsed with parseDouble; the name comes
                     // from the locale's column.
                     markers.add(new BUSMarker(cur.getString(0), Double.parseDouble(cur.getString(1)), Double.parseDouble(cur.getString(2))));
                     cur.moveToNext();
                 }
                 cur.close();
             }
             cur.close();
             Sqldb.close();
         }else{
             //this is schedule mode
             if(routeModel != null){
                 // In schedule mode the database is not opened; markers follow the order of
                 // routeModel's stops and are labelled with each stop's route name.
                 for ( RouteStop st :routeModel.getRouteStops() ) {
                     markers.add(new BUSMarker(st.getRouteName(),Double.parseDouble(st.getLat()),Double.parseDouble(st.getLon())));
                 }
             }

         }
         return markers;
     }

     //this returns direction of route in ---choose direction---
    public String Query_Route_Direction(String id, String n){
        // Returns the Direction of route id whose localized name contains n; id is bound as a
        // parameter, while n is placed inside the LIKE literal. When several rows match, the first
        // one wins.
        OpenDb();
        Cursor cur;
        if(isKA()){
            String SqlNormalize = null;
            // Doubling quotes keeps n inside the string literal; for example, A'B becomes A''B,
            // giving the pattern '%A''B%'.
            SqlNormalize = n.replace("'", "''");
            cur = Sqldb.rawQuery("select Direction from routes where Route_ID is ? and Name_Geo like '%"+ SqlNormalize +"%'", new String[]{id});

        }
        else {
            String SqlNormalize;
            SqlNormalize = n.replace("'", "''");
            cur = Sqldb.rawQuery("select Direction from routes where Route_ID is ? and Name_Eng like '%" + SqlNormalize + "%'", new String[]{id});

        }
          // A match count of zero returns an empty string before Sqldb.close, so the handle stays
          // open for the next OpenDb to reuse.
          if(cur.getCount()==0) {
            cur.close();
            return "";
          }
        cur.moveToFirst();
        String dir = cur.getString(0);
        cur.close();
        Sqldb.close();
        return dir;

    }
    //this returns Bus Name From TableRow Direction
    public String Query_Route_Direction_Name(String Route_Id, String Route_Direction){
        // The reverse of Query_Route_Direction: given a route id and a direction, returns the
        // localized route name, or an empty string when no row matches.
        OpenDb();
        Cursor cur;
        if(isKA()) {
            cur = Sqldb.rawQuery("select Name_Geo from routes where Route_ID is ? and Direction is ?", new String[]{Route_Id, Route_Direction});
        }
        else{
            cur = Sqldb.rawQuery("select Name_Eng from routes where Route_ID is ? and Direction is ?", new String[]{Route_Id, Route_Direction});
        }
        if(cur.getCount()==0) {
            cur.close();
            return "";
        }
        cur.moveToFirst();
        String BusName = cur.getString(0);
        cur.close();
        Sqldb.close();
        return BusName;
    }

    //returns Station  Name From Bus Table
    public String Query_Station_Name(String ID)
    {
        String query;
        // Looks up the localized name of one stop by its bound stop_id; an unknown id returns an
        // empty string.
        OpenDb();
        Cursor cur;
        if (isKA()) {
            query = "select name_ge from stops where stop_id is ?";
            cur = Sqldb.rawQuery(query, new String[]{ID});
        } else {
            query = "select name_en from stops where stop_id is ?";
            cur = Sqldb.rawQuery(query, new String[]{ID});
        }
        if (cur.getCount() == 0) {
            cur.close();
            return "";
        }
        cur.moveToFirst();
        String Name = cur.getString(0);
        cur.close();
        Sqldb.close();
        return Name;
    }
     //searches ID from both Geo Eng names stations
    public String Query_ID(String station)
    {
        // Compares the exact station name with name_en first and falls back to name_ge, so a name
        // in either language finds the stop; null means neither column matched. IS with an escaped
        // literal is exact equality, not a pattern.
        OpenDb();
        Cursor cur = Sqldb.rawQuery("select stop_id from stops where name_en is " + DatabaseUtils.sqlEscapeString(station), null);
        if (cur.getCount() == 0) {
            cur.close();
            cur = Sqldb.rawQuery("select stop_id from stops where name_ge is "+ DatabaseUtils.sqlEscapeString(station), null);
        }
        // moveToFirst on an empty cursor just returns false; the count check that follows decides
        // the result.
        cur.moveToFirst();
        if (cur.getCount() > 0) {
            String id = cur.getString(0);
            cur.close();
            Sqldb.close();
            return id;
        } else {
            cur.close();
            Sqldb.close();
            return null;
        }
    }

    public LatLng Query_ID_search(String ID) {
        // Returns the stored coordinates of one stop as a LatLng, or null when the id is unknown.
        OpenDb();
        Cursor cur = Sqldb.rawQuery("select latitude, longitude from stops where stop_id  is ?", new String[]{ID});
        if (cur.getCount() > 0){
            cur.moveToFirst();
            Double lat = Double.parseDouble(cur.getString(0));
            Double lng = Double.parseDouble(cur.getString(1));
            LatLng location = new LatLng(lat,lng);
            cur.close();
            Sqldb.close();
            return location;
        }
        else
        { cur.close();
            Sqldb.close();
            return null;
        }
    }
    //returns all routes
     public ArrayList<Bus_Route> getRoutes(){
        ArrayList<Bus_Route> route = new ArrayList<>();
        OpenDb();
        String query;
        Cursor cur;
        if(isKA()) {
            // A self-join pairs each route row with a row that has the same Route_param and a
            // different Direction, so each Bus_Route gets the names of both directions. A
            // Route_param with directions 0 and 1 yields two results, (0,1) and (1,0), and one
            // with a single direction yields none.
            query = "select a.Route_ID, a.Name_Geo, b.Name_Geo, a.Route_param, a.circular  \n" +
                    "from  routes a, routes b \n" +
                    "where a.Direction <> b.Direction  \n" +
                    "and a.Route_param=b.Route_param";
             cur = Sqldb.rawQuery(query, null);

        }
        else{
            query = "select a.Route_ID, a.Name_Eng, b.Name_Eng, a.Route_param, a.circular  \n" +
                    "from  routes a, routes b \n" +
                    "where a.Direction <> b.Direction  \n" +
                    "and a.Route_param=b.Route_param";
            cur = Sqldb.rawQuery(query, null);

        }

        if(cur.getCount()>0){
            cur.moveToFirst();
            while (!cur.isAfterLast()){

                route.add(new Bus_Route(cur.getString(0),cur.getString(1),cur.getString(2),cur.getString(3), cur.getString(4)));
                cur.moveToNext();
            }
        }
        cur.close();
        Sqldb.close();
        return route;
    }

    /////////////////////////////////////////////////MiniBus //////////////////////////////////////////////////////////////
    //returns all routes
    public ArrayList<MiniBusModel> getMiniBusRoutes(){
        ArrayList<MiniBusModel> routes = new ArrayList<>();
        OpenDb();
        String query;
        Cursor cur;
        if(isKA()) {
            // One MiniBusModel per minibus row, holding the number, localized start and end
            // locations and the direction, with no filtering or de-duplication.
            query = "select Number, StartLocationKA, EndlocationKA,Direction  \n" +
                    "from  minibus \n";
            cur = Sqldb.rawQuery(query, null);

        }
        else{
            query = "select Number, StartLocationEN, EndlocationEN,Direction  \n" +
                    "from  minibus \n";
            cur = Sqldb.rawQuery(query, null);

        }

        if(cur.getCount()>0){
            cur.moveToFirst();
            while (!cur.isAfterLast()){
                routes.add(new MiniBusModel(cur.getString(0),cur.getString(1),cur.getString(2), cur.getString(3)));
                cur.moveToNext();
            }
        }
        cur.close();
        Sqldb.close();
        return routes;
    }
    //StartLocation - EndLocation Eg Isani - Varketeli
    public ArrayList<String> getMiniBUsStartLocEndLoc(String number, String direction){
        ArrayList<String> routeMini = new ArrayList<>();
        OpenDb();
        String query;
        Cursor cur;
        if(isKA()) {
            // Returns a flat list of start and end pairs for the given number and direction: one
            // match gives [start, end], each further match appends another pair, and no match
            // gives an empty list.
            query = "select  StartLocationKA, EndlocationKA   \n" +
                    "from  minibus where Number is " +
                    "\n? and Direction is ?";
            cur = Sqldb.rawQuery(query, new String[]{number, direction});

        }
        else{
            query = "select  StartLocationEN, EndlocationEN  \n" +
                    "from minibus where Number is " +
                    "\n? and Direction is ?";
            cur = Sqldb.rawQuery(query, new String[]{number, direction});

        }

        if(cur.getCount()>0){
            cur.moveToFirst();
            while (!cur.isAfterLast()){
                routeMini.add(cur.getString(0));
                routeMini.add(cur.getString(1));
                cur.moveToNext();
            }
        }
        cur.close();
        Sqldb.close();
        return routeMini;
    }
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
