package com.garmelin.app.utils.image.picker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garmelin.app.utils.image.picker.providers.FinishProvider
import com.garmelin.app.utils.image.picker.providers.GalleryProvider

/**
 * The screen-less step behind ImagePicker: it lets the user pick an image, re-encodes it through
 * FinishProvider (when extra.finish is on) and returns it as the result's data uri, with its path
 * in extra.file_path; RESULT_ERROR with extra.error on failure. The app has no camera or crop
 * provider: the camera option picks from the gallery too, and the image is handed on uncropped.
 */
class ImagePickerActivity : AppCompatActivity() {
    private lateinit var galleryProvider: GalleryProvider
    private lateinit var finishProvider: FinishProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        galleryProvider = GalleryProvider(this)
        finishProvider = FinishProvider(this)
        finishProvider.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState == null) galleryProvider.startIntent()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        finishProvider.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    fun setImage(uri: Uri) {
        if (finishProvider.isFinishRequired(uri)) finishProvider.startIntent(uri) else setResult(uri)
    }

    fun setFinishImage(uri: Uri) = setResult(uri)

    private fun setResult(uri: Uri) {
        setResult(Activity.RESULT_OK, Intent().setData(uri).putExtra(ImagePicker.EXTRA_FILE_PATH, uri.path))
        finish()
    }

    fun setError(message: String) {
        setResult(ImagePicker.RESULT_ERROR, Intent().putExtra(ImagePicker.EXTRA_ERROR, message))
        finish()
    }

    fun setResultCancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
