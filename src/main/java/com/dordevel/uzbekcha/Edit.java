/*
 * Runs the photo editing screen: the cropped image named by the launching intent is decoded,
 * shrunk to the screen width and shown through a GPU image view, and the user layers image
 * stickers and text stickers over it inside photoLayout. dispatchTouchEvent intercepts touches to
 * focus, recolor, re-edit or double-tap stickers. editMode switches the toolbar button between
 * Next and Done while the text panel is open. Saving first checks write permission; SaveTask then
 * captures photoLayout's drawing cache as a JPEG, registers it in the media store, and either
 * opens the filter screen or finishes. Each artist's stickers come from a numbered asset folder
 * chosen in a dialog, so the dialog's list order has to match the name list and the folder
 * numbers.
 */
package com.dordevel.uzbekcha;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dordevel.uzbekcha.adapter.ColorPaletteAdapter;
import com.dordevel.uzbekcha.adapter.FontAdapter;
import com.dordevel.uzbekcha.adapter.StickerAdapter;
import com.dordevel.uzbekcha.adapter.TextColorAdapter;
import com.dordevel.uzbekcha.bitmap.BitmapLoader;
import com.dordevel.uzbekcha.bitmap.BitmapScaler;
import com.dordevel.uzbekcha.view.DisplayUtils;
import com.dordevel.uzbekcha.view.StickerView;
import com.dordevel.uzbekcha.view.ViewUtils;
import com.dordevel.uzbekcha.artist.ArtistAdapter;
import com.dordevel.uzbekcha.artist.ArtistItem;
import com.dordevel.uzbekcha.artist.ArtistPickListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import c.a.a.a_2.k;
import c.a.a.a_2.l;
import c.a.a.a_2.n;
import c.a.a.a_2.o;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import me.grantland.widget.AutofitTextView;

/**
 * Implements ArtistPickListener so the artist row can report a picked position through
 * onArtistSelected. Much of the screen state lives in the fields below and is read by several
 * listeners, so the order in which onCreate binds views matters.
 */
public class Edit extends BaseActivity implements ArtistPickListener {

    private GPUImageView gpuImageView;       // Cropped photo image view
    private RelativeLayout backLayout;       // Container of the photo layout
    private RelativeLayout photoLayout;      // photo layout of effects and stickers
    private RelativeLayout textLayout;       // Text effects layout
    private RecyclerView stickerList;        // RecyclerView for stickers / colors
    private RecyclerView fontList;           // RecyclerView for fonts / colors of text
    private ImageView photoPreview;          // Final photo preview
    private ImageView stickerIcon;           // ImageView of sticker button
    private ImageView artistIcon;            // ImageView of artist button
    private TextView toolbarTitleView;       // toolbar title
    private TextView artistNameView;         // artist name(stickers)
    private ImageView textIcon;              // Button to start Text mode
    private AutofitTextView textView;        // Textview to show added text
    private EditText textEditor;             // Edittext to edit added text
    private ImageView alignIcon;             // Align text button
    private ImageView circleIcon;            // Text shadow toggle button
    private LinearLayout controlLayout;      // Text effect control buttons layout
    private int screenWidth;                 // Screen width
    /**
     * Decoded in onCreate within 1440x1440 and reduced to the screen width when wider; its aspect
     * ratio drives the sizing of photoLayout in the layout listener.
     */
    private Bitmap originalBitmap;           // Cropped bitmap
    private Bitmap maskBitmap;               // Mask bitmap
    /**
     * Reused by both sticker loaders; each one replaces it with asset paths that already carry
     * their folder prefix.
     */
    private String[] assetNames;             // Asset file names of stickers
    private String[] fontNames;              // Font file names
    /**
     * Together with lastTapTime this forms a double-tap detector shared by all stickers: a second
     * tap on a sticker body within 300 ms of the first opens text editing for that sticker.
     */
    private boolean firstTapPending = false; // First tap recorded, waiting for a second one (double tap)
    private long lastTapTime;                // Time of current tap to check double tap
    /**
     * Read by the back key, the toolbar item handler and the touch logic. The text button and
     * opening a text sticker set it to 1, and every path that closes the text panel puts it back
     * to 0.
     */
    private int editMode = 0;                // mode of text edit, 1 : text editing / 0 : none
    /**
     * Shared by the text color list and the sticker color palette; each entry must be a string
     * Color.parseColor accepts, because both pickers pass the picked entry through that call.
     */
    private String[] colorPalette =          // Color array to pick color for text, sticker
            {"#ffffff", "#d4d4d4", "#828282", "#515A5A", "#444444",
                    "#000000", "#873600", "#9C640C", "#9A7D0A", "#1D8348",
                    "#0E6655", "#1A5276", "#2980B9", "#5B2C6F", "#F08080", "#7B241C", "#CB4335",
                    "#e60012", "#499157", "#f44444", "#d38f23",
                    "#0099cc", "#f9d1fa", "#c3e2cc", "#50e3c2", "#f24c4c",
                    "#ffa0f5", "#3ebde0", "#f8d9f7", "#e3ac55", "#00cc9e",
                    "#cc5200", "#8b00cc", "#cc008b", "#a3cc00"};
    /**
     * Starts true so onPrepareOptionsMenu shows the loader item. setupToolbar clears it during
     * onCreate, SaveTask sets it again before saving and clears it once saveCollage returns.
     */
    private boolean loading = true;          // Boolean value to check saving photo
    private Animation slideDownAnim, slideUpAnim, fromMiddleAnim; // Animations
    private List<ArtistItem> artistItems;    // Artist item images
    private AlertDialog artistDialog;        // Artist dialog
    /**
     * Asset path of the font shown in the text panel; set through applyTextStyle and copied onto
     * text stickers so a later edit can restore it.
     */
    private String fontPath;                 // Current font path in asset
    private String textColor;                // Current text color
    private String textContent;              // Current text content
    /**
     * Toggle state for the sticker button: while it is 1 the next press closes the list, otherwise
     * the press loads the list and sets it to 1. setStickerListVisible(0) and updateToolTabs(3)
     * both put it back to 0.
     */
    private int stickerTab = 1;              // 1 while the sticker list is open
    private int toolbarColor;                // color value of toolbar to apply for all icons
    private String toolbarTitle;             // title of Toolbar
    /**
     * Assigned in onCreateOptionsMenu and swapped between nextIcon and doneIcon as text editing
     * starts and ends; the handlers that call setIcon on it rely on the menu having been created
     * already.
     */
    private MenuItem cropMenuItem;           // Toolbar's right button
    private Drawable doneIcon;               // Toolbar icon of Done
    private Drawable nextIcon;               // Toolbar icon of Next
    private String savedPath;                // saved file path
    /**
     * Set by the exit dialog's save listener; when true, SaveTask finishes the activity after
     * saving instead of opening the filter screen.
     */
    private boolean saveAndFinish = false;   // boolean to save and finish activity
    /**
     * Set on ACTION_DOWN when any part of a sticker is hit and read on ACTION_UP to decide whether
     * focus is cleared from all stickers.
     */
    private boolean stickerTouched;          // sticker touched
    private boolean hasChanges = false;      // değişiklik yapıldı mı?
    private boolean pendingSave;             // kullanıcı çıkışta kaydetmeyi seçti

    /**
     * Adds a sticker view that fills photoLayout's image bounds. It loads the full-size asset by
     * removing thumb_ from the listed path and fits it so its longer side is half the screen
     * width. Example with screenWidth 1080: an 800x400 asset becomes 540x270, and a 400x800 asset
     * becomes 270x540. Decoding is bounded to 720x720 here, and the view is tagged with the path
     * as listed, prefix included.
     */
    private void addThumbSticker(String stickerFullPath) {
        StickerView stickerView = new StickerView(Edit.this, true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        photoLayout.addView(stickerView, layoutParams);
        Bitmap bm = BitmapLoader.decodeAsset(Edit.this, new int[]{720, 720}, stickerFullPath.replace("thumb_", ""));
        // The longer side decides which dimension is pinned to half the screen width; a square
        // asset takes this first branch.
        if (bm.getWidth() >= bm.getHeight()) {
            int width = screenWidth / 2;
            // Multiplying before dividing keeps precision in integer math; dividing first would
            // round the ratio down to 0 for any asset wider than it is tall.
            int height = width * bm.getHeight() / bm.getWidth();
            bm = BitmapScaler.scale(bm, width, height);
        } else {
            int height = screenWidth / 2;
            int width = height * bm.getWidth() / bm.getHeight();
            bm = BitmapScaler.scale(bm, width, height);
        }
        stickerView.setBitmap(bm, true);
        stickerView.setTag(stickerFullPath);
    }

    /**
     * Registers the written file with the media store by its absolute path and a JPEG type.
     * saveCollage calls this only after the file write has succeeded and ignores any exception it
     * throws.
     */
    private void insertIntoGallery(String absolutePath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, absolutePath);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Name of the last saved JPEG. saveCollage sets it, and SaveTask passes it to the filter
     * screen as the filenomi extra.
     */
    String fileName = "";

    /**
     * Same steps as addThumbSticker, except the view is built with false as its second argument
     * and decoding is bounded to 1024x1024. bindStickerClicks routes paths containing
     * gradientsmokes, artistitems or stickers here.
     */
    private void addStickerImage(String stickerFullPath) {
        StickerView stickerView = new StickerView(Edit.this, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        photoLayout.addView(stickerView, layoutParams);
        Bitmap bm = BitmapLoader.decodeAsset(Edit.this, new int[]{1024, 1024}, stickerFullPath.replace("thumb_", ""));
        if (bm.getWidth() >= bm.getHeight()) {
            int width = screenWidth / 2;
            int height = width * bm.getHeight() / bm.getWidth();
            bm = BitmapScaler.scale(bm, width, height);
        } else {
            int height = screenWidth / 2;
            int width = height * bm.getWidth() / bm.getHeight();
            bm = BitmapScaler.scale(bm, width, height);
        }
        stickerView.setBitmap(bm, true);
        stickerView.setTag(stickerFullPath);
    }

    /**
     * Wraps a rendered bitmap of textView in a new sticker tagged text. It stores the current
     * color, font, content, alignment tag and shadow tag on the sticker, so a later edit-handle
     * tap or double tap can reload them into the text panel. The alignIcon and circleIcon tags
     * must already hold Integers, which the text button guarantees by setting them.
     */
    private void addTextSticker(Bitmap textBitmap) {
        StickerView stickerView = new StickerView(Edit.this, true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        photoLayout.addView(stickerView, layoutParams);
        stickerView.setBitmap(textBitmap, true);
        stickerView.setTag("text");
        stickerView.setColor(textColor);
        stickerView.setFont(fontPath);
        stickerView.setText(textContent);
        stickerView.setAlign((Integer) alignIcon.getTag());
        stickerView.setCircle((Integer) circleIcon.getTag());
    }

    /**
     * Starts SaveTask at once when write storage permission is held; otherwise it asks for it with
     * request code 102. onRequestPermissionsResult calls back here once the permission is granted,
     * so the save resumes through this same check.
     */
    private void checkWritePermissionAndSave() {

        boolean hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_write_storage_rationale), 102);
        } else {
            new SaveTask().execute();
        }
    }

    /**
     * Blocks the sticker, text and artist buttons while the text panel is open, so a second mode
     * cannot start on top of text editing; every exit from text editing turns them back on.
     */
    private void setToolsClickable(boolean clickable) {
        stickerIcon.setClickable(clickable);
        textIcon.setClickable(clickable);
        artistIcon.setClickable(clickable);
    }

    /**
     * ************************
     * Functions for Fonts
     **************************/
    private void loadFontList() {
        // An IOException leaves fontNames as it was, so on a first failure the null check below
        // skips building the list.
        try {
            fontNames = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fontNames != null) {
            // Prefixing the folder turns each listed name into an asset path
            // Typeface.createFromAsset can open; names are re-read from the assets on every call,
            // so the prefix is never applied twice.
            for (int i = 0; i < fontNames.length; i++) {
                fontNames[i] = "fonts/" + fontNames[i];
            }
            FontAdapter fontAdapter = new FontAdapter(fontNames, Edit.this);
            fontList.setAdapter(fontAdapter);
            // Picking a font passes empty color and content, which applyTextStyle treats as leave
            // unchanged, so only the typeface changes.
            fontAdapter.setOnItemClickListener(new FontAdapter.FontPickListener() {
                @Override
                public void onItemClick(View view, String fontPath) {
                    applyTextStyle("", fontPath, "");
                }
            });
        }
    }

    /**
     * Applies each non-empty argument to the text preview and remembers it in textContent,
     * textColor or fontPath; an empty string keeps the current value, so callers can change one
     * property at a time. Content also goes into textEditor, whose watcher copies it back into
     * textView. A color string that Color.parseColor cannot read throws IllegalArgumentException.
     */
    private void applyTextStyle(String color, String fontPath, String content) {
        if (!content.equals("")) {
            textView.setText(content);
            textEditor.setText(content);
            textContent = content;
        }
        if (!color.equals("")) {
            textView.setTextColor(Color.parseColor(color));
            textColor = color;
        }
        if (!fontPath.equals("")) {
            textView.setTypeface(Typeface.createFromAsset(getAssets(), fontPath));
            this.fontPath = fontPath;
        }
    }

    /**
     * ************************
     * Functions for Stickers
     **************************/
    private void loadStickerSet(int artistIndex) {
        // Lists the asset folder stickers_ followed by the 1-based artist number, so artistIndex 3
        // reads stickers_3, and shows its files in the dialog's grid. artistSelfiesList must
        // already be bound, which showArtistDialog does before it calls onArtistSelected. A fresh
        // adapter replaces stickerAdapter, so bindStickerClicks runs again to attach the click
        // listener to it.
        try {
            assetNames = getAssets().list("stickers_" + artistIndex);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (assetNames != null) {
            List<String> asList = new ArrayList<>();
            for (String string : assetNames) {
                // Each entry keeps its folder prefix so decodeAsset can open it and
                // bindStickerClicks can classify it by the substring stickers.
                asList.add("stickers_" + artistIndex + "/" + string);
            }
            assetNames = asList.toArray(new String[asList.size()]);
            stickerAdapter = new StickerAdapter(assetNames, Edit.this);
            artistSelfiesList.setAdapter(stickerAdapter);
            bindStickerClicks();
        }
    }

    /**
     * Fills the bottom sticker strip from the artistitems asset folder and rebinds clicks on the
     * new adapter. The artistitems prefix makes bindStickerClicks send these paths to
     * addStickerImage.
     */
    private void loadArtistStickers() {
        try {
            assetNames = getAssets().list("artistitems");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (assetNames != null) {
            List<String> filteredList = new ArrayList<>();
            for (String string : assetNames) {
                if (string.contains("")) {
                    filteredList.add("artistitems/" + string);
                }
            }
            assetNames = filteredList.toArray(new String[filteredList.size()]);
            stickerAdapter = new StickerAdapter(assetNames, Edit.this);
            stickerList.setAdapter(stickerAdapter);
            bindStickerClicks();
        }
    }

    /**
     * Picks the save folder: a folder named after the app under Pictures on external storage when
     * that storage is mounted, otherwise the same name under the app's private files directory.
     * saveCollage creates the folder when it does not exist.
     */
    private String getSaveDirectory() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                return Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + getString(R.string.app_name);
            } catch (Exception e) {
                return Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name);
            }
        } else {
            return getFilesDir() + File.separator + getString(R.string.app_name);
        }
    }

    /**
     * Ends edit state on every sticker. It runs whenever text editing closes without a sticker
     * being rewritten, and an exception from one child is ignored so the loop still reaches the
     * rest.
     */
    private void clearStickerEditing() {
        for (int i = 0; i < photoLayout.getChildCount(); i++) {
            try {
                if (photoLayout.getChildAt(i) instanceof StickerView)
                    ((StickerView) photoLayout.getChildAt(i)).setEdit(false);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Removes focus from every sticker. Focus is what makes the handles respond in
     * dispatchTouchEvent and what the color palette uses to find its target, so this runs before a
     * new sticker is focused and on an ACTION_UP that hit no sticker.
     */
    private void unfocusAllStickers() {
        for (int i = 0; i < photoLayout.getChildCount(); i++) {
            try {
                if (photoLayout.getChildAt(i) instanceof StickerView)
                    photoLayout.getChildAt(i).setFocusable(false);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Renders the photo and its stickers into a JPEG and returns the file's absolute path, or an
     * empty string when capture, folder setup or the file write fails; SaveTask tests for the
     * empty string. Failures while registering the file in the media store are ignored.
     */
    private String saveCollage() {
        String savedPhotoPath = "";
        Bitmap bmp;
        File root;
        try {
            // The filtered frame is copied into the plain ImageView photoPreview so that
            // photoLayout's drawing cache captures it as an ordinary view; the preview is cleared
            // again after the write.
            photoPreview.setImageBitmap(gpuImageView.getGPUImage().getBitmapWithFilterApplied());
            photoLayout.setDrawingCacheEnabled(true);
            photoLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // The cache bitmap belongs to the view and is only read while caching stays enabled;
            // caching is turned off after compression and gallery registration.
            bmp = photoLayout.getDrawingCache();
            // The file name is the current date in yyyyMMdd form, then the millisecond clock, then
            // .jpg, so two saves on the same day still differ by their timestamps.
            fileName = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.valueOf(System.currentTimeMillis()) + ".jpg";
            root = new File(getSaveDirectory());
            if (!root.exists()) {
                root.mkdirs();
            }
        } catch (Exception ignored) {
            return "";
        }
        try {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Compresses at quality 100 into memory first, then writes the whole byte array to
                // the file in a single call.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                File f = new File(root.getAbsolutePath() + File.separator + fileName);
                f.createNewFile();
                FileOutputStream fo = new FileOutputStream(f);
                try {
                    fo.write(bos.toByteArray());
                    fo.flush();
                } finally {
                    // finally closes the stream even when write or flush throws; that exception is
                    // then caught below.
                    fo.close();
                }
                savedPhotoPath = root.getAbsolutePath() + File.separator + fileName;
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
                // A failed write returns savedPhotoPath while it is still empty, because the path
                // is assigned only after the write block completes.
                return savedPhotoPath;
            }
            try {
                insertIntoGallery(savedPhotoPath);
            } catch (Exception ignore) {
            }
            try {
                photoLayout.setDrawingCacheEnabled(false);
                photoPreview.setImageBitmap(null);
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }
        } catch (Exception ignored) {
            return "";
        }
        return savedPhotoPath;
    }

    /**
     * Cycles the alignment button through three states, using its Integer tag as the state: tag 1
     * switches to left and tag 2, tag 2 to right and tag 3, tag 3 back to center and tag 1. After
     * each call the tag names the current alignment as 1 center, 2 left, 3 right.
     * dispatchTouchEvent uses the same mapping when it restores a sticker's saved alignment. A tag
     * outside 1 to 3 changes nothing.
     */
    private void cycleTextAlign() {
        if (alignIcon.getTag().equals(1)) {
            textView.setGravity(Gravity.LEFT);
            alignIcon.setImageResource(R.drawable.icalignleft);
            alignIcon.setTag(2);
        } else if (alignIcon.getTag().equals(2)) {
            textView.setGravity(Gravity.RIGHT);
            alignIcon.setImageResource(R.drawable.icalignright);
            alignIcon.setTag(3);
        } else if (alignIcon.getTag().equals(3)) {
            textView.setGravity(Gravity.CENTER);
            alignIcon.setImageResource(R.drawable.iccentertextalignment);
            alignIcon.setTag(1);
        }
    }

    /**
     * Toggles the text shadow from circleIcon's tag. Tag 0 turns on a white shadow of radius 1.6
     * offset 4 px right and down and sets tag 1; tag 1 removes it with a zero-radius layer and
     * sets tag 0. The tag is later stored on text stickers through setCircle.
     */
    private void toggleTextCircle() {
        if (circleIcon.getTag().equals(0)) {
            circleIcon.setImageResource(R.drawable.iccirclepressed);
            circleIcon.setTag(1);
            textView.setShadowLayer(1.6f, 4, 4, Color.WHITE);
        } else if (circleIcon.getTag().equals(1)) {
            circleIcon.setTag(0);
            circleIcon.setImageResource(R.drawable.iccircle);
            textView.setShadowLayer(0,0,0, Color.WHITE);
        }
    }

    /**
     * ************************
     * Binding sticker click
     **************************/
    private void bindStickerClicks() {
        // Attaches one listener to the current stickerAdapter; clicks are ignored while the text
        // panel is visible. Paths containing gradientsmokes, artistitems or stickers go to
        // addStickerImage, and those containing texts or colorsmokes go to addThumbSticker. The
        // first group is checked first, so a path matching both goes there. Any click, even one
        // that adds nothing, marks hasChanges, hides the strip and closes the artist dialog if it
        // is showing.
        stickerAdapter.setOnItemClickListener(new StickerAdapter.StickerClickListener() {
            @Override
            public void onItemClick(View view, String stickerPath) {
                if (textLayout.getVisibility() == View.GONE) {
                    if (stickerPath.contains("gradientsmokes")
                            || stickerPath.contains("artistitems")
                            || stickerPath.contains("stickers")) {
                        addStickerImage(stickerPath);
                    } else if (stickerPath.contains("texts")
                            || stickerPath.contains("colorsmokes")) {
                        addThumbSticker(stickerPath);
                    }
                    hasChanges = true;
                    setStickerListVisible(0);
                    if (artistDialog != null && artistDialog.isShowing()) {
                        artistDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * ************************
     * Visibility control here
     **************************/
    private void setStickerListVisible(int flag) {
        // Flag 1 slides the strip up into view. Any other value slides it down, hides it, and
        // resets the tab state and icon tints through updateToolTabs(3).
        if (flag == 1) {
            stickerList.startAnimation(slideUpAnim);
            stickerList.setVisibility(View.VISIBLE);
        } else {
            stickerList.startAnimation(slideDownAnim);
            stickerList.setVisibility(View.GONE);
            stickerTab = 0;
            updateToolTabs(3);
        }
    }

    /**
     * Flag 1 tints the sticker icon yellow and the artist icon white. Flag 2 moves the selection
     * background to the artist icon. Flag 3 tints both icons white and clears stickerTab. Other
     * values do nothing.
     */
    private void updateToolTabs(int flag) {
        if (flag == 1) {
            stickerIcon.setColorFilter(ContextCompat.getColor(this, R.color.yellow));
            artistIcon.setColorFilter(ContextCompat.getColor(this, R.color.white));
        }
        else if (flag == 2) {
            stickerIcon.setBackgroundResource(0);
            artistIcon.setBackgroundResource(R.drawable.selected_item_yellow);
        }
        // RESET
        else if (flag == 3) {
            stickerIcon.setColorFilter(ContextCompat.getColor(this, R.color.white));
            artistIcon.setColorFilter(ContextCompat.getColor(this, R.color.white));
            stickerTab = 0;
        }
    }

    /**
     * Builds the toolbar from the title and color read beforehand and uses the default font for
     * the title. The close icon is mutated before tinting so the shared drawable resource keeps
     * its own color. The action bar's built-in title is hidden because toolbarTitleView shows the
     * title instead. Clearing loading at the end makes onPrepareOptionsMenu show the crop item
     * rather than the loader.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.drawable.bg_toolbar);
        toolbar.setTitleTextColor(toolbarColor);
        toolbarTitleView = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitleView.setTextColor(toolbarColor);
        toolbarTitleView.setText(toolbarTitle);

        // Set font
        Typeface toolbarTitleFont = Typeface.createFromAsset(getAssets(), ViewUtils.DEFAULT_FONT);
        toolbarTitleView.setTypeface(toolbarTitleFont);
        final Drawable closeIcon = ContextCompat.getDrawable(this, R.drawable.ic_close).mutate();
        closeIcon.setColorFilter(toolbarColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(closeIcon);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        loading = false;
    }

    /**
     * Reads toolbar styling from the launching intent and then builds the toolbar. onCreate calls
     * it before tinting the toolbar icons, which depend on toolbarColor.
     */
    @SuppressLint("PrivateResource")
    private void readIntentExtras(Intent intent) {
        int defaultToolbarColor = ContextCompat.getColor(Edit.this, R.color.appcolor);
        toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", defaultToolbarColor);

        int defaultToolbarWidgetColor = ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget);
        toolbarColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", defaultToolbarWidgetColor);

        String toolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        // A missing or empty title extra falls back to the editphoto string.
        toolbarTitle = !TextUtils.isEmpty(toolbarTitle) ? toolbarTitle : getResources().getString(R.string.editphoto);
        this.toolbarTitle = toolbarTitle;
        setupToolbar();
    }

    /**
     * Asks before leaving only when hasChanges is true, and only a click handled in
     * bindStickerClicks sets it; otherwise the screen finishes at once. Of the three listeners
     * passed in, the first finishes without saving, the second sets saveAndFinish and runs the
     * save path so SaveTask finishes after writing, and the third only dismisses the dialog.
     */
    private void showExitDialog() {
        if (hasChanges) {
            k mBottomSheetDialog = new k(Edit.this);
            mBottomSheetDialog.c(o.BOTTOM_SHEET);
            mBottomSheetDialog.d("O'zgarishlar saqlansinmi?\n");
            mBottomSheetDialog.a("YO'Q", -1, getResources().getColor(R.color.red), n.POSITIVE, l.JUSTIFIED, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            });

                mBottomSheetDialog.a("HA", -1, -1, n.POSITIVE, l.JUSTIFIED, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        pendingSave = true;
                        saveAndFinish = true;
                        checkWritePermissionAndSave();
                    }
                });


            mBottomSheetDialog.a("QAYTISH", -1, -1, n.DEFAULT, l.JUSTIFIED, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            mBottomSheetDialog.e();
        } else {
            finish();
        }
    }

    /**
     * ************************
     * Dialog to choose artist
     **************************/
    private void showArtistDialog() {
        // Inflates the artist picker as an AlertDialog with a horizontal artist row and a
        // three-column sticker grid, then selects position 0 so the first artist's stickers and
        // name appear at once. Positions in artistItems must line up with artistNames in
        // setArtistName and with the stickers_N asset folders, because a pick at position p loads
        // folder p+1 and name p. artistSelfiesList and artistNameView are reassigned to the new
        // dialog's views each time it opens.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.mydialog);
        View dialogView = getLayoutInflater().inflate(R.layout.fragment_stickers, null);
        dialogBuilder.setView(dialogView);
        artistNameView = dialogView.findViewById(R.id.tv_artist_name);
        RecyclerView artistListView = dialogView.findViewById(R.id.rcv_artists);
        artistSelfiesList = dialogView.findViewById(R.id.rcv_artis_selfies);
        ImageView artistListClose = dialogView.findViewById(R.id.dialog_close);
        // ISKORDA RASM RESURSDAN OLINADI
        artistItems = new ArrayList<>();
        artistItems.add(new ArtistItem("Adiz Rajabov", R.drawable.artist1));
        artistItems.add(new ArtistItem("Afruza", R.drawable.artist2));
        artistItems.add(new ArtistItem("Ahad Qayum", R.drawable.artist3));
        artistItems.add(new ArtistItem("Ali Otajonov", R.drawable.artist4));
        artistItems.add(new ArtistItem("Alisher Fayz", R.drawable.artist5));
        artistItems.add(new ArtistItem("Alisher Uzoqov", R.drawable.artist6));
        artistItems.add(new ArtistItem("Anvar Sobirov", R.drawable.artist7));
        artistItems.add(new ArtistItem("Asal", R.drawable.artist8));
        artistItems.add(new ArtistItem("Asal Shodiyeva", R.drawable.artist9));
        artistItems.add(new ArtistItem("Azamat Axrorov", R.drawable.artist10));
        artistItems.add(new ArtistItem("Bahodir Jalolov", R.drawable.artist11));
        artistItems.add(new ArtistItem("Benom", R.drawable.artist12));
        artistItems.add(new ArtistItem("Bunyodbek Saidov", R.drawable.artist13));
        artistItems.add(new ArtistItem("Davron Kabulov", R.drawable.artist14));
        artistItems.add(new ArtistItem("Dilnoza Kubaeva", R.drawable.artist15));
        artistItems.add(new ArtistItem("Dilso'z", R.drawable.artist16));
        artistItems.add(new ArtistItem("Durdona Qurbonova", R.drawable.artist17));
        artistItems.add(new ArtistItem("Farruh Komilov", R.drawable.artist18));
        artistItems.add(new ArtistItem("Feruza Normatova", R.drawable.artist19));
        artistItems.add(new ArtistItem("Gulinur", R.drawable.artist20));
        artistItems.add(new ArtistItem("Gulsanam Mamazoitova", R.drawable.artist21));
        artistItems.add(new ArtistItem("Hulkar Abdullaeva", R.drawable.artist22));
        artistItems.add(new ArtistItem("Jahongir Ho'jayev", R.drawable.artist23));
        artistItems.add(new ArtistItem("Jahongir Otajonov", R.drawable.artist24));
        artistItems.add(new ArtistItem("Janob Rasul", R.drawable.artist25));
        artistItems.add(new ArtistItem("Jasurbek Mavlonov", R.drawable.artist26));
        artistItems.add(new ArtistItem("Kaniza", R.drawable.artist27));
        artistItems.add(new ArtistItem("Lola", R.drawable.artist28));
        artistItems.add(new ArtistItem("Luiza Rasulova", R.drawable.artist29));
        artistItems.add(new ArtistItem("Manzura", R.drawable.artist30));
        artistItems.add(new ArtistItem("Nargiza Abdullayeva", R.drawable.artist31));
        artistItems.add(new ArtistItem("Oybek va Nigora", R.drawable.artist32));
        artistItems.add(new ArtistItem("Parizoda", R.drawable.artist33));
        artistItems.add(new ArtistItem("Rayhon", R.drawable.artist34));
        artistItems.add(new ArtistItem("Rayhon Asadova", R.drawable.artist35));
        artistItems.add(new ArtistItem("Sardor Rahimhon", R.drawable.artist36));
        artistItems.add(new ArtistItem("Sardor Tairov", R.drawable.artist37));
        artistItems.add(new ArtistItem("Sevinch Mo'minova", R.drawable.artist38));
        artistItems.add(new ArtistItem("Shahlo Ahmedova", R.drawable.artist39));
        artistItems.add(new ArtistItem("Shahzod Sultonov", R.drawable.artist40));
        artistItems.add(new ArtistItem("Shahzoda", R.drawable.artist41));
        artistItems.add(new ArtistItem("Shahzoda Matchanova", R.drawable.artist42));
        artistItems.add(new ArtistItem("Shahzoda Muhammedova", R.drawable.artist43));
        artistItems.add(new ArtistItem("Shaxlo Bravo", R.drawable.artist44));
        artistItems.add(new ArtistItem("Shohjahon Ergashev", R.drawable.artist45));
        artistItems.add(new ArtistItem("Shohruhxon", R.drawable.artist46));
        artistItems.add(new ArtistItem("Shoxrux", R.drawable.artist47));
        artistItems.add(new ArtistItem("Shoxrux Hamdamov", R.drawable.artist48));
        artistItems.add(new ArtistItem("Sitora Alimjonova", R.drawable.artist49));
        artistItems.add(new ArtistItem("Sitora Farmonova", R.drawable.artist50));
        artistItems.add(new ArtistItem("Ulug'bek Qodirov", R.drawable.artist51));
        artistItems.add(new ArtistItem("Ulug'bek Rahmatullayev", R.drawable.artist52));
        artistItems.add(new ArtistItem("Xalimaxonim", R.drawable.artist53));
        artistItems.add(new ArtistItem("Yigitali Mamajonov", R.drawable.artist54));
        artistItems.add(new ArtistItem("Yulduz Rajabova", R.drawable.artist55));
        artistItems.add(new ArtistItem("Zarina Nizomiddinova", R.drawable.artist56));
        artistItems.add(new ArtistItem("Ziyoda", R.drawable.artist57));
        artistItems.add(new ArtistItem("Zohid", R.drawable.artist58));

        artistListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        artistListView.setAdapter(new ArtistAdapter(artistItems, this));
        artistSelfiesList.setLayoutManager(new GridLayoutManager(this, 3));
        // show() builds and displays the dialog and returns it; the close button and sticker
        // clicks dismiss it through this reference.
        artistDialog = dialogBuilder.show();

        onArtistSelected(0);

        artistListClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                artistDialog.dismiss();
            }
        });
    }

    /**
     * ***********************
     * Binding text control
     *************************/
    private void bindTextControls() {
        // Looks up the text panel's views and wires its buttons. The change-text button shows the
        // editor with the keyboard, and the font and color buttons swap the editor for a
        // horizontal list and hide the keyboard. The alignment and shadow buttons delegate to
        // cycleTextAlign and toggleTextCircle. onCreate runs this before the screen takes touches,
        // and dispatchTouchEvent depends on the textLayout reference it sets.
        textLayout = findViewById(R.id.rltext);
        fontList = findViewById(R.id.rvtext);
        textView = findViewById(R.id.afltext);
        textEditor = findViewById(R.id.edtext);
        ImageView changeTextIcon = findViewById(R.id.ivchangetext);
        changeTextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontList.setVisibility(View.GONE);
                textEditor.setVisibility(View.VISIBLE);
                textEditor.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(textEditor, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        textEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int end) {
                // Every keystroke is mirrored into textView, which is the view later rendered into
                // the text sticker bitmap, so the preview and the stored text match.
                textView.setText(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ImageView changeFontIcon = findViewById(R.id.ivchangefont);
        changeFontIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontList.setVisibility(View.VISIBLE);
                textEditor.setVisibility(View.GONE);
                hideKeyboard(textEditor);
                // fontList also hosts the color swatches, so each press sets a fresh layout
                // manager and rebuilds the font adapter through loadFontList.
                fontList.setLayoutManager(new LinearLayoutManager(Edit.this, LinearLayoutManager.HORIZONTAL, false));
                loadFontList();
            }
        });
        ImageView changeTextColorIcon = findViewById(R.id.ivchangecolor);
        changeTextColorIcon.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                fontList.setVisibility(View.VISIBLE);
                textEditor.setVisibility(View.GONE);
                hideKeyboard(textEditor);
                fontList.setLayoutManager(new LinearLayoutManager(Edit.this, LinearLayoutManager.HORIZONTAL, false));
                // Color swatches reuse fontList; a pick changes only the color, through
                // applyTextStyle's empty-string convention.
                TextColorAdapter mTextColorAdapter = new TextColorAdapter(colorPalette, Edit.this);
                fontList.setAdapter(mTextColorAdapter);
                mTextColorAdapter.setOnItemClickListener(new TextColorAdapter.TextColorPickListener() {
                    @Override
                    public void onItemClick(View view, String colorCode) {
                        applyTextStyle(colorCode, "", "");
                    }
                });
            }
        });
        alignIcon = findViewById(R.id.ivalign);
        alignIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cycleTextAlign();
            }
        });

        // Toggle text shadow

        circleIcon = findViewById(R.id.ivcircle);
        circleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleTextCircle();
            }
        });
        controlLayout = findViewById(R.id.llcontrol);
    }

    // Hide Keyboard
    protected void hideKeyboard(EditText editText) {
        // Hides the soft keyboard using the window token of the given field.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Creates a banner ad view, requests an ad and adds the view to container. The container is
     * hidden when the load fails and shown when an ad arrives. onCreate calls this only when
     * NetworkUtils reports a network.
     */
    public void loadBannerAd(final RelativeLayout container, Context c) {
        AdView adView = new AdView(c);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.ads_bnr));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        container.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
    }

    /**
     * Rebuilds the display-name list on every call and shows the entry for the 1-based
     * artistIndex, so index 1 shows entry 0. The list has 58 entries in the same order as
     * artistItems in showArtistDialog, and an index outside 1 to 58 throws
     * IndexOutOfBoundsException. artistNameView must belong to the dialog that is currently open.
     */
    public void setArtistName(int artistIndex) {
        artistNames = new ArrayList<>();
        artistNames.add("Adiz Rajabov");
        artistNames.add("Afruza");
        artistNames.add("Ahad Qayum");
        artistNames.add("Ali Otajonov");
        artistNames.add("Alisher Fayz");
        artistNames.add("Alisher Uzoqov");
        artistNames.add("Anvar Sobirov");
        artistNames.add("Asal");
        artistNames.add("Asal Shodiyeva");
        artistNames.add("Azamat Axrorov");
        artistNames.add("Bahodir Jalolov");
        artistNames.add("Benom");
        artistNames.add("Bunyodbek Saidov");
        artistNames.add("Davron Kabulov");
        artistNames.add("Dilnoza Kubaeva");
        artistNames.add("Dilso'z");
        artistNames.add("Durdona Qurbonova");
        artistNames.add("Farruh Komilov");
        artistNames.add("Feruza Normatova");
        artistNames.add("Gulinur");
        artistNames.add("Gulsanam Mamazoitova");
        artistNames.add("Hulkar Abdullaeva");
        artistNames.add("Jahongir Ho'jayev");
        artistNames.add("Jahongir Otajonov");
        artistNames.add("Janob Rasul");
        artistNames.add("Jasurbek Mavlonov");
        artistNames.add("Kaniza");
        artistNames.add("Lola");
        artistNames.add("Luiza Rasulova");
        artistNames.add("Manzura");
        artistNames.add("Nargiza Abdullayeva");
        artistNames.add("Oybek va Nigora");
        artistNames.add("Parizoda");
        artistNames.add("Rayhon");
        artistNames.add("Rayhon Asadova");
        artistNames.add("Sardor Rahimhon");
        artistNames.add("Sardor Tairov");
        artistNames.add("Sevinch Mo'minova");
        artistNames.add("Shahlo Ahmedova");
        artistNames.add("Shahzod Sultonov");
        artistNames.add("Shahzoda");
        artistNames.add("Shahzoda Matchanova");
        artistNames.add("Shahzoda Muhammedova");
        artistNames.add("Shaxlo Bravo");
        artistNames.add("Shohjahon Ergashev");
        artistNames.add("Shohruhxon");
        artistNames.add("Shoxrux");
        artistNames.add("Shoxrux Hamdamov");
        artistNames.add("Sitora Alimjonova");
        artistNames.add("Sitora Farmonova");
        artistNames.add("Ulug'bek Qodirov");
        artistNames.add("Ulug'bek Rahmatullayev");
        artistNames.add("Xalimaxonim");
        artistNames.add("Yigitali Mamajonov");
        artistNames.add("Yulduz Rajabova");
        artistNames.add("Zarina Nizomiddinova");
        artistNames.add("Ziyoda");
        artistNames.add("Zohid");
        // artistIndex is 1-based because onArtistSelected adds 1 to the adapter position.
        artistNameView.setText(artistNames.get(artistIndex - 1));
    }

    /**
     * Grid inside the artist dialog; showArtistDialog assigns it and loadStickerSet fills it.
     */
    private RecyclerView artistSelfiesList;
    private List<String> artistNames;
    /**
     * Adapter currently receiving sticker clicks. loadStickerSet and loadArtistStickers both
     * replace it, and each replacement is followed by bindStickerClicks.
     */
    private StickerAdapter stickerAdapter;
    /**
     * Set when the edit handle of a sticker without text opens the palette. The ACTION_UP check
     * compares stickerList's adapter with it to tell whether the palette is showing.
     */
    private ColorPaletteAdapter colorPaletteAdapter;

    /**
     * Intercepts touches for the whole screen before child views see them, but only while the text
     * panel is hidden. On ACTION_DOWN it converts the point to photoLayout coordinates and checks
     * stickers from the topmost child down, stopping at the first hit. Delete, scale and flip
     * handles on the focused sticker only mark the touch. The edit handle opens the color palette
     * or the text editor. A hit on the content rect focuses the sticker and counts double taps.
     * The event then always goes to the normal dispatch, and an exception there makes the method
     * return false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (textLayout.getVisibility() == View.GONE) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                stickerTouched = false;
                // Subtracting photoLayout's window offsets puts the point in the stickers' own
                // coordinates; for example, a tap at window x 300 over a layout starting at x 100
                // is tested at x 200.
                int touchX = (int) ev.getX() - ViewUtils.getLeftInWindow(photoLayout);
                int touchY = (int) ev.getY() - ViewUtils.getTopInWindow(photoLayout);
                // Iterating from the last child down tests the sticker drawn on top first, so
                // overlapping stickers resolve to the visible one.
                for (int i = photoLayout.getChildCount() - 1; i >= 0; i--) {
                    try {
                        if (photoLayout.getChildAt(i) instanceof StickerView) {
                            StickerView mStickerView = (StickerView) photoLayout.getChildAt(i);
                            // Handles respond only on the focused sticker; touching one sets
                            // stickerTouched so that ACTION_UP keeps the current focus.
                            if ((mStickerView.isOnDeleteHandle(touchX, touchY)
                                    && mStickerView.isFocusable()) ||
                                    (mStickerView.isOnScaleHandle(touchX, touchY)
                                            && mStickerView.isFocusable())) {
                                stickerTouched = true;
                                break;
                            } else if (mStickerView.isOnEditHandle(touchX, touchY)
                                    && mStickerView.isFocusable()) {
                                stickerTouched = true;
                                // Stickers without text get the color palette
                                if (mStickerView.getText().equals("")) {
                                    // The palette is sized to stickerList's current height and
                                    // replaces whatever adapter the strip had. A pick colors the
                                    // first focused sticker in child order whose isColorable is
                                    // true and then stops.
                                    colorPaletteAdapter = new ColorPaletteAdapter(colorPalette, Edit.this, stickerList.getHeight());
                                    stickerList.setAdapter(colorPaletteAdapter);
                                    setStickerListVisible(1);
                                    colorPaletteAdapter.setOnItemClickListener(new ColorPaletteAdapter.ColorPickListener() {
                                        @Override
                                        public void onItemClick(View view, String colorCode) {
                                            for (int index = 0; index < photoLayout.getChildCount(); index++) {
                                                try {
                                                    if (photoLayout.getChildAt(index) instanceof StickerView
                                                            && ((StickerView) photoLayout.getChildAt(index)).isFocusable()
                                                            && ((StickerView) photoLayout.getChildAt(index)).isColorable()) {
                                                        ((StickerView) photoLayout.getChildAt(index)).setStickerColor(Color.parseColor(colorCode));
                                                        return;
                                                    }
                                                } catch (Exception ignore) {
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // A sticker with text enters the same edit state as a double
                                    // tap: mode 1, Done icon and tools disabled. The sticker is
                                    // also marked as editing, so the Done handler in
                                    // onOptionsItemSelected rewrites it instead of adding a new
                                    // one.
                                    toolbarTitleView.setText(getResources().getString(R.string.edittext));
                                    editMode = 1;
                                    mStickerView.setEdit(true);
                                    setToolsClickable(false);
                                    cropMenuItem.setIcon(doneIcon);
                                    textLayout.setVisibility(View.VISIBLE);
                                    fontList.setVisibility(View.GONE);
                                    textEditor.setVisibility(View.VISIBLE);
                                    // The sticker's saved alignment and shadow tags are copied
                                    // onto the buttons and applied directly rather than cycled,
                                    // using 1 center, 2 left and 3 right, and 0 or 1 for the
                                    // shadow.
                                    alignIcon.setTag(mStickerView.getAlign());

                                    textEditor.requestFocus();
                                    if (alignIcon.getTag().equals(1)) {
                                        textView.setGravity(Gravity.CENTER);
                                        alignIcon.setImageResource(R.drawable.iccentertextalignment);
                                    } else if (alignIcon.getTag().equals(2)) {
                                        textView.setGravity(Gravity.LEFT);
                                        alignIcon.setImageResource(R.drawable.icalignleft);
                                    } else if (alignIcon.getTag().equals(3)) {
                                        textView.setGravity(Gravity.RIGHT);
                                        alignIcon.setImageResource(R.drawable.icalignright);
                                    }
                                    circleIcon.setTag(mStickerView.getCircle());
                                    if (circleIcon.getTag().equals(0)) {
                                        circleIcon.setImageResource(R.drawable.iccircle);
                                        textView.setShadowLayer(0,0,0, Color.WHITE);
                                    } else if (circleIcon.getTag().equals(1)) {
                                        circleIcon.setImageResource(R.drawable.iccirclepressed);
                                        textView.setShadowLayer(1.6f, 4, 4, Color.WHITE);
                                    }
                                    // Color, font and text are restored last; setting the text
                                    // also fills textEditor, whose watcher copies it into
                                    // textView.
                                    applyTextStyle(mStickerView.getColor(), mStickerView.getFont(), mStickerView.getText());

                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(textEditor, InputMethodManager.SHOW_IMPLICIT);
                                }
                                break;
                            } else if (mStickerView.isOnFlipHandle(touchX, touchY)
                                    && mStickerView.isFocusable()) {
                                stickerTouched = true;
                                break;
                            } else if (mStickerView.getContentRect().contains(touchX, touchY)) {
                                stickerTouched = true;
                                if (!mStickerView.isFocusable()) {
                                    unfocusAllStickers();
                                    mStickerView.setFocusable(true);
                                    if (!mStickerView.getTag().toString().contains("balloons")) {
                                        mStickerView.bringToFront();
                                    }
                                }
                                // Double tap: when a first tap is pending and this one comes
                                // within 300 ms, a text sticker opens for editing. Example: taps
                                // at 1000 and 1250 ms differ by 250, which opens the editor. A tap
                                // at 1400 ms would differ by 400, so it is recorded as a new first
                                // tap instead.
                                if (firstTapPending) {
                                    long nowTime = System.currentTimeMillis();
                                    if (nowTime - lastTapTime <= 300) {
                                        firstTapPending = false;
                                        // On an image sticker, whose text is empty, a double tap
                                        // only clears the pending tap.
                                        if (!mStickerView.getText().equals("")) {
                                            toolbarTitleView.setText(getResources().getString(R.string.edittext));
                                            editMode = 1;
                                            mStickerView.setEdit(true);
                                            setToolsClickable(false);
                                            cropMenuItem.setIcon(doneIcon);
                                            textLayout.setVisibility(View.VISIBLE);
                                            fontList.setVisibility(View.GONE);
                                            textEditor.setVisibility(View.VISIBLE);
                                            alignIcon.setTag(mStickerView.getAlign());

                                            textEditor.requestFocus();
                                            if (alignIcon.getTag().equals(1)) {
                                                textView.setGravity(Gravity.CENTER);
                                                alignIcon.setImageResource(R.drawable.iccentertextalignment);
                                            } else if (alignIcon.getTag().equals(2)) {
                                                textView.setGravity(Gravity.LEFT);
                                                alignIcon.setImageResource(R.drawable.icalignleft);
                                            } else if (alignIcon.getTag().equals(3)) {
                                                textView.setGravity(Gravity.RIGHT);
                                                alignIcon.setImageResource(R.drawable.icalignright);
                                            }

                                            circleIcon.setTag(mStickerView.getCircle());
                                            if (circleIcon.getTag().equals(0)) {
                                                circleIcon.setImageResource(R.drawable.iccircle);
                                                textView.setShadowLayer(0,0,0, Color.WHITE);
                                            } else if (circleIcon.getTag().equals(1)) {
                                                circleIcon.setImageResource(R.drawable.iccirclepressed);
                                                textView.setShadowLayer(1.6f, 4, 4, Color.WHITE);
                                            }
                                            applyTextStyle(mStickerView.getColor(), mStickerView.getFont(), mStickerView.getText());

                                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                            imm.showSoftInput(textEditor, InputMethodManager.SHOW_IMPLICIT);
                                        }
                                    } else {
                                        firstTapPending = true;
                                        lastTapTime = System.currentTimeMillis();
                                    }
                                } else {
                                    firstTapPending = true;
                                    lastTapTime = System.currentTimeMillis();
                                }
                                break;
                            }
                        }
                    } catch (Exception ignore) {
                    }
                }
            }
            // On release, focus is cleared from all stickers unless the press hit a sticker, or
            // the color palette is showing and the release falls inside the strip. This keeps the
            // target sticker focused while a swatch is picked.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // The palette strip spans the full screen width, from stickerList's top down by
                // its height.
                Rect pickerRect = new Rect(0, stickerList.getTop(), screenWidth, stickerList.getTop() + stickerList.getHeight());
                if (!stickerTouched
                        && (stickerList.getAdapter() != colorPaletteAdapter
                        || !pickerRect.contains((int) ev.getX(), (int) ev.getY()))) {
                    unfocusAllStickers();
                }
            }
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Receives the 0-based position from the artist row and converts it to the 1-based number used
     * by the stickers_N folders and setArtistName; position 0 loads stickers_1 and the first name.
     */
    @Override
    public void onArtistSelected(int item) {
        loadStickerSet(item + 1);
        setArtistName(item + 1);
    }

    @Override
    public void onBackPressed() {
        // When the interstitial has loaded it is shown, and the exit dialog follows when it
        // closes, through the listener set below; otherwise the exit dialog appears at once. The
        // listener is set again on every back press.
        if (interstitialAd.isLoaded() && interstitialAd != null) {
            interstitialAd.show();
        } else {
            showExitDialog();
        }
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                showExitDialog();
            }
        });

    }

    /**
     * Created and loaded in onCreate and shown by onBackPressed ahead of the exit dialog.
     */
    InterstitialAd interstitialAd;

    /**
     * Sets up the screen in a fixed order. Ads and animations come first, then the intent extras
     * and toolbar, then the cropped bitmap, views, button listeners and text controls. A one-time
     * layout listener comes last and sizes photoLayout to the photo's aspect ratio.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quore_edit);

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ads_inter));
        interstitialAd.loadAd(adRequest);
        slideDownAnim = AnimationUtils.loadAnimation(this, R.anim.slidedown);
        slideUpAnim = AnimationUtils.loadAnimation(this, R.anim.slideup);
        fromMiddleAnim = AnimationUtils.loadAnimation(this, R.anim.from_middle);

        // Get Intent extras
        Intent intent = getIntent();
        readIntentExtras(intent);

        // Check screen width
        screenWidth = DisplayUtils.getScreenWidth(this);

        // Load cropped bitmap
        File file = new File(intent.getData().getPath());

        // Decoding is bounded to 1440x1440. A null result (for example a file that is too large or
        // unreadable) shows a toast and closes the screen before any view is bound.
        originalBitmap = BitmapLoader.decodeFile(this, new int[]{1440, 1440}, file.getAbsolutePath());
        if (originalBitmap == null) {
            try {
                Toast.makeText(this, getString(R.string.saving_error_large), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
            return;
        }
        // Photos wider than the screen are scaled to the screen width with the height kept in
        // ratio; a 1440x1080 photo on a 1080 px screen becomes 1080x810. Narrower photos keep
        // their size.
        if (originalBitmap.getWidth() > screenWidth) {
            int sHeight = screenWidth * originalBitmap.getHeight() / originalBitmap.getWidth();
            originalBitmap = BitmapScaler.scale(originalBitmap, screenWidth, sHeight);
        }

        // Prepare toolbar icons
        doneIcon = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_done);
        // mutate() gives this drawable its own state, so the color filter does not tint other
        // users of the same resource; nextIcon gets the same treatment.
        doneIcon.mutate();
        doneIcon.setColorFilter(toolbarColor, PorterDuff.Mode.SRC_ATOP);
        nextIcon = ContextCompat.getDrawable(this, R.drawable.ic_next);
        nextIcon.mutate();
        nextIcon.setColorFilter(toolbarColor, PorterDuff.Mode.SRC_ATOP);

        // Initialize views
        backLayout = findViewById(R.id.rlback);
        photoLayout = findViewById(R.id.rlphoto);
        gpuImageView = findViewById(R.id.gpuview);
        gpuImageView.setImage(originalBitmap);
        photoPreview = findViewById(R.id.ivphoto);
        // The mask is decoded within 300x300 and scaled to a square two fifths of the screen
        // width, which is 432 px on a 1080 px screen.
        maskBitmap = BitmapLoader.decodeResource(this, new int[]{300, 300}, R.drawable.mask);
        maskBitmap = BitmapScaler.scale(maskBitmap, screenWidth * 2 / 5, screenWidth * 2 / 5);


        // Setup sticker list
        stickerList = findViewById(R.id.rvselect);
        // A horizontal strip reused for the artistitems stickers and for the color palette.
        stickerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));


        // Google Admob banner ad
        if (NetworkUtils.isNetworkAvailable(getBaseContext())) {
            RelativeLayout adLayout = findViewById(R.id.adView);
            loadBannerAd(adLayout, Edit.this);
        }

        // Binding sticker button
        stickerIcon = findViewById(R.id.ic_sticker);
        stickerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stickerTab decides whether this press opens or closes the strip. Opening loads
                // the artistitems stickers and changes the title. Closing goes through
                // setStickerListVisible(0), which resets the tab state.
                if (stickerTab != 1) {
                    stickerTab = 1;
                    setStickerListVisible(1);
                    stickerIcon.startAnimation(fromMiddleAnim);
                    stickerIcon.setColorFilter(ContextCompat.getColor(Edit.this, R.color.yellow));
                    artistIcon.setColorFilter(ContextCompat.getColor(Edit.this, R.color.white));
                    artistIcon.setBackgroundResource(0);
                    toolbarTitleView.setText(getResources().getString(R.string.artist_name));
                    loadArtistStickers();
                } else {
                    setStickerListVisible(0);
                    stickerIcon.startAnimation(fromMiddleAnim);
                }
            }
        });

        // Binding artist button
        artistIcon = findViewById(R.id.ic_sticker_two);
        artistIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The artist dialog takes over from the bottom strip, so the strip is hidden once
                // the dialog is shown.
                showArtistDialog();
                setStickerListVisible(0);
            }
        });

        // Binding Text button
        textIcon = findViewById(R.id.ic_text);
        textIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new text with mode 1, an empty editor and preview, center alignment
                // (tag 1), shadow off (tag 0), white color in the default font, the keyboard shown
                // and the Done icon. No sticker is marked as editing, so Done adds a new text
                // sticker.
                editMode = 1;
                updateToolTabs(3);
                toolbarTitleView.setText(getResources().getString(R.string.addtext));
                stickerList.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                fontList.setVisibility(View.GONE);
                textEditor.setVisibility(View.VISIBLE);
                textEditor.requestFocus();
                textView.setText("");
                textEditor.setText("");

                // Reset text aligning icon
                alignIcon.setTag(1);
                alignIcon.setImageResource(R.drawable.iccentertextalignment);
                circleIcon.setTag(0);
                circleIcon.setImageResource(R.drawable.iccircle);
                textView.setShadowLayer(0,0,0, Color.WHITE);

                setToolsClickable(false);
                applyTextStyle("#ffffff", ViewUtils.DEFAULT_FONT, "");
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(textEditor, InputMethodManager.SHOW_IMPLICIT);
                cropMenuItem.setIcon(doneIcon);
            }
        });

        // Bind Text edit controls
        bindTextControls();
        // Size the photo layout once the back layout has been measured.
        backLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Removing the listener first makes the sizing run once, on the first
                        // layout pass; below Jelly Bean only the older method name exists.
                        backLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        backLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                            backLayout.getMeasuredWidth(), backLayout.getMeasuredHeight());
                    int topMargin = DisplayUtils.dpToPx(Edit.this, 10);
                    // Portrait photos get a 10 dp gap below the toolbar, taken out of the
                    // available height; on a 3x density screen that is 30 px.
                    if (originalBitmap.getHeight() > originalBitmap.getWidth()) {
                        imageLayoutParams = new RelativeLayout.LayoutParams(
                                backLayout.getMeasuredWidth(), backLayout.getMeasuredHeight() - topMargin);
                        imageLayoutParams.setMargins(0, topMargin, 0, 0);
                    }
                    imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    imageLayoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
                    backLayout.setLayoutParams(imageLayoutParams);
                    // photoLayout is fitted inside the measured area with the photo's ratio kept.
                    // Landscape example: screen 1080, area height 1500 and a 1080x720 photo give
                    // 1080*720/1080 = 720, which fits, so photoLayout is 1080x720 and centered
                    // vertically. If the height at full width exceeded the area, the width would
                    // be derived from the area height instead.
                    if (originalBitmap.getWidth() >= originalBitmap.getHeight()) {
                        if (screenWidth * originalBitmap.getHeight() / originalBitmap.getWidth() > imageLayoutParams.height) {
                            RelativeLayout.LayoutParams iparams = new RelativeLayout.LayoutParams(imageLayoutParams.height * originalBitmap.getWidth() / originalBitmap.getHeight(), imageLayoutParams.height);
                            iparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            photoLayout.setLayoutParams(iparams);
                        } else {
                            RelativeLayout.LayoutParams iparams = new RelativeLayout.LayoutParams(screenWidth, screenWidth * originalBitmap.getHeight() / originalBitmap.getWidth());
                            iparams.addRule(RelativeLayout.CENTER_VERTICAL);
                            photoLayout.setLayoutParams(iparams);
                        }
                    } else {
                        // Portrait example: area height 1470 and a 720x1440 photo give a width of
                        // 1470*720/1440 = 735, which is within 1080, so photoLayout is 735x1470
                        // and centered horizontally. A width beyond the screen falls back to the
                        // full screen width.
                        if (imageLayoutParams.height * originalBitmap.getWidth() / originalBitmap.getHeight() > screenWidth) {
                            RelativeLayout.LayoutParams iparams = new RelativeLayout.LayoutParams(screenWidth, screenWidth * originalBitmap.getHeight() / originalBitmap.getWidth());
                            iparams.addRule(RelativeLayout.CENTER_VERTICAL);
                            photoLayout.setLayoutParams(iparams);
                        } else {
                            RelativeLayout.LayoutParams iparams = new RelativeLayout.LayoutParams(imageLayoutParams.height * originalBitmap.getWidth() / originalBitmap.getHeight(), imageLayoutParams.height);
                            iparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            photoLayout.setLayoutParams(iparams);

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Inflates the menu, tints and starts the animated loader icon, and keeps cropMenuItem with
     * the Next icon. The loader's drawable must be Animatable for the cast below to succeed. The
     * handlers that later switch between Done and Next use the cropMenuItem reference.
     */
    @SuppressLint("PrivateResource")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ucrop_menu_activity, menu);

        MenuItem menuItemLoader = menu.findItem(R.id.menu_loader);
        Drawable menuItemLoaderIcon = menuItemLoader.getIcon();
        if (menuItemLoaderIcon != null) {
            try {
                menuItemLoaderIcon.mutate();
                menuItemLoaderIcon.setColorFilter(toolbarColor, PorterDuff.Mode.SRC_ATOP);
                menuItemLoader.setIcon(menuItemLoaderIcon);
            } catch (IllegalStateException e) {
            }
            ((Animatable) menuItemLoader.getIcon()).start();
        }
        cropMenuItem = menu.findItem(R.id.menu_crop);
        cropMenuItem.setIcon(nextIcon);

        return true;
    }


    /**
     * Back during text editing (mode 1) closes the panel without applying changes: edit flags are
     * cleared, the tools are re-enabled, the Next icon is restored and false is returned. Mode 2
     * restores the title, tools and icon the same way. With no mode active the key goes to
     * onBackPressed, so the interstitial and exit dialog flow also covers the hardware key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editMode != 0) {
                if (editMode == 1) {
                    clearStickerEditing();
                    editMode = 0;
                    textLayout.setVisibility(View.GONE);
                    toolbarTitleView.setText(getResources().getString(R.string.editphoto));
                    setToolsClickable(true);
                    cropMenuItem.setIcon(nextIcon);
                    return false;
                } else if (editMode == 2) {
                    editMode = 0;
                    toolbarTitleView.setText(getResources().getString(R.string.editphoto));
                    setToolsClickable(true);
                    cropMenuItem.setIcon(nextIcon);
                    return false;
                }
            } else {
                onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * In mode 0 the right toolbar item saves and the home item goes through onBackPressed. In mode
     * 1 the right item turns the typed text into a sticker: the sticker marked as editing gets the
     * new text, style and bitmap, or a new text sticker is added when none is editing. Empty text
     * just ends editing, and home in mode 1 cancels. Both mode 1 paths then hide the panel and
     * keyboard and return to mode 0 with the tools enabled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (editMode == 0) {
            if (item.getItemId() == R.id.menu_crop) {
                checkWritePermissionAndSave();
            } else if (item.getItemId() == android.R.id.home) {
                onBackPressed();
            }
        } else if (editMode == 1) {
            boolean exist = false;
            if (item.getItemId() == R.id.menu_crop) {
                textContent = textView.getText().toString();
                if (!textContent.equals("")) {
                    textView.setDrawingCacheEnabled(true);
                    textView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    // Bitmap.createBitmap copies the cache because disabling caching on the next
                    // line releases the view's own cache bitmap.
                    Bitmap textDrawingCache = Bitmap.createBitmap(textView.getDrawingCache());
                    textView.setDrawingCacheEnabled(false);
                    for (int i = 0; i < photoLayout.getChildCount(); i++) {
                        try {
                            if (photoLayout.getChildAt(i) instanceof StickerView) {
                                // Only one sticker is rewritten; the loop stops at the first child
                                // whose isEditing is true.
                                if (((StickerView) photoLayout.getChildAt(i)).isEditing()) {
                                    exist = true;
                                    ((StickerView) photoLayout.getChildAt(i)).setEdit(false);
                                    ((StickerView) photoLayout.getChildAt(i)).setText(textContent);
                                    ((StickerView) photoLayout.getChildAt(i)).setColor(textColor);
                                    ((StickerView) photoLayout.getChildAt(i)).setFont(fontPath);
                                    ((StickerView) photoLayout.getChildAt(i)).setAlign((Integer) alignIcon.getTag());
                                    ((StickerView) photoLayout.getChildAt(i)).setCircle((Integer) circleIcon.getTag());
                                    ((StickerView) photoLayout.getChildAt(i)).setBitmap(textDrawingCache, false);
                                    break;
                                }
                            }
                        } catch (Exception ignore) {
                        }
                    }
                    if (!exist) {
                        addTextSticker(textDrawingCache);
                    }
                } else {
                    clearStickerEditing();
                }
            } else if (item.getItemId() == android.R.id.home) {
                clearStickerEditing();
            }
            textLayout.setVisibility(View.GONE);
            editMode = 0;
            toolbarTitleView.setText(getResources().getString(R.string.editphoto));
            setToolsClickable(true);
            hideKeyboard(textEditor);
        }
        // Runs for every item in every mode, so the toolbar returns to the Next icon after any
        // selection.
        cropMenuItem.setIcon(nextIcon);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Exactly one of the crop item and the animated loader is visible, depending on loading.
        menu.findItem(R.id.menu_crop).setVisible(!loading);
        menu.findItem(R.id.menu_loader).setVisible(loading);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Request code 102 matches checkWritePermissionAndSave. A grant re-enters that method, which
     * now finds the permission and starts SaveTask. A denial or an empty result leaves the screen
     * as it is, and other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 102) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkWritePermissionAndSave();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Sets loading before the save and then performs the save in onPostExecute, which runs on the
     * UI thread where the views read by saveCollage may be touched; doInBackground does no work
     * and returns an empty string. Without saveAndFinish, a successful save opens EditFilter and
     * this screen stays open. With it, the outcome is shown as a toast and the activity finishes
     * whether or not the save worked.
     */
    class SaveTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            loading = true;
        }

        @Override
        protected String doInBackground(Void... Voids) {
            return "";
        }

        @Override
        protected void onPostExecute(String values) {
            if (!saveAndFinish) {
                savedPath = saveCollage();
                loading = false;
                if (savedPath.equals("")) {
                    Toast.makeText(Edit.this, getString(R.string.saving_error), Toast.LENGTH_SHORT).show();
                } else {
                    Intent quoteOverIntent = new Intent().setClass(Edit.this, EditFilter.class);
                    // Uri.parse of a plain file path yields a Uri whose path is the saved file,
                    // matching how onCreate reads getData().getPath() from its own intent.
                    quoteOverIntent.setData(Uri.parse(savedPath));

                    quoteOverIntent.putExtra("filenomi", fileName);
                    startActivity(quoteOverIntent);
                }
            } else {
                savedPath = saveCollage();
                loading = false;
                if (savedPath.equals("")) {
                    Toast.makeText(Edit.this, getString(R.string.saving_error), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Edit.this, getString(R.string.saving_succes), Toast.LENGTH_SHORT).show();
                }
                finish();
            }

        }
    }


}
