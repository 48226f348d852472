/*
 * Launches Edit on a chosen photo under Robolectric and saves a PNG of the whole window, so the
 * screen can be seen without a device. Native graphics mode makes drawing produce real pixels, and
 * the qualifiers fix a 360 by 640 dp screen at xhdpi, which is 720 by 1280 pixels.
 */
package com.dordevel.uzbekcha;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric is the host. Launches Edit on the photo given as -Dphoto=<file> (by
 * default the sample photo) and writes what the screen shows to target/edit-screen.png.
 * Not a test: its name keeps it out of the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditStart {

    @Test
    public void start() throws Exception {
        String photo = System.getProperty("photo", EditScreen.SAMPLE.getAbsolutePath());
        Edit edit = EditScreen.open(new File(photo));

        View screen = edit.getWindow().getDecorView();
        // Sized to the decor view as the launch laid it out.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File out = new File("target/edit-screen.png");
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Edit opened on " + photo + "; screen written to " + out.getAbsolutePath());
    }
}
