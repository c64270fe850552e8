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
    public static void finishAnalyticsJob(AnalyticsJobService analyticsJobService, JobParameters jobParameters, boolean z) {
        analyticsJobService.jobFinished(jobParameters, z);
    }

    public static void finishJob(SystemJobService systemJobService, JobParameters jobParameters, boolean z) {
        systemJobService.jobFinished(jobParameters, z);
    }

    public static Application getApplication(SystemJobService systemJobService) {
        return systemJobService.getApplication();
    }

    public static Context getApplicationContext(SystemJobService systemJobService) {
        return systemJobService.getApplicationContext();
    }

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int i) {
        layoutParams.layoutInDisplayCutoutMode = i;
    }

    public static void startForeground(SystemForegroundService systemForegroundService, int i, Notification notification, int i2) {
        systemForegroundService.startForeground(i, notification, i2);
    }

    public static boolean stopAnalyticsJobResult(AnalyticsJobService analyticsJobService, int i) {
        return analyticsJobService.stopSelfResult(i);
    }
}
