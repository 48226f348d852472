// Stand-in for GPUImage (a GPU renderer: the real one needs OpenGL, which the host here lacks):
// the view that shows the photo through its GPUImage.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GPUImageView extends ImageView {

    private final GPUImage gpuImage = new GPUImage();

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.setImage(bitmap);
        // Shows the bitmap as a plain drawable, whereas the library renders it through OpenGL.
        setImageBitmap(gpuImage.getBitmapWithFilterApplied());
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }
}
