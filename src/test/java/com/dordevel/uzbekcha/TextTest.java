/*
 * Robolectric tests of text mode. ic_text opens the rltext panel, and typing in edtext updates the
 * afltext preview. The font, colour, align and circle controls restyle that preview; font and
 * colour each load rvtext with their own list. menu() acts as Done and turns the preview into a
 * StickerView that carries the text and style. Done on empty text, Back and the close icon all
 * close the panel and add nothing.
 */
package com.dordevel.uzbekcha;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordevel.uzbekcha.view.StickerView;
import com.dordevel.uzbekcha.view.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Text mode, its controls, and Done, Back and the close icon. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest {

    @Test
    public void styledTextBecomesATextStickerOnDone() {
        Edit edit = EditScreen.open(EditScreen.SAMPLE);
        TextView preview = edit.findViewById(R.id.afltext);
        RecyclerView controlList = edit.findViewById(R.id.rvtext);

        EditScreen.click(edit, R.id.ic_text);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.rltext).getVisibility());
        ((EditText) edit.findViewById(R.id.edtext)).setText("Salom");
        assertEquals("Salom", preview.getText().toString());

        Typeface defaultFont = preview.getTypeface();
        EditScreen.click(edit, R.id.ivchangefont);
        // rvtext is shared, so the item count shows which list is loaded: 2 fonts here, 35 colours
        // below.
        assertEquals(2, controlList.getAdapter().getItemCount());
        EditScreen.clickItem(controlList, 1);
        assertNotEquals(defaultFont, preview.getTypeface());

        EditScreen.click(edit, R.id.ivchangecolor);
        assertEquals(35, controlList.getAdapter().getItemCount());
        EditScreen.clickItem(controlList, 17);
        // Position 17 of the colour list is #e60012, and the sticker keeps it as that hex string.
        assertEquals(Color.parseColor("#e60012"), preview.getCurrentTextColor());

        EditScreen.click(edit, R.id.ivalign);
        // The mask drops the vertical bits, so only the horizontal alignment is compared. Each
        // click moves it on, first to left, then to right.
        assertEquals(Gravity.LEFT, preview.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        EditScreen.click(edit, R.id.ivalign);
        assertEquals(Gravity.RIGHT, preview.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        EditScreen.click(edit, R.id.ivcircle);
        assertEquals(1.6f, preview.getShadowRadius(), 0.001f);

        EditScreen.menu(edit);

        StickerView sticker = EditScreen.stickers(edit).get(0);
        assertEquals("Salom", sticker.getText());
        assertEquals("#e60012", sticker.getColor());
        assertNotEquals(ViewUtils.DEFAULT_FONT, sticker.getFont());
        assertEquals(3, sticker.getAlign());
        assertEquals(1, sticker.getCircle());
        assertEquals(View.GONE, edit.findViewById(R.id.rltext).getVisibility());
    }

    @Test
    public void emptyTextBackAndCloseAddNothing() {
        Edit edit = EditScreen.open(EditScreen.SAMPLE);

        EditScreen.click(edit, R.id.ic_text);
        EditScreen.menu(edit);
        assertEquals(View.GONE, edit.findViewById(R.id.rltext).getVisibility());

        EditScreen.click(edit, R.id.ic_text);
        ((EditText) edit.findViewById(R.id.edtext)).setText("Salom");
        // onKeyDown is called alone, with no up event, and that alone is enough to close the
        // panel.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, edit.findViewById(R.id.rltext).getVisibility());

        EditScreen.click(edit, R.id.ic_text);
        ((EditText) edit.findViewById(R.id.edtext)).setText("Salom");
        EditScreen.close(edit);
        assertEquals(View.GONE, edit.findViewById(R.id.rltext).getVisibility());

        // None of the three exits added a sticker.
        assertTrue(EditScreen.stickers(edit).isEmpty());
    }
}
