// Stand-in for Android Image Cropper's CropImageView (not served by the Maven registry): only its crop shapes are used, as settings; no cropping is done.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    public enum CropShape {
        RECTANGLE,
        OVAL
    }
}
