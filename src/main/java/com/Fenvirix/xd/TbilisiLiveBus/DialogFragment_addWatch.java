package com.Fenvirix.xd.TbilisiLiveBus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Asks how many minutes before its arrival the bus of "bus_num" at "station_id" is to be announced.
 */
public class DialogFragment_addWatch extends DialogFragment {
    Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int[] minutes = getResources().getIntArray(R.array.watch_minutes);
        String[] items = new String[minutes.length];
        for (int i = 0; i < minutes.length; i++) {
            items[i] = minutes[i] + " " + getString(R.string.min);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.buswatcher) + " № " + getArguments().getString("bus_num"))
                .setItems(items, (dialog, which) -> ((TableFragment) getActivity()).DialogWrapper(
                        getArguments().getString("station_id"), getArguments().getString("bus_num"), minutes[which]))
                .create();
    }
}
