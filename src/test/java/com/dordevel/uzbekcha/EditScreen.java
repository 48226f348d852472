/*
 * Drives the Edit activity under Robolectric the way a user would. open launches it with the
 * photo's file URI as the Intent data, and each later action idles the main looper so that work
 * posted by the activity runs before the test reads the screen. Touches are given in the photo
 * layout's coordinates and turned into window coordinates before dispatch, and stickers are found
 * as the StickerView children of that layout.
 */
package com.dordevel.uzbekcha;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dordevel.uzbekcha.view.StickerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Drives Edit in the tests as a person would: launch on a photo, clicks, touches, menu items. */
final class EditScreen {

    /**
     * Relative to the working directory the tests run from.
     */
    static final File SAMPLE = new File("src/test/resources/sample.jpg");

    private EditScreen() {
    }

    static Edit open(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Edit.class).setData(Uri.fromFile(photo));
        // setup brings the activity through creation to a resumed, visible state.
        Edit edit = Robolectric.buildActivity(Edit.class, intent).setup().get();
        idle();
        return edit;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void click(Edit edit, int viewId) {
        click(edit.findViewById(viewId));
    }

    static void clickItem(RecyclerView list, int position) {
        // Scrolled to first so the holder exists; findViewHolderForAdapterPosition returns null
        // for an item that is not laid out.
        list.scrollToPosition(position);
        idle();
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The toolbar's action item (Next, or Done in text mode). */
    static void menu(Edit edit) {
        Toolbar toolbar = edit.findViewById(R.id.toolbar);
        // Fires the toolbar item with id menu_crop directly, without needing its view on screen.
        toolbar.getMenu().performIdentifierAction(R.id.menu_crop, 0);
        idle();
    }

    /** The toolbar's close icon. */
    static void close(Edit edit) {
        Toolbar toolbar = edit.findViewById(R.id.toolbar);
        // Every ImageButton child is clicked, not only the first.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                click(toolbar.getChildAt(i));
            }
        }
    }

    /** The sticker list's first pick: the list is opened (its first tap hides it) and item 0 taken. */
    static StickerView addSticker(Edit edit) {
        click(edit, R.id.ic_sticker);
        click(edit, R.id.ic_sticker);
        clickItem((RecyclerView) edit.findViewById(R.id.rvselect), 0);
        List<StickerView> stickers = stickers(edit);
        // The last StickerView child of the photo layout is taken as the one just added.
        return stickers.get(stickers.size() - 1);
    }

    /** Text mode, the text typed, then Done: a text sticker with the default style. */
    static StickerView addText(Edit edit, String text) {
        click(edit, R.id.ic_text);
        ((EditText) edit.findViewById(R.id.edtext)).setText(text);
        menu(edit);
        List<StickerView> stickers = stickers(edit);
        return stickers.get(stickers.size() - 1);
    }

    static List<StickerView> stickers(Edit edit) {
        ViewGroup photoLayout = edit.findViewById(R.id.rlphoto);
        List<StickerView> stickers = new ArrayList<>();
        for (int i = 0; i < photoLayout.getChildCount(); i++) {
            if (photoLayout.getChildAt(i) instanceof StickerView) {
                stickers.add((StickerView) photoLayout.getChildAt(i));
            }
        }
        return stickers;
    }

    /** A touch event at a point of the photo layout, dispatched to the activity in window coordinates. */
    static void touch(Edit edit, int action, float x, float y) {
        int[] origin = new int[2];
        edit.findViewById(R.id.rlphoto).getLocationInWindow(origin);
        long now = SystemClock.uptimeMillis();
        // Adding the layout's window origin turns layout coordinates into the window coordinates
        // the activity dispatches from; the event is recycled once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x + origin[0], y + origin[1], 0);
        edit.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    static void tap(Edit edit, float x, float y) {
        touch(edit, MotionEvent.ACTION_DOWN, x, y);
        touch(edit, MotionEvent.ACTION_UP, x, y);
    }

    static void drag(Edit edit, float fromX, float fromY, float toX, float toY) {
        touch(edit, MotionEvent.ACTION_DOWN, fromX, fromY);
        // A single move to the end point, so the drag jumps there in one step.
        touch(edit, MotionEvent.ACTION_MOVE, toX, toY);
        touch(edit, MotionEvent.ACTION_UP, toX, toY);
    }
}
