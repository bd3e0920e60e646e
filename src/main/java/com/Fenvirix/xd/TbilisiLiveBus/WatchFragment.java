package com.Fenvirix.xd.TbilisiLiveBus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;

/**
 * The watched buses of TableFragment.watch_list with their statuses; a tap stops watching one.
 */
public class WatchFragment extends ListFragment {
    final ArrayList<String> rows = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        refresh();
    }

    /** Called from the watch threads too, so the list is rebuilt on the UI thread. */
    public void refresh() {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            rows.clear();
            for (Bus_watch_service.watch_thread t : TableFragment.watch_list) {
                rows.add("№ " + t.BusNum + "  " + t.status);
            }
            if (getListAdapter() != null) ((ArrayAdapter<?>) getListAdapter()).notifyDataSetChanged();
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent stop = new Intent("stop_number");
        stop.putExtra("number", TableFragment.watch_list.get(position).BusNum);
        stop.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(stop);
    }
}
