/*
 * Robolectric tests of the save that Edit's menu action starts. The @Before hook makes AsyncTask
 * work run inline, so each menu() call has finished writing before the asserts run. With the
 * permission granted, the image is written, entered into the media store and handed to EditFilter.
 * Without it, the permission is requested, or a rationale is shown first. A blocked folder ends in
 * the error toast.
 */
package com.dordevel.uzbekcha;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saving, and the next screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {

    /**
     * JUnit builds a new instance for each test, so these fields are resolved again for every
     * test.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    // External storage is not mounted here, so Edit saves into app storage.
    private final File saveDirectory = new File(application.getFilesDir(), "Uzbekcha");

    @Before
    public void runTasksAtOnce() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void nextSavesTheJpegAndOpensEditFilter() {
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Edit edit = EditScreen.open(EditScreen.SAMPLE);
        EditScreen.addSticker(edit);

        EditScreen.menu(edit);

        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(EditFilter.class.getName(), next.getComponent().getClassName());
        // The saved file's path comes from the intent's data URI, and the extra below must hold
        // just its name.
        File saved = new File(next.getData().getPath());
        assertEquals(saveDirectory, saved.getParentFile());
        assertEquals(saved.getName(), next.getStringExtra("filenomi"));
        int photoWidth = edit.findViewById(R.id.rlphoto).getWidth();
        // The saved JPEG must be exactly as wide as the laid-out rlphoto view.
        assertEquals(photoWidth, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        ShadowContentResolver resolver = shadowOf(application.getContentResolver());
        // Robolectric records each insert. The first must target external images and point DATA at
        // the saved file.
        ContentValues row = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        assertEquals(saved.getPath(), row.getAsString(MediaStore.Images.Media.DATA));

        EditFilter filter = Robolectric.buildActivity(EditFilter.class, next).setup().get();
        // The first child of the content frame is cast to ImageView, and its drawable must be as
        // wide as the saved image.
        ImageView shown = (ImageView) ((ViewGroup) filter.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(photoWidth, shown.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void withoutPermissionItIsAskedAndNothingIsWritten() {
        Edit edit = EditScreen.open(EditScreen.SAMPLE);

        EditScreen.menu(edit);

        // No permission is granted in this test, so menu() requests it instead of saving, and the
        // folder is never made.
        assertEquals(102, shadowOf(edit).getLastRequestedPermission().requestCode);
        assertFalse(saveDirectory.exists());
    }

    @Test
    public void whereARationaleIsDueItIsShownFirstAndOkAsks() {
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Edit edit = EditScreen.open(EditScreen.SAMPLE);

        EditScreen.menu(edit);

        // With a rationale due, nothing is requested until the rationale dialog's positive button
        // is clicked.
        assertNull(shadowOf(edit).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        EditScreen.click(rationale.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(102, shadowOf(edit).getLastRequestedPermission().requestCode);
    }

    @Test
    public void aFailedWriteShowsTheSavingError() throws Exception {
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain file takes the folder's path, so making the folder and writing into it both
        // fail. createNewFile returns false if something is already there, and the assert stops
        // the test in that case.
        assertTrue(saveDirectory.createNewFile());
        Edit edit = EditScreen.open(EditScreen.SAMPLE);

        EditScreen.menu(edit);

        assertEquals(application.getString(R.string.saving_error), ShadowToast.getTextOfLatestToast());
        // Null means no activity was started after the failed write.
        assertNull(shadowOf(edit).getNextStartedActivity());
    }
}
