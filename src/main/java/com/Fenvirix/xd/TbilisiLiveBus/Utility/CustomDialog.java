/*
 * Shows a non-cancelable dialog with a message and two buttons for one bus stop. Cancel dismisses
 * it and clears counter.Connectiontimeout. OK sets counter.tryDifferentApi, starts a new
 * PageParser for the stored stop id, clears the same timeout flag and then shows the progress
 * dialog of the screen that opened it. That screen is named by the caller string given to the
 * constructor.
 */
package com.Fenvirix.xd.TbilisiLiveBus.Utility;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.Fenvirix.xd.TbilisiLiveBus.Favorites_fragment;
import com.Fenvirix.xd.TbilisiLiveBus.MapLoader;
import com.Fenvirix.xd.TbilisiLiveBus.PageParser;
import com.Fenvirix.xd.TbilisiLiveBus.R;

public class CustomDialog {

    String BusStopId;
    Context activity;
    String caller;
    /**
     * The caller value picks which progress dialog OK reopens: "map" or "fav". Any other value
     * shows none, and a null value makes OK throw at caller.equals.
     */
    public CustomDialog(String busstopid, Context _activity,String _caller) {
        BusStopId = busstopid;
        activity = _activity;
        caller=_caller;
    }

    /**
     * Shows a dialog that lets the user retry loading the bus stop with a different API.
     *
     * @param _activity
     * @param text
     */
    public  void showDialog(final Context _activity, String text) {


        final Dialog dialog = new Dialog(_activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close the dialog, so one of the two buttons must
        // be chosen.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.customdialog);
        TextView txtMsg = dialog.findViewById(R.id.text_dialog);
        txtMsg.setText(text);

        Button ok = dialog.findViewById(R.id.btnCustomDialOK);
        Button cancel = dialog.findViewById(R.id.btnCustomDialCancel);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The shared timeout flag is reset on both paths, whether the user retries or not.
                counter.Connectiontimeout = false;
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The flag is set before the parser is created and started.
                counter.tryDifferentApi = true;
                // The third argument is the four-letter string "null", not a null reference.
                PageParser parser = new PageParser(BusStopId, _activity, "null");
                parser.start();
                dialog.dismiss();
                counter.Connectiontimeout = false;
                if (caller.equals("map")) {
                    // Each progress dialog is read from a static field and shown only if it
                    // exists.
                    if (MapLoader.getProgress() != null) {
                        MapLoader.getProgress().show();
                    }
                }else if (caller.equals("fav")) {
                    if (Favorites_fragment.progressFav != null) {
                        Favorites_fragment.progressFav.show();
                    }
                }

            }
        });
        dialog.show();
    }
    }
