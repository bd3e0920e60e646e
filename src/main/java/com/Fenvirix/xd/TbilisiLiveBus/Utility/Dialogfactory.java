/*
 * Shows blocking spinner ProgressDialogs for either a schedule parser or a map loader. Also
 * provides a DialogFragment that asks a yes/no question and reports Yes to its target fragment.
 * Each progress dialog is shown at once and returned, so the caller can dismiss it when its work
 * ends. Its Cancel button flags the work as canceled and asks the owner to handle orientation. For
 * the schedule variant, every dismissal then either calls back into the parser when
 * NetStatusHelper reports a connection, or shows a no-connection toast.
 */
package com.Fenvirix.xd.TbilisiLiveBus.Utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.Fenvirix.xd.TbilisiLiveBus.BusSchedule.ScheduleParser;
import com.Fenvirix.xd.TbilisiLiveBus.MapLoader;
import com.Fenvirix.xd.TbilisiLiveBus.R;

public class Dialogfactory extends DialogFragment {


    public static ProgressDialog showProgressDialog(final Context context, String title, final ScheduleParser parser) {
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(title);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back presses and outside touches are ignored, so only the Cancel button or the caller's
        // dismiss closes it.
        progress.setCancelable(false);
        progress.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is set before cancel(), and cancel() leads to dismissal. The dismiss
                // listener below therefore sees the parser already marked canceled.
                parser.setCanceled(true);
                dialog.cancel();
                parser.RequestOrientationChange();
            }
        });

        progress.show();
        // The listener is added right after show(). Dismissal only comes later, from Cancel or the
        // caller, so the listener is always in place by then.
        progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This runs on every dismissal, both after Cancel and when the caller closes the
                // dialog after finishing.
                if (NetStatusHelper.GetNetHelper().getNetStat()) {

                    parser.GetisCanceled();
                } else {
                    Toast.makeText(context, R.string.NoConnection, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return progress;
    }

    public static ProgressDialog showProgressDialog(final Context context, String title, final MapLoader loader) {
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(title);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Map cancellation is signalled through the shared static
                // MapUtilHelper.RouteCanceled flag, not through the loader.
                MapUtilHelper.RouteCanceled = true;
                dialog.cancel();
                loader.RequestOrientationChange(false);
            }
        });

        progress.show();
        progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        return progress;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Index 0 is Yes and 1 is No; the switch on which relies on this order.
        String[] items = {"Yes", "No"};


        Bundle args = getArguments();

        builder.setTitle(this.getString(R.string.DialogText)).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:

                        // An empty Intent goes out with RESULT_OK, so the target learns of the Yes
                        // choice only from the request code and the result code.
                        Intent i = new Intent();

                        // With no target fragment set, Yes just closes the dialog, like No.
                        if (getTargetFragment() != null) {
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);

                        }
                        dismiss();
                        break;
                    case 1:

                        dismiss();
                        break;


                }
            }
        });

        return builder.create();
    }

}
