/*
 * Static forwarding helpers that pass their arguments unchanged to single view or job-service
 * methods on the given receiver, with no shared state or required call order.
 */
package com.google.android.gms.internal.ads;

import android.app.job.JobParameters;
import android.view.ViewOutlineProvider;

import com.google.android.gms.measurement.AppMeasurementJobService;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.card.MaterialCardView;

public final class zzph$$ExternalSyntheticApiModelOutline1 {

    public static ViewOutlineProvider m(AppBarLayout appBarLayout) {
        return appBarLayout.getOutlineProvider();
    }

    /**
     * Passing true asks JobScheduler to reschedule the job; passing false ends it.
     */
    public static void m(AppMeasurementJobService appMeasurementJobService,
            JobParameters params, boolean jobStatus) {
        appMeasurementJobService.jobFinished(params, jobStatus);
    }

    public static void m(AppBarLayout appBarLayout, boolean isCluster) {
        appBarLayout.setKeyboardNavigationCluster(isCluster);
    }

    public static void m(BottomAppBar bottomAppBar, int ambientShadowColor) {
        bottomAppBar.setOutlineAmbientShadowColor(ambientShadowColor);
    }

    public static void m(MaterialCardView cardView, boolean clip) {
        cardView.setClipToOutline(clip);
    }

    /**
     * Suffixed m$1 because m already has the same AppBarLayout and boolean parameter list.
     */
    public static void m$1(
            AppBarLayout appBarLayout, boolean isFocusBlocked) {
        appBarLayout.setTouchscreenBlocksFocus(isFocusBlocked);
    }

    /**
     * Suffixed m$1 because m already takes the same BottomAppBar and int parameters, for the
     * ambient shadow color.
     */
    public static void m$1(BottomAppBar bottomAppBar, int spotShadowColor) {
        bottomAppBar.setOutlineSpotShadowColor(spotShadowColor);
    }
}
