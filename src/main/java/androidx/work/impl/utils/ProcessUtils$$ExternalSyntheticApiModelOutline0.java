/*
 * Static helpers that forward to platform calls on job services, a foreground service and window
 * layout parameters. The class has no state, and each method passes its arguments straight to one
 * instance call or field write.
 */
package androidx.work.impl.utils;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobParameters;
import android.content.Context;
import android.view.WindowManager;

import androidx.work.impl.background.systemjob.SystemJobService;
import androidx.work.impl.foreground.SystemForegroundService;

import com.google.android.gms.analytics.AnalyticsJobService;

// Static wrappers around platform API calls on services and window parameters.
public final class ProcessUtils$$ExternalSyntheticApiModelOutline0 {
    /**
     * Tells the job scheduler this job is done; true for wantsReschedule asks the system to run it
     * again under the job's back-off policy.
     */
    public static void finishAnalyticsJob(AnalyticsJobService analyticsJobService, JobParameters jobParameters, boolean wantsReschedule) {
        analyticsJobService.jobFinished(jobParameters, wantsReschedule);
    }

    public static void finishJob(SystemJobService systemJobService, JobParameters jobParameters, boolean wantsReschedule) {
        systemJobService.jobFinished(jobParameters, wantsReschedule);
    }

    public static Application getApplication(SystemJobService systemJobService) {
        return systemJobService.getApplication();
    }

    public static Context getApplicationContext(SystemJobService systemJobService) {
        return systemJobService.getApplicationContext();
    }

    /**
     * This field exists only from API level 28, so callers must check the platform version first.
     */
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int mode) {
        layoutParams.layoutInDisplayCutoutMode = mode;
    }

    /**
     * This three-argument overload of startForeground exists only from API level 29.
     */
    public static void startForeground(SystemForegroundService systemForegroundService, int id, Notification notification, int foregroundServiceType) {
        systemForegroundService.startForeground(id, notification, foregroundServiceType);
    }

    /**
     * True only when startId matches the latest start request, which stops the service; an older
     * id leaves it running.
     */
    public static boolean stopAnalyticsJobResult(AnalyticsJobService analyticsJobService, int startId) {
        return analyticsJobService.stopSelfResult(startId);
    }
}
