/*
 * A home-screen widget whose tap applies a random wallpaper to both the home and lock screens.
 * onUpdate gives each widget a click that broadcasts a custom action back to this provider.
 * onReceive handles that action off the main thread and reports the result in a toast.
 */
package com.miroza.app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.Toast
import com.miroza.app.R
import com.miroza.app.MiroZaApp
import com.miroza.app.util.WallpaperActions
import com.miroza.app.util.WallpaperTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NextWallpaperWidget : AppWidgetProvider() {

    companion object {
        /**
         * onReceive compares against this string, so the broadcast sent by a tap must carry
         * exactly this action.
         */
        const val ACTION_NEXT_WALLPAPER = "com.miroza.app.ACTION_NEXT_WALLPAPER"
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
    ) {
        for (widgetId in appWidgetIds) {
            val intent = Intent(context, NextWallpaperWidget::class.java).apply {
                action = ACTION_NEXT_WALLPAPER
            }
            // The widget id serves as the request code, so each widget gets its own PendingIntent
            // rather than sharing one.
            val pending = PendingIntent.getBroadcast(
                context,
                widgetId,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
            val views = RemoteViews(context.packageName, R.layout.widget_next_wallpaper)
            views.setOnClickPendingIntent(R.id.widget_root, pending)
            appWidgetManager.updateAppWidget(widgetId, views)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Calling super first lets the base provider keep dispatching standard widget broadcasts
        // such as updates to onUpdate.
        super.onReceive(context, intent)
        if (intent.action == ACTION_NEXT_WALLPAPER) {
            // goAsync keeps the broadcast open after onReceive returns; finish in the finally
            // block must run on every path to close it.
            val pending = goAsync()
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // If the context is not a MiroZaApp or no wallpaper comes back, nothing
                    // is applied and no toast appears.
                    val app = context.applicationContext as? MiroZaApp
                    val random = app?.repository?.getRandomWallpaper()
                    if (random != null) {
                        WallpaperActions.applyWallpaper(
                            context,
                            random.imageUrl,
                            WallpaperTarget.BOTH,
                        )
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context, "Applied: ${random.title}", Toast.LENGTH_SHORT).show()
                        }
                    }
                } catch (e: Exception) {
                    // Any exception from fetching or applying ends up here and shows the failure
                    // toast.
                    withContext(Dispatchers.Main) {
                        Toast.makeText(context, "Could not fetch next wallpaper", Toast.LENGTH_SHORT).show()
                    }
                } finally {
                    pending.finish()
                }
            }
        }
    }
}
