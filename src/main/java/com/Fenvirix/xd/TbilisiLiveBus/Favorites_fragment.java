package com.Fenvirix.xd.TbilisiLiveBus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import com.Fenvirix.xd.TbilisiLiveBus.Utility.NetStatusHelper;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.counter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The favourite stops that TableFragment saved under "FavoritesBUS". A tap loads the stop's table,
 * a long press asks whether to remove it.
 */
public class Favorites_fragment extends ListFragment {
    public static ProgressDialog progressFav;
    ArrayList<String> favorites = new ArrayList<>();
    PageParser pageParser;
    String station_name;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String faved = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("FavoritesBUS", "");
        if (!faved.equals("")) {
            favorites = new Gson().fromJson(faved, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, favorites));
        getListView().setOnItemLongClickListener((parent, v, position, id) -> {
            DialogFragmentRemove remove = new DialogFragmentRemove();
            Bundle args = new Bundle();
            args.putInt("position", position);
            remove.setArguments(args);
            remove.setTargetFragment(this, 1);
            remove.show(getParentFragmentManager(), "REMOVE?");
            return true;
        });
        progressFav = new ProgressDialog(getActivity());
        progressFav.setTitle(getString(R.string.loading));
        progressFav.setMessage(getString(R.string.LoadTable));
        progressFav.setCancelable(false);
        progressFav.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.TbCancel), (dialog, which) -> {
            pageParser.setCanceled(true);
            dialog.cancel();
        });
        // As MapLoader's progress: the table opens unless the network is down, the request timed
        // out or it was cancelled.
        progressFav.setOnDismissListener(dialog -> {
            if (!NetStatusHelper.GetNetHelper().getNetStat() || counter.Connectiontimeout) {
                if (!counter.Connectiontimeout)
                    Toast.makeText(getActivity(), R.string.NoConnection1, Toast.LENGTH_SHORT).show();
            } else if (!pageParser.GetisCanceled()) {
                Intent intent = new Intent(getActivity(), TableFragment.class);
                intent.putExtra("Station_name", station_name);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        station_name = favorites.get(position);
        progressFav.show();
        pageParser = new PageParser(new SQLliteHeleper(getActivity()).Query_ID(station_name), getActivity(), "fav");
        pageParser.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            favorites.remove(data.getIntExtra("pos", 0));
            SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
            sp.putString("FavoritesBUS", new Gson().toJson(favorites)).commit();
            ((ArrayAdapter<?>) getListAdapter()).notifyDataSetChanged();
        }
    }
}
