// Stand-in per Google Analytics (com.google.android.gms.analytics, non servito da Maven Central):
// un JobService che non ha lavori da eseguire.
package com.google.android.gms.analytics;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class AnalyticsJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
