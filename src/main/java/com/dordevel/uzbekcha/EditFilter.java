/*
 * Shows the photo at the file path carried in the launching Intent's data, filling the screen with
 * an ImageView built in code.
 */
package com.dordevel.uzbekcha;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen after Edit. It is handed the saved photo as the Intent's data (a plain file path)
 * and shows it.
 */
public class EditFilter extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView photoView = new ImageView(this);
        // Decoded at full size, without sampling; where the file cannot be decoded the bitmap is
        // null and the view stays empty.
        photoView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getData().getPath()));
        setContentView(photoView);
    }
}
