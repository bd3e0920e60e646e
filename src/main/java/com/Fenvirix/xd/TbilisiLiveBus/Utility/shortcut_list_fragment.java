/*
 * Shows a dialog that lists the app's dynamic shortcuts as checkboxes and removes the checked
 * ones. The constructor locks orientation. showDialog keeps the caller's list as the adapter's
 * backing data, and checking a row queues its shortcut id in RemoveID. Delete removes the queued
 * ids through ShortcutManager, reloads the list from getDynamicShortcuts and closes the dialog
 * when none remain. The class needs API level N_MR1, because ShortcutManager is used throughout.
 */
package com.Fenvirix.xd.TbilisiLiveBus.Utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.annotation.RequiresApi;

import com.Fenvirix.xd.TbilisiLiveBus.R;

import java.util.ArrayList;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.N_MR1)
public class shortcut_list_fragment {


    Context context;
    ListView listView;
    Button shortcut_close;
    Button shortcut_delete;
    /**
     * This is the adapter's backing list. Delete clears and refills it in place, so the list
     * passed to showDialog must be modifiable.
     */
    List<ShortcutInfo> shortcuts;
    Activity activity;
    ShortcutManager shortcutManager;
    /**
     * Holds the ids checked for removal. Ids stay here after Delete, but their rows are gone once
     * the list is reloaded.
     */
    ArrayList<String> RemoveID;

    public shortcut_list_fragment(Context context,ShortcutManager manager,Activity activity) {
        this.context=context;
        this.shortcutManager=manager;
        this.activity=activity;
        // Orientation stays locked while the dialog is open. The close button, or a delete that
        // leaves no shortcut, restores user orientation.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    public void showDialog(List<ShortcutInfo> list) {


        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.shortcut_list_fragment);
        listView = dialog.findViewById(R.id.shortcut_list);
        shortcut_close = dialog.findViewById(R.id.shortcut_close);
        shortcuts=list;
        // The layout id given to the adapter is never used for rows, because getView inflates its
        // own row layout.
        final shortcut_adapter adapter=new shortcut_adapter(context,R.layout.shortcut_list_fragment);
        listView.setAdapter(adapter);
        // A fresh list on each showDialog means checks never carry over from an earlier dialog.
        RemoveID=new ArrayList<>();
        shortcut_delete=dialog.findViewById(R.id.shortcut_delete);

        shortcut_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

            }
        });

        shortcut_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When nothing is checked, the removal call is skipped and Delete only refreshes
                // the list.
                if( !RemoveID.isEmpty()){
                    shortcutManager.removeDynamicShortcuts(RemoveID);

                }
                // The list is rebuilt from what the manager still holds rather than trimmed
                // locally. For example, with three shortcuts and one checked, two remain and the
                // dialog stays open; with all three checked, none remain and the dialog closes.
                shortcuts.clear();
                shortcuts.addAll(shortcutManager.getDynamicShortcuts());
                if (shortcuts.size()==0){
                    dialog.dismiss();
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
                // Notifying after the reload makes the ListView redraw from the new contents, or
                // from an empty list if the dialog just closed.
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }



    /**
     * Counting and item lookups read the outer shortcuts list, and add writes to it, so
     * ArrayAdapter's own storage stays empty.
     */
    class shortcut_adapter extends ArrayAdapter<ShortcutInfo>{

        public shortcut_adapter(Context context, int resource) {
            super(context, resource);

        }

        @Override
        public void add(ShortcutInfo object) {
            shortcuts.add(object);
        }

        @Override
        public int getCount() {
            return shortcuts.size();
        }

        @Override
        public ShortcutInfo getItem(int position) {
            return shortcuts.get(position);
        }

        @Override
        public int getPosition(ShortcutInfo item) {
            return shortcuts.indexOf(item);
        }

        @Override
        public View getView( final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and ignores convertView, so rows are never reused.
            LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View v=inflater.inflate(R.layout.shortcut_sample,null);
            CheckBox checkBox =v.findViewById(R.id.shortcut_checkbox);
            checkBox.setText(getItem(position).getLongLabel());
            // A redrawn row shows whether its id is still queued for removal.
            checkBox.setChecked(RemoveID.contains(getItem(position).getId()));
            // The listener is attached after setChecked, so restoring a row's checked state does
            // not add or remove ids.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        RemoveID.add(getItem(position).getId());

                    }
                    else {
                        // getId returns a String, so this calls remove(Object), which drops the
                        // first matching id rather than an index.
                        RemoveID.remove(getItem(position).getId());
                    }
                }
            });

           return v;
        }
    }
}
