/*
 * Stores bus departure times in a local SQLite table with one row per time, keyed by bus number
 * and stop ID and tagged with a day code and destination. AddToDB is the public write path. It
 * counts the rows already stored for a bus/stop pair through GetDBCur, then inserts, overwrites
 * the rows in place, or deletes and re-inserts them. GetExactSchedule reads the rows back and
 * groups them into workday, Saturday and Sunday lists inside a single BusSchedule. GetSchedules
 * lists each distinct bus/stop/destination combination that has been stored.
 */
package com.Fenvirix.xd.TbilisiLiveBus.BusSchedule.ScheduleDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.Fenvirix.xd.TbilisiLiveBus.BusSchedule.BusSchedule;
import com.Fenvirix.xd.TbilisiLiveBus.SQLliteHeleper;

import java.util.ArrayList;

public class ScheduleDbHandler extends SQLiteOpenHelper {

    public static final String DB_NAME = "ScheduleDB.db";
    public static final int DB_VERSION = 1;
    private static final String DB_TABLE_NAME = "Schedule";
    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_BUSID = "BUSID";
    public static final String COLUMN_STOPID = "STOPID";
    public static final String COLUMN_DEST = "DESTINATION";
    /**
     * Day codes are strings: "1" for workdays, "2" for Saturday and "3" for Sunday, written by
     * Insert and Update and read back by GetExactSchedule.
     */
    public static final String COLUMN_DAY = "DAYID";
    private static final String COLUMN_TIME = "TIME";
    /**
     * Kept so GetExactSchedule can open SQLliteHeleper to look up the route title.
     */
    Context context;

    public ScheduleDbHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context=context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Every column except the auto-increment ID is TEXT, so times and day codes are stored and
        // compared as strings.
        String query="CREATE TABLE " + DB_TABLE_NAME + "(" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_BUSID + " TEXT," +
                COLUMN_STOPID + " TEXT," +
                COLUMN_DEST + " TEXT," +
                COLUMN_DAY + " TEXT," +
                COLUMN_TIME+ " TEXT)";
        sqLiteDatabase.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Returns the ID and TIME of every stored row for the pair. AddToDB compares its row count
     * with the new schedule, and Update walks its IDs in the order returned. SQL IS behaves like =
     * for non-null values. The caller must close the cursor.
     */
    private Cursor GetDBCur(String busNum, String stopId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select "+ COLUMN_ID +", "+
                COLUMN_TIME+" from " + DB_TABLE_NAME +
                " where " + COLUMN_BUSID + " is ?" +
                " and " + COLUMN_STOPID + " is ?";
        return db.rawQuery(query, new String[]{String.valueOf(busNum), String.valueOf(stopId)});
    }

    /**
     * Reads every row for the bus/stop pair and sorts the times by day code into three lists.
     * Returns a one-element list, or null when nothing is stored, never an empty list.
     */
    public ArrayList<BusSchedule> GetExactSchedule(String BusNum, String StopId)
    {
        ArrayList<BusSchedule> ScheduleList = new ArrayList<>();
        ArrayList<String> WorkSchedule = new ArrayList<>();
        ArrayList<String> SatSchedule = new ArrayList<>();
        ArrayList<String> SunSchedule = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        
        SQLliteHeleper sqLliteHeleper = new SQLliteHeleper(context);
        Cursor cur;
        String query=
                "Select TIME,DAYID,DESTINATION from "+DB_TABLE_NAME+" where "+COLUMN_BUSID+" is ? and "+COLUMN_STOPID+" is ?";
        cur = db.rawQuery(query, new String[]{String.valueOf(BusNum), String.valueOf(StopId)});
        if (cur.getCount() > 0)
        {
            cur.moveToFirst();
            // Direction and Title are taken from the first row only, so every row of the pair is
            // expected to share one destination.
            String Direction=cur.getString(2);
            // The route title is looked up by bus number and the stored destination value.
            String Title=sqLliteHeleper.Query_Route_Direction_Name(BusNum,cur.getString(2));
            while (!cur.isAfterLast())
            {
                if(cur.getString(1).equals("1")){
                    WorkSchedule.add(cur.getString(0));
                    cur.moveToNext();
                }
                else if(cur.getString(1).equals("2"))
                {
                    SatSchedule.add(cur.getString(0));
                    cur.moveToNext();
                }
                else if(cur.getString(1).equals("3"))
                {
                    SunSchedule.add(cur.getString(0));
                    cur.moveToNext();
                }
            }
            cur.close();
            // Times keep the order the query returned them within each day list.
            ScheduleList.add(new BusSchedule(BusNum, Title, StopId, WorkSchedule, SatSchedule, SunSchedule, Direction));
            return ScheduleList;
        }
        else {
            cur.close();
            return null;
        }
    }


    /**
     * Returns one row per distinct BUSID/STOPID/DESTINATION combination. The caller owns the
     * cursor and must close it.
     */
    public Cursor GetSchedules()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String query="Select  DISTINCT "+COLUMN_BUSID+","+COLUMN_STOPID+","+COLUMN_DEST+" from "+DB_TABLE_NAME;
        Cursor cur=db.rawQuery(query,null);

        return cur;
    }

    /**
     * Writes one row per time, tagged with the code of the list it came from. For example, 3
     * workday, 2 Saturday and 0 Sunday times give 5 rows.
     */
    private void Insert(BusSchedule ScheduledBus)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // One ContentValues is reused for every insert. Each loop overwrites all five keys before
        // inserting, so no value carries over from the previous row.
        ContentValues cv = new ContentValues();

        //Works Days
        for(String time:ScheduledBus.getWorkDaysSched())
        {
            cv.put(COLUMN_BUSID,ScheduledBus.getBusNum());
            cv.put(COLUMN_STOPID,ScheduledBus.getStopId());
            cv.put(COLUMN_DEST,ScheduledBus.getDirectionChar());
            cv.put(COLUMN_DAY,"1");
            cv.put(COLUMN_TIME,time);
            db.insert(DB_TABLE_NAME, null, cv);

        }

        for(String time:ScheduledBus.getSatSched())
        {
                cv.put(COLUMN_BUSID,ScheduledBus.getBusNum());
                cv.put(COLUMN_STOPID,ScheduledBus.getStopId());
                cv.put(COLUMN_DEST,ScheduledBus.getDirectionChar());
                cv.put(COLUMN_DAY,"2");
                cv.put(COLUMN_TIME,time);
                db.insert(DB_TABLE_NAME, null, cv);

        }

        for(String time:ScheduledBus.getSunSched())
        {
                cv.put(COLUMN_BUSID,ScheduledBus.getBusNum());
                cv.put(COLUMN_STOPID,ScheduledBus.getStopId());
                cv.put(COLUMN_DEST,ScheduledBus.getDirectionChar());
                cv.put(COLUMN_DAY,"3");
                cv.put(COLUMN_TIME,time);
                db.insert(DB_TABLE_NAME, null, cv);

        }

        // Closes the database. Delete relies on this because it ends by calling Insert.
        db.close();
        
    }

    /**
     * Overwrites existing rows in place instead of adding new ones. AddToDB calls it only when the
     * stored row count equals the total number of new times, so each time maps to exactly one
     * existing ID, taken in cursor order across workday, Saturday and Sunday.
     */
    private void Update(BusSchedule ScheduledBus, Cursor cur)
    {
        // The cursor comes from GetDBCur, which selects ID as column 0. That column is used in
        // each WHERE clause below.
        cur.moveToFirst();
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();


        //Works Days
        for(String time:ScheduledBus.getWorkDaysSched())
        {
                cv.put(COLUMN_BUSID,ScheduledBus.getBusNum());
                cv.put(COLUMN_STOPID,ScheduledBus.getStopId());
                cv.put(COLUMN_DEST,ScheduledBus.getDirectionChar());
                cv.put(COLUMN_DAY,"1");
                cv.put(COLUMN_TIME,time);

                db.update(DB_TABLE_NAME, cv,"ID="+cur.getString(0), null);
                cur.moveToNext();
        }

        for(String time:ScheduledBus.getSatSched())
        {
                cv.put(COLUMN_BUSID,ScheduledBus.getBusNum());
                cv.put(COLUMN_STOPID,ScheduledBus.getStopId());
                cv.put(COLUMN_DEST,ScheduledBus.getDirectionChar());
                cv.put(COLUMN_DAY,"2");
                cv.put(COLUMN_TIME,time);

                db.update(DB_TABLE_NAME, cv,"ID="+cur.getString(0), null);
                cur.moveToNext();
        }

        for(String time:ScheduledBus.getSunSched())
        {
                cv.put(COLUMN_BUSID,ScheduledBus.getBusNum());
                cv.put(COLUMN_STOPID,ScheduledBus.getStopId());
                cv.put(COLUMN_DEST,ScheduledBus.getDirectionChar());
                cv.put(COLUMN_DAY,"3");
                cv.put(COLUMN_TIME,time);

                db.update(DB_TABLE_NAME, cv,"ID="+cur.getString(0), null);
                // Stops the cursor advancing after the last row. With equal counts, the last
                // Sunday time already lands on the final ID.
                if(!cur.isLast()) {
                    cur.moveToNext();
                }

        }
        db.close();
    }

    /**
     * Despite its name, this replaces the pair's schedule: it removes every row for the bus/stop
     * pair and then re-inserts the new times. AddToDB uses it when the number of times has
     * changed.
     */
    private void Delete(BusSchedule ScheduledBus)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(DB_TABLE_NAME, COLUMN_BUSID+"=? and "+COLUMN_STOPID+"=?",
                new String[]{String.valueOf(ScheduledBus.getBusNum()), String.valueOf(ScheduledBus.getStopId())});
        Insert(ScheduledBus);
    }

    /**
     * Removes every stored row for the bus/stop pair and writes nothing back.
     */
    public void DeleteExactRow(BusSchedule ScheduledBus) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(DB_TABLE_NAME, COLUMN_BUSID + "=? and " + COLUMN_STOPID + "=?",
                new String[]{String.valueOf(ScheduledBus.getBusNum()), String.valueOf(ScheduledBus.getStopId())});
        db.close();
    }

    /**
     * Chooses how to store the schedule from the existing row count. Example: 10 rows are stored
     * and the new schedule has 6+2+2 times, so Update rewrites the 10 rows. With 6+2+1 times, the
     * old rows are deleted and 9 new ones are inserted.
     */
    public void AddToDB(BusSchedule ScheduledBus)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur=GetDBCur(ScheduledBus.getBusNum(),ScheduledBus.getStopId());
        if(cur.getCount() == 0)//does not exist
        {
            Insert(ScheduledBus);
        }
        else if(cur.getCount() == ScheduledBus.getWorkDaysSched().size() + ScheduledBus.getSatSched().size() + ScheduledBus.getSunSched().size())// exist and new number==old number
        {
            Update(ScheduledBus,cur);
        }
        else// exist and new number!=old number
        {
            Delete(ScheduledBus);
        }

        // The cursor is closed only after Update has finished walking it.
        cur.close();
        Log.e("DBOP","Endedjob");
        db.close();
    }

}
