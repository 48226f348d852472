/*
 * Requests a runtime permission for activities that extend this one, either straight away or after
 * the user has read a rationale and pressed OK.
 */
package com.dordevel.uzbekcha;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class BaseActivity extends AppCompatActivity {

    /**
     * Asks the system for the permission. Where Android says a rationale should be shown first,
     * the rationale is shown in a dialog and its OK asks. The answer arrives in
     * onRequestPermissionsResult with the request code.
     */
    public void requestPermission(final String permission, String rationale, final int requestCode) {
        // True when the user has already turned the request down once without choosing not to be
        // asked again; then the rationale is shown first.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            // Only OK asks; closing the dialog any other way leaves the permission unrequested,
            // and no result arrives.
            new AlertDialog.Builder(this)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ActivityCompat.requestPermissions(BaseActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }
}
