// Stand-in for GPUImage (a GPU renderer: the real one needs OpenGL ES, which the host here lacks).
// It holds the photo and its filter; no filter is ever set here, so the photo is as it is.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImage {

    private Bitmap image;

    void setImage(Bitmap image) {
        this.image = image;
    }

    /** The photo with the filter applied. */
    public Bitmap getBitmapWithFilterApplied() {
        // Returns this very bitmap unrendered, unlike the library, which draws a filtered copy
        // through OpenGL.
        return image;
    }
}
