// Stand-in for Android Image Cropper (not served by the Maven registry): a plain image chooser; the picked image is handed on uncropped.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;

public final class CropImage {
    private CropImage() {
    }

    /** The system's own chooser over ACTION_GET_CONTENT for images; it offers what the device has. */
    public static Intent getPickImageChooserIntent(Context context, CharSequence title, boolean includeDocuments, boolean includeCamera) {
        return Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), title);
    }
}
