/*
 * Holds one static FirebaseAnalytics instance. Init must run first with a Context; after that,
 * InitA logs a custom event carrying the given activity name. Before Init, the instance is null,
 * the exception is caught, and the event is silently dropped.
 */
package com.Fenvirix.xd.TbilisiLiveBus.Utility;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class analytics {
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void InitA( String name) {
        try{
            Bundle params = new Bundle();
            params.putString("activity",name);
            mFirebaseAnalytics.logEvent("My_Custom_Event",params);
        }catch (Exception e){

        }

    }

    public static void Init(Context context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

}
