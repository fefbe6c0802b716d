package com.garmelin.app.utils.image.picker.providers

import android.content.ContextWrapper
import android.os.Bundle
import android.os.Environment
import androidx.annotation.StringRes
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.image.picker.ImagePickerActivity
import java.io.File

/**
 * One step of ImagePickerActivity, and a Context over it. A failed or cancelled step cleans up
 * through onFailure before the activity returns.
 */
abstract class BaseProvider(protected val activity: ImagePickerActivity) : ContextWrapper(activity) {

    /**
     * The given directory, or the app's own pictures directory.
     */
    fun getFileDir(path: String?): File =
        path?.let { File(it) } ?: getExternalFilesDir(Environment.DIRECTORY_DCIM) ?: filesDir

    protected fun setError(@StringRes errorRes: Int, e: Exception) {
        CrashlyticsUtils.logException(e)
        onFailure()
        activity.setError(getString(errorRes))
    }

    protected fun setResultCancel() {
        onFailure()
        activity.setResultCancel()
    }

    protected open fun onFailure() {}

    open fun onSaveInstanceState(outState: Bundle) {}

    open fun onRestoreInstanceState(savedInstanceState: Bundle?) {}
}
