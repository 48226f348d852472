/*
 * Shows each sticker asset as a 64 dp square thumbnail and hands the tapped sticker's asset path
 * to the click listener.
 */
package com.dordevel.uzbekcha.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dordevel.uzbekcha.bitmap.BitmapLoader;
import com.dordevel.uzbekcha.view.DisplayUtils;

/** A thumbnail per sticker asset path; a tap hands over that item's path. */
public class StickerAdapter extends ItemAdapter {

    public interface StickerClickListener extends ItemClickListener {
        void onItemClick(View view, String stickerPath);
    }

    public StickerAdapter(String[] assetPaths, Context context) {
        super(assetPaths, context);
    }

    public void setOnItemClickListener(StickerClickListener listener) {
        setListener(listener);
    }

    @Override
    View createItemView() {
        int size = DisplayUtils.dpToPx(context, 64);
        return sized(new ImageView(context), size, size);
    }

    /**
     * Decoded on every bind, sampled by a power of two to fit 200 by 200 pixels; an 800 by 600
     * asset is sampled by 4 to 200 by 150. A null result from an unreadable asset leaves the view
     * empty.
     */
    @Override
    void bindItem(View view, String stickerPath) {
        ((ImageView) view).setImageBitmap(BitmapLoader.decodeAsset(context, new int[]{200, 200}, stickerPath));
    }
}
