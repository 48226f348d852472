/*
 * Robolectric tests of leaving the Edit screen and of its banner slot. With nothing changed, the
 * close icon finishes the activity at once. Once a sticker is added, Back shows a dialog, and the
 * tests address its three buttons by position, as found by walking the dialog's window. Position 2
 * dismisses and stays, position 1 saves one image and finishes, and position 0 finishes without
 * writing. Each answer needs a fresh back(), since an answered dialog is gone.
 */
package com.dordevel.uzbekcha;

import android.Manifest;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leaving the editor, and the banner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeaveTest {

    @Test
    public void withoutChangesTheCloseIconCloses() {
        Edit edit = EditScreen.open(EditScreen.SAMPLE);

        EditScreen.close(edit);

        assertTrue(edit.isFinishing());
    }

    @Test
    public void withChangesBackAsksAndEachAnswerDoesItsPart() {
        // Runs AsyncTask work on the calling thread, so the save started by the button has
        // finished before the toast and the file are checked.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The permission is granted up front so that the save goes ahead; SaveTest shows that
        // otherwise the permission is requested instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Edit edit = EditScreen.open(EditScreen.SAMPLE);
        EditScreen.addSticker(edit);

        List<Button> buttons = back(edit);
        // The order follows collect's depth-first walk of the dialog's views, and the indexes used
        // below rely on it.
        assertEquals(Arrays.asList("YO'Q", "HA", "QAYTISH"), texts(buttons));
        EditScreen.click(buttons.get(2));
        // Every dialog shown so far must be closed, not only the latest.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        assertFalse(edit.isFinishing());

        EditScreen.click(back(edit).get(1));
        assertEquals(edit.getString(R.string.saving_succes), ShadowToast.getTextOfLatestToast());
        // Exactly one file, the saved image, sits in the Uzbekcha folder of app storage.
        assertEquals(1, new File(edit.getFilesDir(), "Uzbekcha").list().length);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void withChangesNoClosesWithoutSaving() {
        Edit edit = EditScreen.open(EditScreen.SAMPLE);
        EditScreen.addSticker(edit);

        EditScreen.click(back(edit).get(0));

        assertTrue(edit.isFinishing());
        // The folder is not even created when nothing is saved.
        assertFalse(new File(edit.getFilesDir(), "Uzbekcha").exists());
    }

    @Test
    public void aBannerIsLoadedAndItsContainerHiddenWhenNoneFills() {
        Edit edit = EditScreen.open(EditScreen.SAMPLE);

        ViewGroup container = edit.findViewById(R.id.adView);
        assertTrue(container.getChildAt(0) instanceof AdView);
        // The banner view is in place, yet its container is hidden while no ad has filled it.
        assertEquals(View.GONE, container.getVisibility());
    }

    /** Back pressed as the system sends it; answers the buttons of the dialog it shows. */
    private static List<Button> back(Edit edit) {
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        EditScreen.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<Button> buttons = new ArrayList<>();
        // Starting from the decor view finds buttons at any depth of the dialog's window, whatever
        // its layout.
        collect(dialog.getWindow().getDecorView(), buttons);
        return buttons;
    }

    /**
     * Walks depth-first, visiting children in index order. A Button is taken without looking
     * inside it, and views that are neither buttons nor groups are skipped.
     */
    private static void collect(View view, List<Button> buttons) {
        if (view instanceof Button) {
            buttons.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }

    private static List<String> texts(List<Button> buttons) {
        List<String> texts = new ArrayList<>();
        for (Button button : buttons) {
            texts.add(button.getText().toString());
        }
        return texts;
    }
}
