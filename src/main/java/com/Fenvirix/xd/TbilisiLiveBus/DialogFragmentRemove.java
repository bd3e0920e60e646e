/*
 * Shows a "Remove" dialog with Yes and No items for the list position passed as the "position"
 * argument. Yes hands that position back: to the target fragment through onActivityResult with
 * RESULT_OK and the "pos" extra, or, with no target set, straight to the hosting
 * Schedule_ListActivity through onItemPicked. No only dismisses.
 */
package com.Fenvirix.xd.TbilisiLiveBus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.Fenvirix.xd.TbilisiLiveBus.BusSchedule.Schedule_ListActivity;

public class DialogFragmentRemove extends DialogFragment {
    //Dialog bus remove on schedule activity
    int pos;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String [] values = {"Yes","No"};


        // Arguments must be set before the dialog is shown; a bundle without "position" yields 0.
        pos=this.getArguments().getInt("position");


        builder.setTitle("Remove")
                .setItems(values, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        // The index follows the values array: 0 is Yes and 1 is No.
                        switch (i){
                            case 0:
                                Intent intent = new Intent();//intent to send position
                                intent.putExtra("pos", DialogFragmentRemove.this.pos);
                                if (getTargetFragment() != null) {
                                    // The target's own request code is passed back, so the
                                    // receiving fragment can tell this result from others.
                                    getTargetFragment().onActivityResult(
                                            getTargetRequestCode(),
                                            Activity.RESULT_OK,
                                            intent);//send intent
                                }
                                else {
                                    ((Schedule_ListActivity) getActivity()).onItemPicked(DialogFragmentRemove.this.pos);//send position
                                }
                                dismiss();
                                break;
                            case 1:
                                dismiss();//close dialog
                                break;

                        }
                    }
                });
        return builder.create();
    }

    /**
     * Lets a host receive the chosen position directly instead of through onActivityResult.
     */
    public interface OnItemSelectedListener { //interface to return position on tab schedule
        void onItemPicked(int pos);
    }
    }
