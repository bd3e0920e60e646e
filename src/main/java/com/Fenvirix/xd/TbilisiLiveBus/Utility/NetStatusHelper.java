package com.Fenvirix.xd.TbilisiLiveBus.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the last request reached the network, shared by the parsers and the dialogs.
 */
public class NetStatusHelper {
    private static NetStatusHelper netHelper;
    private boolean netStat = true;

    public static NetStatusHelper GetNetHelper() {
        if (netHelper == null) {
            netHelper = new NetStatusHelper();
        }
        return netHelper;
    }

    public boolean getNetStat() {
        return netStat;
    }

    public void setNetStat(boolean netStat) {
        this.netStat = netStat;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
