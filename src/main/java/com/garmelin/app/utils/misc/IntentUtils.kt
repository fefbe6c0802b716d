package com.garmelin.app.utils.misc

import android.content.Context
import android.content.Intent
import android.provider.MediaStore

object IntentUtils {
    fun isCameraAppAvailable(context: Context): Boolean =
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).resolveActivity(context.packageManager) != null

    /**
     * Opens any app that hands back an image of one of the mime types.
     */
    fun getGalleryIntent(context: Context, mimeTypes: Array<String>): Intent =
        Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            addCategory(Intent.CATEGORY_OPENABLE)
            if (mimeTypes.isNotEmpty()) putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        }
}
