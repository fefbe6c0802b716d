/*
 * Opens an image picker and gives the chosen Uri to ImagePickerActivity, or reports an error or a
 * cancellation. The result launcher is registered while the provider is constructed. startIntent()
 * launches it with a gallery intent on Android 10 and above, or a cropper library chooser on older
 * versions.
 */
package com.garmelin.app.utils.image.picker.providers

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.garmelin.app.R
import com.garmelin.app.utils.image.picker.ImagePickerActivity
import com.garmelin.app.utils.misc.IntentUtils
import com.theartofdev.edmodo.cropper.CropImage

class GalleryProvider(activity: ImagePickerActivity) : BaseProvider(activity) {

    private val galleryResultLauncher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val resultCode = result.resultCode
            val data = result.data
            val uri = data?.data
            // An OK result without a data Uri counts as a failure; any other result code counts as
            // a cancellation.
            if (resultCode == Activity.RESULT_OK) {
                if (uri != null) activity.setImage(uri)
                else setError(
                    R.string.toast_something_went_wrong,
                    Exception("Failed to pick Gallery image")
                )
            } else setResultCancel()
        }

    private val mimeTypes: Array<String>

    init {
        val args = activity.intent.extras ?: Bundle()
        // A missing extra gives an empty array, which is passed to the gallery intent as is.
        mimeTypes = args.getStringArray("extra.mime_types") ?: emptyArray()
    }

    fun startIntent() {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            IntentUtils.getGalleryIntent(this, mimeTypes)
        } else CropImage.getPickImageChooserIntent(this, getString(R.string.pick_gallery), false, false)
        galleryResultLauncher.launch(intent)
    }
}
