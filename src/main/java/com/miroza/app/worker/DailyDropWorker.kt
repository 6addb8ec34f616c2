/*
 * Posts a notification about the home feed's wallpaper of the day from a daily background job.
 * syncSchedule enqueues or cancels one named 24-hour periodic job. Each run fetches the home feed,
 * and if it has a wallpaper of the day, showNotification makes sure the channel exists. It then
 * posts a notification that opens MainActivity when tapped and dismisses itself.
 */
package com.miroza.app.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.miroza.app.MainActivity
import com.miroza.app.R
import com.miroza.app.MiroZaApp
import java.util.concurrent.TimeUnit

/**
 * Daily background notification announcing the Wallpaper of the Day.
 * Scheduled via [WorkManager].
 */
class DailyDropWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        // Without MiroZaApp there is no repository, so the run fails without retry.
        val app = applicationContext as? MiroZaApp ?: return Result.failure()
        return try {
            val home = app.repository.getHome()
            // A missing wallpaper of the day is a normal outcome: the run succeeds and posts
            // nothing.
            val wotd = home.wallpaperOfTheDay ?: return Result.success()
            
            showNotification(wotd.title, wotd.categoryName)
            Result.success()
        } catch (e: Exception) {
            // A network or other exception asks WorkManager to rerun with backoff.
            Result.retry()
        }
    }

    private fun showNotification(title: String, category: String) {
        val nm = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O. Creating the same channel id again on later runs
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Daily Wallpaper Drops",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            nm.createNotificationChannel(channel)
        }

        val launchIntent = Intent(applicationContext, MainActivity::class.java).apply {
            // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP
            // removes activities above an existing MainActivity instead of stacking a new one.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for request code 101 and refreshes its
        // intent. Android 12 and later require an explicit mutability flag such as FLAG_IMMUTABLE.
        val pi = PendingIntent.getActivity(
            applicationContext,
            101,
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // The channel id matches the one created above; versions before O ignore it.
        val notif = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("✦ Today's MiroZa Spotlight")
            .setContentText("\"$title\" ($category) is ready to preview & apply.")
            .setAutoCancel(true)
            .setContentIntent(pi)
            .build()
        
        // With a fixed NOTIF_ID, each day's post replaces an earlier one that is still showing.
        nm.notify(NOTIF_ID, notif)
    }

    companion object {
        private const val WORK_NAME = "miroza_daily_drop_notif"
        private const val CHANNEL_ID = "miroza_daily_drops"
        private const val NOTIF_ID = 4401

        /**
         * Disabling cancels the job by name. Enabling enqueues a 24-hour job that needs only a
         * network connection, and UPDATE keeps a single job under that name across repeated calls.
         */
        fun syncSchedule(context: Context, enabled: Boolean) {
            val wm = WorkManager.getInstance(context)
            if (!enabled) {
                wm.cancelUniqueWork(WORK_NAME)
                return
            }

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val req = PeriodicWorkRequestBuilder<DailyDropWorker>(24, TimeUnit.HOURS)
                .setConstraints(constraints)
                .build()
            wm.enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.UPDATE, req)
        }
    }
}
