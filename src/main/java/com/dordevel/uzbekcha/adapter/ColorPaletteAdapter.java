/*
 * Colour swatches sized to fit a given cell; the text colour adapter's binding and tap handling
 * are reused, and only the swatch size differs.
 */
package com.dordevel.uzbekcha.adapter;

import android.content.Context;
import android.view.View;

import com.dordevel.uzbekcha.view.DisplayUtils;

/** The colour swatches for recolouring a sticker, itemSize pixels square; a tap hands over the code. */
public class ColorPaletteAdapter extends TextColorAdapter {

    public interface ColorPickListener extends ItemClickListener {
        void onItemClick(View view, String colorCode);
    }

    private final int itemSize;

    public ColorPaletteAdapter(String[] colors, Context context, int itemSize) {
        super(colors, context);
        this.itemSize = itemSize;
    }

    public void setOnItemClickListener(ColorPickListener listener) {
        setListener(listener);
    }

    /**
     * Example: itemSize 120 px at density 2 gives 8 px margins per side and a 104 px swatch; max
     * keeps the size at zero when itemSize is smaller than both margins.
     */
    @Override
    View createItemView() {
        // The swatch and its margins fill itemSize.
        int size = Math.max(0, itemSize - 2 * DisplayUtils.dpToPx(context, 4));
        return sized(new View(context), size, size);
    }
}
