/*
 * Robolectric tests of touch on stickers laid over the 320x240 photo, driven by EditScreen taps
 * and drags given in pixels. Selection is read through isFocusable. A sticker's content rect
 * locates its corner handles: top-left deletes, bottom-left changes how it draws, bottom-right
 * scales about the centre, and top-right edits. render() draws a view into a bitmap, so a change
 * of look is checked by comparing two renders.
 */
package com.dordevel.uzbekcha;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dordevel.uzbekcha.adapter.ColorPaletteAdapter;
import com.dordevel.uzbekcha.view.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Stickers on the photo, and the edit handle and double tap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerGestureTest {

    @Test
    public void tapSelectsAndBringsToFrontAndATapElsewhereClears() {
        Edit edit = EditScreen.open(EditScreen.SAMPLE);
        StickerView lower = EditScreen.addSticker(edit);
        StickerView upper = EditScreen.addSticker(edit);

        // Where the two overlap, the sticker drawn on top is the one selected.
        EditScreen.tap(edit, 160, 120);
        assertTrue(upper.isFocusable());
        assertFalse(lower.isFocusable());

        // Drags the selected upper sticker 100 px right, from 80..240 to 180..340, so x 100 now
        // lies only on the lower one.
        EditScreen.drag(edit, 160, 120, 260, 120);
        EditScreen.tap(edit, 100, 120);
        assertTrue(lower.isFocusable());
        assertFalse(upper.isFocusable());
        // Selecting the lower sticker moves it to index 1, after the upper one, which brings it to
        // the front.
        assertEquals(lower, EditScreen.stickers(edit).get(1));
        // (5, 5) lies outside both rects, so this tap clears the selection.
        EditScreen.tap(edit, 5, 5);
        assertFalse(lower.isFocusable() || upper.isFocusable());
    }

    @Test
    public void handlesMoveScaleFlipAndDeleteOnlyTheSelectedSticker() {
        Edit edit = EditScreen.open(EditScreen.SAMPLE);
        // The 200x160 asset is scaled to half the 320 px screen width and centred on the 320x240 photo.
        StickerView sticker = EditScreen.addSticker(edit);
        // Scaled to 160 wide, the asset becomes 160x128. The left edge is (320 - 160) / 2 = 80 and
        // the top is (240 - 128) / 2 = 56.
        assertEquals(new RectF(80, 56, 240, 184), sticker.getContentRect());

        // On an unselected sticker the delete handle's spot only selects it.
        EditScreen.tap(edit, 80, 56);
        assertTrue(sticker.isFocusable());
        assertEquals(sticker.getParent(), edit.findViewById(R.id.rlphoto));

        EditScreen.drag(edit, 160, 120, 180, 130);
        // The drag of 20, 10 shifts the rect by the same amounts.
        assertEquals(new RectF(100, 66, 260, 194), sticker.getContentRect());

        Bitmap before = render(sticker);
        // (100, 194) is the bottom-left corner after the move, and a tap there changes how the
        // sticker draws.
        EditScreen.tap(edit, 100, 194);
        assertFalse(before.sameAs(render(sticker)));

        // Twice the distance from the centre (180, 130) doubles the size.
        EditScreen.drag(edit, 260, 194, 340, 258);
        // (260, 194) is 80, 64 away from (180, 130), and (340, 258) is 160, 128 away, so the 160
        // px width becomes 320.
        assertEquals(320, sticker.getContentRect().width(), 0.5f);

        // Doubled about its centre, the rect now starts at 180 - 160 = 20 and 130 - 128 = 2, so
        // this tap hits the delete handle.
        EditScreen.tap(edit, 20, 2);
        assertTrue(EditScreen.stickers(edit).isEmpty());
    }

    @Test
    public void editHandleOnAStickerShowsThePaletteWhichSkipsAStickerThatIsNotColourable() {
        Edit edit = EditScreen.open(EditScreen.SAMPLE);
        StickerView sticker = EditScreen.addSticker(edit);
        EditScreen.tap(edit, 160, 120);
        Bitmap before = render(sticker);

        // (240, 56) is the top-right corner of the centred rect, which is the edit handle.
        EditScreen.tap(edit, 240, 56);

        RecyclerView list = edit.findViewById(R.id.rvselect);
        assertTrue(list.getAdapter() instanceof ColorPaletteAdapter);
        assertEquals(View.VISIBLE, list.getVisibility());
        EditScreen.clickItem(list, 17);
        // This sticker is not colourable, so picking colour 17 leaves its render unchanged.
        assertTrue(before.sameAs(render(sticker)));
    }

    @Test
    public void aColourableStickerTakesThePickedColour() {
        Edit edit = EditScreen.open(EditScreen.SAMPLE);
        // The sticker is built directly and never attached, so render() falls back to a 20x20
        // bitmap.
        StickerView sticker = new StickerView(edit, true);
        Bitmap shape = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        shape.eraseColor(Color.BLUE);
        sticker.setBitmap(shape, true);

        sticker.setStickerColor(Color.RED);

        assertEquals(Color.RED, render(sticker).getPixel(5, 5));
    }

    @Test
    public void editHandleOnATextStickerReopensItsStyleAndDoneRewritesIt() {
        Edit edit = EditScreen.open(EditScreen.SAMPLE);
        EditScreen.click(edit, R.id.ic_text);
        EditScreen.click(edit, R.id.ivcircle);
        ((EditText) edit.findViewById(R.id.edtext)).setText("Salom");
        EditScreen.menu(edit);
        StickerView sticker = EditScreen.stickers(edit).get(0);
        RectF bounds = sticker.getContentRect();
        EditScreen.tap(edit, bounds.centerX(), bounds.centerY());

        // The top-right corner of the text sticker is its edit handle, which reopens the panel
        // with the sticker's own text and style.
        EditScreen.tap(edit, bounds.right, bounds.top);

        EditText editor = edit.findViewById(R.id.edtext);
        assertEquals("Salom", editor.getText().toString());
        assertEquals(1, edit.findViewById(R.id.ivcircle).getTag());
        assertFalse(edit.findViewById(R.id.ic_text).isClickable());
        editor.setText("Xayr");
        EditScreen.menu(edit);
        assertEquals(1, EditScreen.stickers(edit).size());
        // The same sticker object is rewritten in place rather than replaced.
        assertEquals("Xayr", sticker.getText());

        // Done on a cleared text keeps the sticker and ends its editing, so the next text is new.
        bounds = sticker.getContentRect();
        // The bounds are read again just above because the new text may have changed the sticker's
        // size.
        EditScreen.tap(edit, bounds.right, bounds.top);
        editor.setText("");
        EditScreen.menu(edit);
        EditScreen.addText(edit, "Salom");
        assertEquals(2, EditScreen.stickers(edit).size());
        assertEquals("Xayr", sticker.getText());
    }

    @Test
    public void doubleTapOpensTheEditorOnlyOnATextSticker() {
        Edit edit = EditScreen.open(EditScreen.SAMPLE);
        EditScreen.addSticker(edit);
        EditScreen.tap(edit, 160, 120);
        EditScreen.tap(edit, 160, 120);
        assertEquals(View.GONE, edit.findViewById(R.id.rltext).getVisibility());
        EditScreen.click(edit, R.id.ic_sticker);
        EditScreen.click(edit, R.id.ic_sticker);

        StickerView text = EditScreen.addText(edit, "Salom");
        // Clears the selection, so the text sticker gets the same two taps from an unselected
        // state as the sticker above.
        EditScreen.tap(edit, 5, 5);
        RectF bounds = text.getContentRect();
        EditScreen.tap(edit, bounds.centerX(), bounds.centerY());
        EditScreen.tap(edit, bounds.centerX(), bounds.centerY());

        assertEquals(View.VISIBLE, edit.findViewById(R.id.rltext).getVisibility());
        assertEquals("Salom", ((EditText) edit.findViewById(R.id.edtext)).getText().toString());
        assertFalse(edit.findViewById(R.id.ic_sticker).isClickable());
    }

    private static Bitmap render(View view) {
        // A view that has not been laid out is 0 wide, and createBitmap rejects a zero size, hence
        // the 20 px fallback.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth() > 0 ? view.getWidth() : 20, view.getHeight() > 0 ? view.getHeight() : 20, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
