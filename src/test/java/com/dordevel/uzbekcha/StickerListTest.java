/*
 * Robolectric tests of the two ways to add a sticker from bundled assets: the rvselect list, which
 * ic_sticker toggles, and the artist dialog opened by ic_sticker_two. A pick adds a sticker whose
 * tag is its asset path and closes the list or the dialog. The dialog's close icon adds nothing.
 */
package com.dordevel.uzbekcha;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The sticker list, and the artists' sticker sets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerListTest {

    @Test
    public void stickerButtonTogglesTheListAndAPickAddsASticker() {
        Edit edit = EditScreen.open(EditScreen.SAMPLE);
        RecyclerView list = edit.findViewById(R.id.rvselect);

        // The first click hides the list, and the second shows it again.
        EditScreen.click(edit, R.id.ic_sticker);
        assertEquals(View.GONE, list.getVisibility());
        EditScreen.click(edit, R.id.ic_sticker);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());

        EditScreen.clickItem(list, 1);

        // Position 1 gives item2.png. In these cases the asset numbers run one above the
        // zero-based positions, as with artist 1 and sticker 0 below.
        assertEquals("artistitems/item2.png", EditScreen.stickers(edit).get(0).getTag());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void artistDialogSwitchesArtistAndAPickAddsAStickerAndCloses() {
        Edit edit = EditScreen.open(EditScreen.SAMPLE);

        EditScreen.click(edit, R.id.ic_sticker_two);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView artists = dialog.findViewById(R.id.rcv_artists);
        RecyclerView stickers = dialog.findViewById(R.id.rcv_artis_selfies);
        TextView name = dialog.findViewById(R.id.tv_artist_name);
        assertEquals(58, artists.getAdapter().getItemCount());
        assertEquals("Adiz Rajabov", name.getText().toString());
        assertEquals(3, stickers.getAdapter().getItemCount());

        // Choosing artist 1 changes the name shown within the same dialog.
        EditScreen.clickItem(artists, 1);
        assertEquals("Afruza", name.getText().toString());
        EditScreen.clickItem(stickers, 0);

        assertEquals("stickers_2/sticker1.png", EditScreen.stickers(edit).get(0).getTag());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closeIconClosesTheArtistDialog() {
        Edit edit = EditScreen.open(EditScreen.SAMPLE);
        EditScreen.click(edit, R.id.ic_sticker_two);
        Dialog dialog = ShadowDialog.getLatestDialog();

        EditScreen.click(dialog.findViewById(R.id.dialog_close));

        assertFalse(dialog.isShowing());
        // Closing without a pick adds no sticker.
        assertTrue(EditScreen.stickers(edit).isEmpty());
    }
}
