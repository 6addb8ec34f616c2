/*
 * Runs a live wallpaper that draws a saved photo slightly enlarged and shifts it with device tilt.
 * The app stores the image through saveParallaxBitmap, and each engine reads that same file from
 * filesDir when it is created and again whenever it becomes visible. Gravity or accelerometer
 * readings set a target offset, the current offset eases toward it, and drawFrame redraws on each
 * sensor event while visible; the listener is removed when the wallpaper is hidden or its surface
 * is destroyed.
 */
package com.miroza.app.live

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import java.io.File
import java.io.FileOutputStream

class ParallaxWallpaperService : WallpaperService() {

    override fun onCreateEngine(): Engine = ParallaxEngine()

    inner class ParallaxEngine : Engine(), SensorEventListener {
        private var sensorManager: SensorManager? = null
        private var gravitySensor: Sensor? = null
        private var bitmap: Bitmap? = null

        private var targetX = 0f
        private var targetY = 0f
        private var currentX = 0f
        private var currentY = 0f
        private var visible = false

        private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            sensorManager = getSystemService(SENSOR_SERVICE) as? SensorManager
            gravitySensor = sensorManager?.getDefaultSensor(Sensor.TYPE_GRAVITY)
                ?: sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            reloadBitmap()
        }

        private fun reloadBitmap() {
            // FILE_NAME is where saveParallaxBitmap writes; if the file is missing, the previous
            // bitmap, or none, is kept.
            val file = File(filesDir, FILE_NAME)
            if (!file.exists()) {
                return
            }
            bitmap = BitmapFactory.decodeFile(file.absolutePath)
        }

        override fun onVisibilityChanged(isVisible: Boolean) {
            visible = isVisible
            if (isVisible) {
                // Reloading each time the wallpaper is shown picks up an image saved while it was
                // hidden.
                reloadBitmap()
                gravitySensor?.let {
                    sensorManager?.registerListener(
                        this,
                        it,
                        SensorManager.SENSOR_DELAY_UI
                    )
                }
                drawFrame()
            } else {
                sensorManager?.unregisterListener(this)
            }
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            super.onSurfaceDestroyed(holder)
            visible = false
            sensorManager?.unregisterListener(this)
        }

        override fun onSensorChanged(event: SensorEvent) {
            if (!visible) return

            val sensitivity = 6f
            // Readings are in m/s²: dividing by 6 and clamping gives -1..1, so 3 becomes 0.5 and a
            // full 9.8 on one axis clamps to 1.
            targetX = (event.values[0] / sensitivity).coerceIn(-1f, 1f)
            targetY = (event.values[1] / sensitivity).coerceIn(-1f, 1f)

            val easing = 0.14f
            // Each event moves the offset 14% of the remaining gap: going from 0 toward 1 it
            // reaches 0.14, then 0.2604, which smooths sensor jitter.
            currentX += (targetX - currentX) * easing
            currentY += (targetY - currentY) * easing

            drawFrame()
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

        private fun drawFrame() {
            val holder = surfaceHolder
            var canvas: Canvas? = null
            try {
                canvas = holder.lockCanvas()
            } catch (_: Exception) {
                return
            }
            if (canvas == null) return

            try {
                canvas.drawColor(Color.BLACK)
                val bmp = bitmap ?: return

                val viewW = canvas.width
                val viewH = canvas.height

                // The cover-fit scale is enlarged by 10%, which leaves spare image on at least one
                // axis to pan across. Example: a 1000x2000 view and a 1000x1000 bitmap give scale
                // 2.2, a 2200x2200 draw, and maximum shifts of 600 and 100.
                val scale = maxOf(
                    viewW.toFloat() / bmp.width.toFloat(),
                    viewH.toFloat() / bmp.height.toFloat()
                ) * 1.10f

                val drawW = (bmp.width * scale).toInt()
                val drawH = (bmp.height * scale).toInt()

                val maxShiftX = ((drawW - viewW) / 2f).coerceAtLeast(0f)
                val maxShiftY = ((drawH - viewH) / 2f).coerceAtLeast(0f)

                val left = ((viewW - drawW) / 2f + currentX * maxShiftX).toInt()
                // Y is subtracted, so on the vertical axis tilt moves the image the opposite way
                // to X; in the example above, currentX 1 puts the left edge at 0.
                val top = ((viewH - drawH) / 2f - currentY * maxShiftY).toInt()

                val dst = Rect(left, top, left + drawW, top + drawH)
                canvas.drawBitmap(bmp, null, dst, paint)
            } finally {
                holder.unlockCanvasAndPost(canvas)
            }
        }
    }

    companion object {
        private const val FILE_NAME = "active_parallax_wallpaper.jpg"

        fun saveParallaxBitmap(context: Context, bitmap: Bitmap): File {
            val file = File(context.filesDir, FILE_NAME)
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 92, out)
            }
            return file
        }
    }
}
