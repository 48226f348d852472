package com.dordevel.uzbekcha.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.dordevel.uzbekcha.view.DisplayUtils;

/** A swatch per colour code for recolouring a sticker, itemSize pixels square; a tap hands over the code. */
public class ColorPaletteAdapter extends ItemAdapter {

    public interface ColorPickListener {
        void onItemClick(View view, String colorCode);
    }

    private final int itemSize;
    private ColorPickListener listener;

    public ColorPaletteAdapter(String[] colors, Context context, int itemSize) {
        super(colors, context);
        this.itemSize = itemSize;
    }

    public void setOnItemClickListener(ColorPickListener listener) {
        this.listener = listener;
    }

    @Override
    View createItemView() {
        // The swatch and its margins fill itemSize.
        int size = Math.max(0, itemSize - 2 * DisplayUtils.dpToPx(context, 4));
        return sized(new View(context), size, size);
    }

    @Override
    void bindItem(View view, String colorCode) {
        view.setBackgroundColor(Color.parseColor(colorCode));
    }

    @Override
    void onItemClick(View view, String colorCode) {
        if (listener != null) {
            listener.onItemClick(view, colorCode);
        }
    }
}
