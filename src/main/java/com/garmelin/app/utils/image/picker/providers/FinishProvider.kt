/*
 * Draws a picked image onto a white background and saves it as a JPEG in a directory named by the
 * launching intent, then passes the file's Uri to ImagePickerActivity. Options are read once in
 * init. The output file is held in mFinishImageFile, which survives instance state and is removed
 * by delete() or onFailure().
 */
package com.garmelin.app.utils.image.picker.providers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.garmelin.app.R
import com.garmelin.app.utils.image.picker.ImagePickerActivity
import com.garmelin.app.utils.misc.FileUriUtils
import com.garmelin.app.utils.misc.FileUtils

import java.io.File
import java.io.FileOutputStream

class FinishProvider(activity: ImagePickerActivity) : BaseProvider(activity) {

    companion object {
        private const val STATE_FINISH_FILE = "state.finish_file"
    }

    private val mFinish: Boolean
    private val mCompressQuality: Int
    private val mFileDir: File
    private var mFinishImageFile: File? = null

    /**
     * Without extras an empty Bundle is used, so the defaults apply: finishing on and quality 90.
     */
    init {
        val args = activity.intent.extras ?: Bundle()
        mFinish = args.getBoolean("extra.finish", true)
        mCompressQuality = args.getInt("extra.compress_quality", 90)
        mFileDir = getFileDir(args.getString("extra.save_directory"))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(STATE_FINISH_FILE, mFinishImageFile)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        // A null bundle or absent key leaves no file tracked, so delete() then does nothing.
        mFinishImageFile = savedInstanceState?.getSerializable(STATE_FINISH_FILE) as File?
    }

    /**
     * The Uri is ignored; the answer is only the extra.finish flag.
     */
    fun isFinishRequired(uri: Uri) = isFinishEnabled()

    fun startIntent(uri: Uri) {
        finishImage(uri)
    }

    private fun finishImage(uri: Uri) {
        if (uri == Uri.EMPTY) {
            setError(R.string.toast_something_went_wrong, Exception("Failed to finish image: empty uri"))
            return
        }

        mFinishImageFile = FileUtils.getImageFile(mFileDir)
        // The work runs only if the file from FileUtils exists; otherwise the error at the end is
        // reported.
        mFinishImageFile?.takeIf { it.exists() }?.let {
            try {
                val image = BitmapFactory.decodeFile(FileUriUtils.getRealPath(this, uri))
                val output = Bitmap.createBitmap(image.width, image.height, image.config ?: Bitmap.Config.ARGB_8888)
                val canvas = Canvas(output)
                // Painting white first makes transparent pixels come out white, as JPEG keeps no
                // alpha.
                canvas.drawColor(ContextCompat.getColor(this, R.color.white))
                canvas.drawBitmap(image, 0f, 0f, null)
                val stream = FileOutputStream(mFinishImageFile)
                try {
                    output.compress(Bitmap.CompressFormat.JPEG, mCompressQuality, stream)
                    stream.flush()
                } finally {
                    stream.close()
                    // The canvas and both bitmaps are released once the JPEG is written or fails;
                    // none is used after this.
                    canvas.setBitmap(null)
                    image.recycle()
                    output.recycle()
                }
                // Reached only after the write succeeds; any exception while decoding, drawing or
                // writing goes to setError instead.
                activity.setFinishImage(Uri.fromFile(mFinishImageFile))
            } catch (e: Exception) {
                setError(R.string.toast_something_went_wrong, e)
            }

            return
        }

        setError(R.string.toast_something_went_wrong, Exception("Failed to create finish image file"))
    }

    override fun onFailure() {
        delete()
    }

    fun delete() {
        mFinishImageFile?.delete()
        mFinishImageFile = null
    }

    fun isFinishEnabled() = mFinish
}
