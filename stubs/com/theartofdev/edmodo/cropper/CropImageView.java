// Stand-in for CropImageView of Android-Image-Cropper (com.theartofdev.edmodo.cropper, not served):
// only its Guidelines enum is used (the stand-in CropImageActivity shows no crop view).
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
