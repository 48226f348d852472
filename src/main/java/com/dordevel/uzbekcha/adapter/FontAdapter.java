/*
 * Lists fonts as a white sample text drawn in each font, loaded from the app's assets when an item
 * is bound; tapping a sample passes its asset path to the pick listener.
 */
package com.dordevel.uzbekcha.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A sample text per font asset path, in that font; a tap hands over the path. */
public class FontAdapter extends ItemAdapter {

    public interface FontPickListener extends ItemClickListener {
        void onItemClick(View view, String fontPath);
    }

    public FontAdapter(String[] fontPaths, Context context) {
        super(fontPaths, context);
    }

    public void setOnItemClickListener(FontPickListener listener) {
        setListener(listener);
    }

    @Override
    View createItemView() {
        TextView sample = new TextView(context);
        sample.setText("Abc");
        sample.setTextColor(Color.WHITE);
        // Size in scaled pixels, so it follows the user's font size setting.
        sample.setTextSize(24);
        sample.setGravity(Gravity.CENTER);
        // Width follows the sample text; height fills the list's height.
        return sized(sample, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The typeface is created again from the asset on every bind, including binds of recycled
     * views.
     */
    @Override
    void bindItem(View view, String fontPath) {
        ((TextView) view).setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
    }
}
