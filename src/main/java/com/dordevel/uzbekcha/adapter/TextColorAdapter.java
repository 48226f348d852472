/*
 * Shows one 40 dp square per colour code, filled with that colour, and passes the tapped code to
 * the pick listener; the colour palette adapter extends it.
 */
package com.dordevel.uzbekcha.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.dordevel.uzbekcha.view.DisplayUtils;

/** A swatch per colour code for the text; a tap hands over the code. */
public class TextColorAdapter extends ItemAdapter {

    public interface TextColorPickListener extends ItemClickListener {
        void onItemClick(View view, String colorCode);
    }

    public TextColorAdapter(String[] colors, Context context) {
        super(colors, context);
    }

    public void setOnItemClickListener(TextColorPickListener listener) {
        setListener(listener);
    }

    @Override
    View createItemView() {
        int size = DisplayUtils.dpToPx(context, 40);
        return sized(new View(context), size, size);
    }

    @Override
    void bindItem(View view, String colorCode) {
        // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on a code it cannot read.
        view.setBackgroundColor(Color.parseColor(colorCode));
    }
}
