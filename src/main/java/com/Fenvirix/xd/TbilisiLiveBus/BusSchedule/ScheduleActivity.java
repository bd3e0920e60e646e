package com.Fenvirix.xd.TbilisiLiveBus.BusSchedule;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Fenvirix.xd.TbilisiLiveBus.BusSchedule.ScheduleDB.ScheduleDbHandler;
import com.Fenvirix.xd.TbilisiLiveBus.R;

import java.util.ArrayList;

/**
 * Shows one timetable: the one ScheduleParser has just downloaded, which can be saved, or the saved
 * one that Schedule_ListActivity hands on.
 */
public class ScheduleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        boolean saved = getIntent().getBooleanExtra(Schedule_ListActivity.CallerIntentThis, false);
        final BusSchedule schedule = saved
                ? ((ArrayList<BusSchedule>) getIntent().getSerializableExtra(Schedule_ListActivity.IntentName)).get(0)
                : ScheduleParser.getBusScheduleObj().get(0);
        setTitle("№ " + schedule.getBusNum() + " \u27A1 " + schedule.getDestination());
        cScheduleDays days = cScheduleDays.GetcScheduleDaysObj();
        TextView text = findViewById(R.id.txtSchedule);
        text.setText(days.getWorkDays() + "\n" + String.join("  ", schedule.getWorkDaysSched())
                + "\n\n" + days.getSat() + "\n" + String.join("  ", schedule.getSatSched())
                + "\n\n" + days.getSun() + "\n" + String.join("  ", schedule.getSunSched()));
        Button save = findViewById(R.id.btnSaveSchedule);
        save.setVisibility(saved ? View.GONE : View.VISIBLE);
        save.setOnClickListener(v -> {
            new ScheduleDbHandler(this, ScheduleDbHandler.DB_NAME, null, ScheduleDbHandler.DB_VERSION).AddToDB(schedule);
            Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
        });
    }
}
