/*
 * Supplies list rows for mini-bus routes. Each row shows a route's bus number, plus its start and
 * end locations looked up in the local database by bus number and direction. The row models live
 * in the caller's list, which the adapter keeps by reference, and every item accessor reads that
 * list.
 */
package com.Fenvirix.xd.TbilisiLiveBus.MiniBus.RoutePlanner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.Fenvirix.xd.TbilisiLiveBus.MiniBus.MiniBusModel;
import com.Fenvirix.xd.TbilisiLiveBus.R;
import com.Fenvirix.xd.TbilisiLiveBus.SQLliteHeleper;

import java.util.ArrayList;

public class Adapter extends ArrayAdapter<MiniBusModel> {
    Context context;
    ArrayList<MiniBusModel> BestRoutes;
    SQLliteHeleper sqLliteHeleper;

    public Adapter(@NonNull Context context, int resource, ArrayList<MiniBusModel> busModels) {
        // No list is passed to the superclass, so its own storage stays empty; the overrides below
        // redirect count, lookup, add, remove and clear to BestRoutes.
        super(context, resource);

        BestRoutes = busModels;
        this.context = context;
        sqLliteHeleper = new SQLliteHeleper(context);
    }

    @Override
    public void remove(@Nullable MiniBusModel object) {

        // Add, remove and clear change BestRoutes without notifying attached views, so call
        // notifyDataSetChanged afterwards.
        BestRoutes.remove(object);
    }

    @Override
    public void add(@Nullable MiniBusModel object) {
        BestRoutes.add(object);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when items before it are removed.
        return i;
    }

    @NonNull
    @Override
    public MiniBusModel getItem(int i) {
        return BestRoutes.get(i);
    }

    @Override
    public void clear() {
        BestRoutes.clear();
    }

    @Override
    public int getCount() {
        return BestRoutes.size();
    }


    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.route_list_adapter_sample, parent, false);

        TextView txtBusNum = rowView.findViewById(R.id.txtBusNum);
        TextView txtStartLoc = rowView.findViewById(R.id.txtStartLoc);
        TextView txtEndLoc = rowView.findViewById(R.id.txtEndLoc);

        txtBusNum.setText(BestRoutes.get(position).getBus_num());

        // Expects at least two entries, the start location first and the end location second.
        ArrayList<String> Result = sqLliteHeleper.getMiniBUsStartLocEndLoc(BestRoutes.get(position).getBus_num(), BestRoutes.get(position).getDirection());

        txtStartLoc.setText(Result.get(0));
        txtEndLoc.setText(Result.get(1));


        return rowView;
    }
}
