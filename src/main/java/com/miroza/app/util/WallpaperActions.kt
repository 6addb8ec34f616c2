/*
 * Downloads wallpaper images through Coil as software bitmaps and runs them through an optional
 * pipeline of crop framing, color grade with vignette, soft blur and dimming. The result goes to
 * WallpaperManager, an app-private vault folder, MediaStore or the parallax live wallpaper
 * service. applyWallpaper runs all four steps in that order, while the other entry points skip
 * some of them. Each suspend entry point switches to Dispatchers.IO and wraps its work in
 * runCatching, so download, decode and storage failures come back as a failed Result. Each
 * processing step returns its input bitmap unchanged when its setting is near neutral.
 */
package com.miroza.app.util

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.miroza.app.data.model.Wallpaper
import com.miroza.app.live.ParallaxWallpaperService
import java.io.File
import java.io.FileOutputStream
import kotlin.math.hypot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Wallpaper helpers: image processing, applying, saving, sharing and cache handling.
 */
object WallpaperActions {
    /** Builds the 4x5 color matrix values for a grade (saturation, contrast and warmth). */
    fun buildColorMatrixValues(grade: ColorGrade): FloatArray {
        // Saturation is clamped to 0..2, where 0 gives grayscale and 1 leaves colors as they are.
        val satMatrix = ColorMatrix().apply { setSaturation(grade.saturation.coerceIn(0f, 2f)) }
        val contrast = grade.contrast.coerceIn(0.6f, 1.8f)
        // The offset keeps mid-gray fixed, since 128*c + (1-c)*128 = 128. With contrast 1.5 the
        // offset is -64, so 200 maps to 236 and 50 maps to 11.
        val translate = (1f - contrast) * 128f
        val warmth = grade.warmth.coerceIn(-0.4f, 0.4f)
        // Warmth scales red up and blue down by at most 0.4*0.45 = 18%. For example, warmth 0.4 at
        // contrast 1 gives a red gain of 1.18 and a blue gain of 0.82.
        val crossFilter = ColorMatrix(
            floatArrayOf(
                contrast * (1f + warmth * 0.45f),
                0f, 0f, 0f, translate,
                0f, contrast, 0f, 0f, translate,
                0f, 0f, contrast * (1f - warmth * 0.45f), 0f, translate,
                0f, 0f, 0f, 1f, 0f,
            ),
        )
        // preConcat makes saturation act on the pixel first, with contrast and warmth applied to
        // its output.
        crossFilter.preConcat(satMatrix)
        // The result is the 20 floats of the 4x5 matrix in row-major order, ready for
        // ColorMatrix(FloatArray).
        return crossFilter.array
    }

    /** Apply vibe color grade to a bitmap (returns a new graded bitmap). */
    private fun applyColorGrade(source: Bitmap, grade: ColorGrade): Bitmap {
        // When the grade is default, the same source instance is returned with no copy.
        if (grade.isDefault) return source
        // Drawing into a fresh ARGB_8888 bitmap leaves the source unmodified.
        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.colorFilter = ColorMatrixColorFilter(ColorMatrix(buildColorMatrixValues(grade)))
        canvas.drawBitmap(source, 0f, 0f, paint)

        val vignette = grade.vignette.coerceIn(0f, 0.9f)
        // Vignette strengths of 0.02 or less are treated as off.
        if (vignette > 0.02f) {
            val cx = output.width / 2f
            val cy = output.height / 2f
            // The radius is half the diagonal, so the gradient reaches the corners; for 1080x1920
            // that is about 1101 px. The floor of 1 keeps RadialGradient from getting a zero
            // radius on a 1x1 bitmap.
            val radius = hypot(cx.toDouble(), cy.toDouble()).toFloat().coerceAtLeast(1f)
            val vignettePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // The inner 48% of the radius stays clear, then the gradient darkens to black at
                // alpha 235*vignette at the corners, which is 211 at the 0.9 cap.
                shader = RadialGradient(
                    cx,
                    cy,
                    radius,
                    intArrayOf(
                        Color.TRANSPARENT,
                        Color.TRANSPARENT,
                        Color.argb((235 * vignette).toInt(), 0, 0, 0),
                    ),
                    floatArrayOf(0f, 0.48f, 1f),
                    Shader.TileMode.CLAMP,
                )
            }
            // The vignette is painted over the already graded pixels, so it is not affected by the
            // color matrix.
            canvas.drawRect(0f, 0f, output.width.toFloat(), output.height.toFloat(), vignettePaint)
        }
        return output
    }

    /**
     * allowHardware(false) forces a software bitmap, because hardware bitmaps cannot be drawn into
     * a software Canvas or compressed. The function returns null on a failed request or when the
     * drawable is not a BitmapDrawable.
     */
    suspend fun fetchBitmap(context: Context, imageUrl: String): Bitmap? = withContext(Dispatchers.IO) {
        val request = ImageRequest.Builder(context)
            .data(imageUrl)
            .allowHardware(false)
            .build()
        val loader = Coil.imageLoader(context)
        val result = loader.execute(request)
        val drawable = (result as? SuccessResult)?.drawable
        (drawable as? BitmapDrawable)?.bitmap
    }

    /**
     * Soft blur via downscale/upscale.
     */
    private fun applySoftBlur(source: Bitmap, blurFraction: Float): Bitmap {
        val fraction = blurFraction.coerceIn(0f, 1f)
        if (fraction <= 0.02f) return source
        // The divisor runs from 2 to 20. At fraction 0.5 it is 11, so a 1080 px wide image is
        // shrunk to 98 px before scaling back.
        val divisor = 2f + 18f * fraction
        val sw = (source.width / divisor).toInt().coerceAtLeast(16)
        // Each side is kept at 16 px or more, so a strong blur never collapses to a few pixels.
        val sh = (source.height / divisor).toInt().coerceAtLeast(16)
        val small = Bitmap.createScaledBitmap(source, sw, sh, true)
        // Filtered upscaling of the small copy smears detail, which is what gives the blur.
        return Bitmap.createScaledBitmap(small, source.width, source.height, true)
    }

    private fun applyDimOverlay(source: Bitmap, dimFraction: Float): Bitmap {
        // Dimming is capped at 0.75, which gives an overlay alpha of 191.
        val fraction = dimFraction.coerceIn(0f, 0.75f)
        if (fraction <= 0.01f) return source
        // A mutable copy is needed because Canvas cannot draw into an immutable bitmap, and it
        // also keeps the input untouched.
        val output = source.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(output)
        val paint = Paint().apply {
            color = Color.argb((255 * fraction).toInt(), 0, 0, 0)
        }
        canvas.drawRect(0f, 0f, output.width.toFloat(), output.height.toFloat(), paint)
        return output
    }

    /**
     * Crop into the source bitmap for zoom/pan framing. [cropScale] 1.0 = no zoom; higher zooms in.
     * Offsets are fractions (-1..1) of available pan range.
     */
    private fun applyCropFraming(
        source: Bitmap,
        cropScale: Float,
        offsetXFraction: Float,
        offsetYFraction: Float,
    ): Bitmap {
        // Zoom is clamped to 1..3, and anything at or below 1.02 skips cropping.
        val scale = cropScale.coerceIn(1f, 3f)
        if (scale <= 1.02f) return source
        val cropW = (source.width / scale).toInt().coerceAtLeast(100)
        val cropH = (source.height / scale).toInt().coerceAtLeast(100)
        // The maximum pan in each direction is half of the pixels left outside the crop.
        val maxOffsetX = (source.width - cropW) / 2f
        val maxOffsetY = (source.height - cropH) / 2f
        // A positive X fraction moves the window toward the left edge. For width 1080 at scale 2,
        // cropW is 540 and maxOffsetX is 270, so offset 0 gives left 270, offset 0.5 gives 135 and
        // offset 1 gives 0. The coerceIn absorbs rounding.
        val left = ((source.width - cropW) / 2f - offsetXFraction.coerceIn(-1f, 1f) * maxOffsetX)
            .toInt()
            .coerceIn(0, source.width - cropW)
        val top = ((source.height - cropH) / 2f - offsetYFraction.coerceIn(-1f, 1f) * maxOffsetY)
            .toInt()
            .coerceIn(0, source.height - cropH)
        // The returned bitmap is the smaller cropped region; it is not scaled back up to the
        // source size.
        return Bitmap.createBitmap(source, left, top, cropW, cropH)
    }

    suspend fun applyWallpaper(
        context: Context,
        imageUrl: String,
        target: WallpaperTarget,
        dimFraction: Float = 0f,
        blurFraction: Float = 0f,
        cropScale: Float = 1f,
        offsetXFraction: Float = 0f,
        offsetYFraction: Float = 0f,
        colorGrade: ColorGrade = ColorGrade(),
    ): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching<Unit> {
            val rawBitmap = fetchBitmap(context, imageUrl)
                ?: throw IllegalStateException("Could not download wallpaper image")
            // Crop comes before grading so the vignette is centered on the framed area, and blur
            // and dim are applied last on the graded image.
            val framed = applyCropFraming(rawBitmap, cropScale, offsetXFraction, offsetYFraction)
            val graded = applyColorGrade(framed, colorGrade)
            val bitmap = applyDimOverlay(applySoftBlur(graded, blurFraction), dimFraction)
            val manager = WallpaperManager.getInstance(context)
            // BOTH sets the home and lock screens in one call by OR-ing the two flags.
            val which = when (target) {
                WallpaperTarget.HOME -> WallpaperManager.FLAG_SYSTEM
                WallpaperTarget.LOCK -> WallpaperManager.FLAG_LOCK
                WallpaperTarget.BOTH -> WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK
            }
            // No visible-crop hint is passed, and true allows the wallpaper to be backed up.
            manager.setBitmap(bitmap, null, true, which)
        }
    }

    /** Apply from offline vault file (already processed when saved). */
    suspend fun applyFromLocalFile(
        context: Context,
        filePath: String,
        target: WallpaperTarget = WallpaperTarget.BOTH,
    ): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching<Unit> {
            // decodeFile yields null for a missing or undecodable file, which becomes a failed
            // Result.
            val bmp = BitmapFactory.decodeFile(filePath)
                ?: throw IllegalStateException("Offline vault file not found")
            val manager = WallpaperManager.getInstance(context)
            val which = when (target) {
                WallpaperTarget.HOME -> WallpaperManager.FLAG_SYSTEM
                WallpaperTarget.LOCK -> WallpaperManager.FLAG_LOCK
                WallpaperTarget.BOTH -> WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK
            }
            // The stored file is set as is, with no further processing.
            manager.setBitmap(bmp, null, true, which)
        }
    }

    /**
     * Download the image, apply the optional vibe grade and save it to the app-private offline vault.
     */
    suspend fun saveToOfflineVault(
        context: Context,
        wallpaper: Wallpaper,
        colorGrade: ColorGrade = ColorGrade(),
    ): Result<File> = withContext(Dispatchers.IO) {
        runCatching {
            val rawBitmap = fetchBitmap(context, wallpaper.imageUrl)
                ?: throw IllegalStateException("Could not download wallpaper for Offline Vault")
            // Only the color grade is baked into vault copies; crop, blur and dim are not applied
            // here.
            val bitmap = applyColorGrade(rawBitmap, colorGrade)
            // mkdirs is harmless when the folder already exists.
            val vaultDir = File(context.filesDir, "offline_vault").apply { mkdirs() }
            // The name depends only on the wallpaper id, so saving the same wallpaper again
            // overwrites its earlier vault file.
            val outputFile = File(vaultDir, "wp_${wallpaper.id}.jpg")
            FileOutputStream(outputFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 94, out)
            }
            outputFile
        }
    }

    suspend fun applyDualPair(
        context: Context,
        lockImageUrl: String,
        homeImageUrl: String,
        dimFraction: Float = 0f,
        blurFraction: Float = 0f,
    ): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching<Unit> {
            // The lock image is used raw, and only the home image gets blur and dim. Both
            // downloads finish before any wallpaper is set, so a failed download changes nothing.
            val lockBitmap = fetchBitmap(context, lockImageUrl)
                ?: throw IllegalStateException("Could not download lock wallpaper")
            val homeBitmap = fetchBitmap(context, homeImageUrl)
                ?.let { applyDimOverlay(applySoftBlur(it, blurFraction), dimFraction) }
                ?: throw IllegalStateException("Could not download home wallpaper")
            val manager = WallpaperManager.getInstance(context)
            // The lock screen is set first, so if setting the home screen then throws, the lock
            // screen has already changed.
            manager.setBitmap(lockBitmap, null, true, WallpaperManager.FLAG_LOCK)
            manager.setBitmap(homeBitmap, null, true, WallpaperManager.FLAG_SYSTEM)
        }
    }

    /**
     * Saves the processed image for the parallax live wallpaper and opens the system live wallpaper picker for it.
     */
    suspend fun launchLiveParallax(
        context: Context,
        imageUrl: String,
        dimFraction: Float = 0f,
        blurFraction: Float = 0f,
        colorGrade: ColorGrade = ColorGrade(),
    ): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            val rawBitmap = fetchBitmap(context, imageUrl)
                ?: throw IllegalStateException("Could not download wallpaper image")
            val graded = applyColorGrade(rawBitmap, colorGrade)
            val bitmap = applyDimOverlay(applySoftBlur(graded, blurFraction), dimFraction)
            // The processed bitmap is handed to ParallaxWallpaperService.saveParallaxBitmap before
            // the picker opens.
            ParallaxWallpaperService.saveParallaxBitmap(context, bitmap)
            // The extra preselects this app's parallax service in the system live wallpaper
            // picker.
            val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).apply {
                putExtra(
                    WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    ComponentName(context, ParallaxWallpaperService::class.java),
                )
                // NEW_TASK lets the picker start from a non-Activity context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Download / save wallpaper image to public Pictures/MiroZa; returns the file name.
     */
    suspend fun saveToGallery(
        context: Context,
        wallpaper: Wallpaper,
        colorGrade: ColorGrade = ColorGrade(),
    ): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            val rawBitmap = fetchBitmap(context, wallpaper.imageUrl)
                ?: throw IllegalStateException("Could not download wallpaper image")
            val bitmap = applyColorGrade(rawBitmap, colorGrade)
    
            // The title is lowercased and each run of other characters becomes one underscore, so
            // "Neon Dreams #2!" becomes "neon_dreams_2". A title with no letters or digits falls
            // back to wallpaper_<id>.
            val cleanTitle = wallpaper.title.lowercase()
                .replace("[^a-z0-9]+".toRegex(), "_")
                .trim('_')
                .ifBlank { "wallpaper_${wallpaper.id}" }
    
            // The millisecond timestamp keeps repeated saves of the same wallpaper from sharing a
            // name.
            val filename = "MiroZa_${cleanTitle}_${System.currentTimeMillis()}.jpg"
    
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Modern MediaStore Insertion (Android 10+)
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/MiroZa")
                    // IS_PENDING 1 keeps the entry hidden from other apps while its bytes are
                    // still being written.
                    put(MediaStore.Images.Media.IS_PENDING, 1)
                }
    
                val resolver = context.contentResolver
                val imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    ?: throw IllegalStateException("Failed to create MediaStore entry")
    
                // use is fine with a null stream here, and the explicit check turns it into a
                // failed Result.
                resolver.openOutputStream(imageUri).use { outputStream ->
                    if (outputStream == null) throw IllegalStateException("Failed to open output stream")
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream)
                }
    
                // Clearing first means only IS_PENDING = 0 is sent, which publishes the finished
                // image.
                contentValues.clear()
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                resolver.update(imageUri, contentValues, null, null)
            } else {
                // Legacy Public Storage Path (API < 29)
                val picturesDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MiroZa")
                // On older versions the folder is created directly on shared storage if it is
                // missing.
                if (!picturesDir.exists()) picturesDir.mkdirs()
                val outputFile = File(picturesDir, filename)
    
                FileOutputStream(outputFile).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)
                }
            }
            // Only the display file name is returned, not a Uri or full path.
            filename
        }
    }

    /**
     * Share wallpaper info/link as plain text via the system chooser.
     */
    fun shareWallpaper(context: Context, wallpaper: Wallpaper) {
        // The shared text embeds the remote image URL, not a local file.
        val shareText = "Check out \"${wallpaper.title}\" (${wallpaper.categoryName}) on MiroZa!\n${wallpaper.imageUrl}"
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, wallpaper.title)
            putExtra(Intent.EXTRA_TEXT, shareText)
        }
        // The chooser lets the user pick a target app each time.
        context.startActivity(Intent.createChooser(intent, "Share Wallpaper"))
    }

    /**
     * Disk usage of the wallpaper cache folder, in MB.
     */
    fun getCacheSizeMb(context: Context): Double {
        // Files anywhere under cacheDir/wallpaper_cache are summed recursively, and folders are
        // skipped.
        val cacheDir = context.cacheDir.resolve("wallpaper_cache")
        if (!cacheDir.exists()) return 0.0

        var totalBytes = 0L
        cacheDir.walkTopDown().forEach { file ->
            if (file.isFile) totalBytes += file.length()
        }

        // Bytes are divided by 1,048,576, so 5,242,880 bytes is reported as 5.0.
        return totalBytes.toDouble() / (1024 * 1024)
    }

    /**
     * Clears Coil's memory and disk image caches.
     */
    suspend fun clearImageCache(context: Context) = withContext(Dispatchers.IO) {
        // The default Coil loader's caches are nullable, so clear is only called on the ones that
        // exist.
        Coil.imageLoader(context).memoryCache?.clear()
        Coil.imageLoader(context).diskCache?.clear()
    }
}
