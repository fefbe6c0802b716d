/*
 * Shows a chooser dialog for picking an image from the gallery or camera, or for removing the
 * current image, and turns the chosen option into an Intent for ImagePickerActivity. The Intent is
 * built through Builder, which holds every option in private fields seeded from the companion
 * defaults. getBundle copies all of those fields into extras under the EXTRA_ keys. The finished
 * Intent is handed to the caller's ActivityResultLauncher, and getError reads the error string
 * back from a result Intent.
 */
package com.garmelin.app.utils.image.picker

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.garmelin.app.R
import com.garmelin.app.utils.misc.IntentUtils
import com.garmelin.app.utils.misc.PickerUtils
import com.theartofdev.edmodo.cropper.CropImageView.CropShape
import java.io.File

class ImagePicker {

    companion object {
        const val RESULT_ERROR = 64

        // extras (options)
        const val EXTRA_IMAGE_PROVIDER = "extra.image_provider"
        const val EXTRA_MIME_TYPES = "extra.mime_types"
        const val EXTRA_CROP = "extra.crop"
        const val EXTRA_FINISH = "extra.finish"
        const val EXTRA_CROP_SHAPE = "extra.crop_shape"
        const val EXTRA_CROP_X = "extra.crop_x"
        const val EXTRA_CROP_Y = "extra.crop_y"
        const val EXTRA_MAX_WIDTH = "extra.max_width"
        const val EXTRA_MAX_HEIGHT = "extra.max_height"
        const val EXTRA_SAVE_DIRECTORY = "extra.save_directory"
        const val EXTRA_COMPRESS_QUALITY = "extra.compress_quality"

        // extras (result)
        const val EXTRA_ERROR = "extra.error"
        const val EXTRA_FILE_PATH = "extra.file_path"

        // default options
        const val DEFAULT_CROP = true
        const val DEFAULT_FINISH = true
        /**
         * Matches the value shape() stores for CropShape.OVAL; every other shape becomes 0.
         */
        const val DEFAULT_CROP_SHAPE = 1 // OVAL
        /**
         * Used as the default for both maxWidth and maxHeight.
         */
        const val DEFAULT_IMAGE_MAX_SIZE = 650
        const val DEFAULT_COMPRESS_QUALITY = 90 // 90%
        const val DEFAULT_CROP_X = 1
        const val DEFAULT_CROP_Y = 1

        /**
         * These factories are private, so startImagePicker is the only route in this file that
         * creates a Builder.
         */
        private fun with(activity: Activity): Builder {
            return Builder(activity)
        }

        private fun with(fragment: Fragment): Builder {
            return Builder(fragment)
        }

        /**
         * Returns null when the result Intent is null or has no error extra.
         */
        fun getError(data: Intent?): String? {
            return data?.getStringExtra(EXTRA_ERROR)
        }

        /**
         * Passes no shape or aspect, so the Builder keeps its defaults: oval shape, crop enabled
         * at 1:1 and a 650 by 650 limit.
         */
        fun startDefaultImagePicker(
            activity: Activity,
            launcher: ActivityResultLauncher<Intent>,
            removeClick: (() -> Unit)? = null
        ) {
            startImagePicker(
                activity = activity,
                launcher = launcher,
                shape = null,
                aspectX = null,
                aspectY = null,
                removeClick = removeClick
            )
        }

        fun startImagePicker(
            activity: Activity,
            launcher: ActivityResultLauncher<Intent>,
            shape: CropShape?,
            aspectX: Int?,
            aspectY: Int?,
            removeClick: (() -> Unit)? = null
        ) {
            // list of picker options
            val options = linkedMapOf(
                PickerOption.GALLERY to activity.getString(R.string.image_picker_pick_from_gallery)
            )
            // The camera row is added only when a camera app is found, so the dialog can show as
            // few as one row.
            if (IntentUtils.isCameraAppAvailable(activity)) {
                options[PickerOption.CAMERA] = activity.getString(R.string.image_picker_camera_picture)
            }
            // The remove row is shown only when a callback is given to handle it.
            if (removeClick != null) {
                options[PickerOption.REMOVE] = activity.getString(R.string.image_picker_remove_image)
            }

            val onClickListener = DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                // The dialog rows come from options.values in insertion order, so the row index
                // picks the matching key. For example, with no camera and a remove callback, which
                // 1 is REMOVE.
                val option = options.keys.toTypedArray()[which]
                val intent = when(option) {
                    PickerOption.GALLERY -> {
                        with(activity)
                            .provider(ImagePickerProvider.GALLERY)
                    }
                    PickerOption.CAMERA -> {
                        with(activity)
                            .provider(ImagePickerProvider.CAMERA)
                    }
                    // Removing runs the callback and yields no Intent, so nothing is launched.
                    PickerOption.REMOVE -> {
                        removeClick?.invoke()
                        null
                    }
                }
                intent?.let {
                    // The default oval shape is replaced only when a shape is given.
                    shape?.let { intent.shape(shape) }
                    // Both aspect values must be present. They are also used as the maximum result
                    // size, so aspect 4 and 3 sets maxWidth 4 and maxHeight 3.
                    if (aspectX != null && aspectY != null) {
                        intent.crop(aspectX, aspectY)
                        intent.maxResultSize(aspectX, aspectY)
                    }
                    // The built Intent goes straight to the launcher, so the result comes back
                    // through the launcher's callback.
                    intent.createIntent { launcher.launch(it) }
                }
            }
            // The option labels are passed in the same order as options.keys, which the click
            // listener depends on.
            PickerUtils.pickListDialog(
                activity,
                null,
                null,
                options.values.toTypedArray(),
                onClickListener,
                0,
                null,
                0,
                null
            )
        }

        enum class PickerOption {
            GALLERY, CAMERA, REMOVE
        }
    }

    enum class ImagePickerProvider {
        GALLERY, CAMERA
    }

    @Suppress("MemberVisibilityCanBePrivate")
    class Builder {
        private val activity: Activity
        private var fragment: Fragment? = null
        private var imageProvider: ImagePickerProvider = ImagePickerProvider.GALLERY
        /**
         * Default gallery filter; galleryMimeTypes replaces the whole array.
         */
        private var mimeTypes: Array<String> = arrayOf("image/png", "image/jpg", "image/jpeg")
        private var crop: Boolean = DEFAULT_CROP
        private var finish: Boolean = DEFAULT_FINISH
        private var cropShape: Int = DEFAULT_CROP_SHAPE
        private var cropX: Int = DEFAULT_CROP_X
        private var cropY: Int = DEFAULT_CROP_Y
        private var maxWidth: Int = DEFAULT_IMAGE_MAX_SIZE
        private var maxHeight: Int = DEFAULT_IMAGE_MAX_SIZE
        private var compressQuality: Int = DEFAULT_COMPRESS_QUALITY
        private var saveDir: String? = null

        constructor(activity: Activity) {
            this.activity = activity
        }

        constructor(fragment: Fragment) {
            // requireActivity throws IllegalStateException if the fragment is not attached, so
            // this constructor must run while the fragment is attached.
            this.activity = fragment.requireActivity()
            this.fragment = fragment
        }

        fun provider(imageProvider: ImagePickerProvider): Builder {
            this.imageProvider = imageProvider
            return this
        }

        fun galleryMimeTypes(mimeTypes: Array<String>): Builder {
            this.mimeTypes = mimeTypes
            return this
        }

        fun crop(enable: Boolean = true): Builder {
            this.crop = enable
            return this
        }

        fun finish(enable: Boolean = true): Builder {
            this.finish = enable
            return this
        }

        fun shape(shape: CropShape): Builder {
            // Only the oval shape and everything else are told apart, as the integers 1 and 0.
            this.cropShape = when (shape) {
                CropShape.OVAL -> 1
                else -> 0
            }
            return this
        }

        /**
         * Setting an aspect ratio also turns cropping on, even after an earlier crop(false).
         */
        fun crop(x: Int, y: Int): Builder {
            this.cropX = x
            this.cropY = y
            return crop(true)
        }

        /**
         * Same as crop(1, 1), which is also the default ratio.
         */
        fun cropSquare(): Builder {
            return crop(1, 1)
        }

        /**
         * These values are written to the max width and height extras unchanged.
         */
        fun maxResultSize(width: Int, height: Int): Builder {
            this.maxWidth = width
            this.maxHeight = height
            return this
        }

        fun compressQuality(quality: Int): Builder {
            this.compressQuality = quality
            return this
        }

        fun saveDir(path: String): Builder {
            this.saveDir = path
            return this
        }

        fun saveDir(file: File): Builder {
            this.saveDir = file.absolutePath
            return this
        }

        /**
         * Every field is written on each call, so the receiver always gets a complete set. The
         * provider is stored by its enum name, and saveDir is stored as null when it was never
         * set.
         */
        private fun getBundle(): Bundle {
            return Bundle().apply {
                putString(EXTRA_IMAGE_PROVIDER, imageProvider.toString())
                putStringArray(EXTRA_MIME_TYPES, mimeTypes)
                putBoolean(EXTRA_CROP, crop)
                putBoolean(EXTRA_FINISH, finish)
                putInt(EXTRA_CROP_SHAPE, cropShape)
                putInt(EXTRA_CROP_X, cropX)
                putInt(EXTRA_CROP_Y, cropY)
                putInt(EXTRA_MAX_WIDTH, maxWidth)
                putInt(EXTRA_MAX_HEIGHT, maxHeight)
                putInt(EXTRA_COMPRESS_QUALITY, compressQuality)
                putString(EXTRA_SAVE_DIRECTORY, saveDir)
            }
        }

        /**
         * Targets ImagePickerActivity explicitly and always uses the activity as the context, even
         * when the Builder was made from a fragment.
         */
        private fun createIntent(): Intent {
            return Intent(activity, ImagePickerActivity::class.java).apply {
                putExtras(getBundle())
            }
        }

        /**
         * Public entry point that passes the Intent to a callback instead of returning it;
         * startImagePicker uses it to launch.
         */
        fun createIntent(onResult: (Intent) -> Unit) {
            onResult(createIntent())
        }
    }
}
