/*
 * Static forwarding helpers. Each method takes a receiver object as its first argument and passes
 * the remaining arguments unchanged to one Android framework method on it, returning that method's
 * result where there is one. The methods share no state and need no call order, and the overload
 * used is chosen only by parameter types. Several wrapped framework methods exist only on newer
 * Android releases, so calling one on an older release fails at call time.
 */
package androidx.work;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobParameters;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.impl.background.systemjob.SystemJobService;
import androidx.work.impl.foreground.SystemForegroundService;

import com.Fenvirix.xd.TbilisiLiveBus.Bus_watch_service;
import com.Fenvirix.xd.TbilisiLiveBus.MainActivity;
import com.Fenvirix.xd.TbilisiLiveBus.TableFragment;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

public final class Constraints$Builder$$ExternalSyntheticApiModelOutline0 {

    public static Application m(SystemJobService systemJobService) {
        return systemJobService.getApplication();
    }

    /**
     * Named m_2 because an m overload with the same single SystemJobService parameter already
     * exists and returns the Application.
     */
    public static Context m_2(SystemJobService systemJobService) {
        return systemJobService.getApplicationContext();
    }

    public static Context m(JobInfoSchedulerService jobInfoSchedulerService) {
        return jobInfoSchedulerService.getApplicationContext();
    }

    /**
     * Returns the first sticky broadcast that matches the filter, or null if there is none; the
     * int is passed straight through as the receiver flags.
     */
    public static Intent m(Bus_watch_service busWatchService,
            BroadcastReceiver broadcastReceiver, IntentFilter intentFilter,
            int systemDefineExportedFlag) {
        return busWatchService.registerReceiver(broadcastReceiver, intentFilter,
                systemDefineExportedFlag);
    }

    /**
     * getSystemService(Class) yields null when the class is not a supported system service, so
     * callers must null-check the result.
     */
    public static Object m(MainActivity mainActivity, Class systemJobClass) {
        return mainActivity.getSystemService(systemJobClass);
    }

    public static Object m(TableFragment fragment, Class systemJobClass) {
        return fragment.getSystemService(systemJobClass);
    }

    public static void m(WindowManager.LayoutParams layoutParams,
            int alwaysMode) {
        layoutParams.layoutInDisplayCutoutMode = alwaysMode;
    }

    /**
     * The result arrives later in the activity's permission-result callback, tagged with the same
     * requestCode.
     */
    public static void m(
            FragmentActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void m(ViewPager2 viewPager2, Context context,
            int[] viewPager2Styleable, AttributeSet attributeSet,
            TypedArray typedArrayStyleable, int savedDefStyleAttr, int attrsStyleDefRes) {
        viewPager2.saveAttributeDataForStyleable(context, viewPager2Styleable, attributeSet,
                typedArrayStyleable, savedDefStyleAttr, attrsStyleDefRes);
    }

    /**
     * Passing true asks JobScheduler to reschedule the job under its backoff policy; passing false
     * marks the job done.
     */
    public static void m(
            SystemJobService systemJobService, JobParameters params, boolean jobStatus) {
        systemJobService.jobFinished(params, jobStatus);
    }

    /**
     * The notification id must not be zero, and the last argument declares the foreground service
     * type.
     */
    public static void m(
            SystemForegroundService systemForegroundService, int notificationId,
            Notification notification, int foregroundServiceTypeSystemJob) {
        systemForegroundService.startForeground(notificationId, notification,
                foregroundServiceTypeSystemJob);
    }

    public static void m(Bus_watch_service service, int notificationId,
            Notification notification, int foregroundServiceTypeSystemJob) {
        service.startForeground(notificationId, notification,
                foregroundServiceTypeSystemJob);
    }

    public static void m(JobInfoSchedulerService jobInfoSchedulerService,
            JobParameters params, boolean jobStatus) {
        jobInfoSchedulerService.jobFinished(params, jobStatus);
    }
}
