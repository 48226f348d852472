/*
 * Draws one sticker over the photo through a single Matrix, with the mirror flag applied only at
 * draw time, so hit tests and handle positions come from the matrix alone. A gesture is chosen on
 * ACTION_DOWN by gestureAt and applied on ACTION_MOVE, and a delete or flip is finished on
 * ACTION_UP. Selection is the view's focusable state, set from outside; a newly selected sticker
 * can only be dragged on its first touch.
 */
package com.dordevel.uzbekcha.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A sticker laid over the photo. It fills its parent, so its coordinates are the parent's; the
 * bitmap is drawn through a matrix that holds its place, size and rotation. The selected sticker
 * (the focusable one) shows a frame and four corner handles: delete at the top left, edit at the
 * top right, scale at the bottom right and flip at the bottom left. Only the selected sticker
 * takes a gesture: a drag inside moves it, a drag from the scale handle scales and rotates it
 * about its centre, a tap on the delete handle removes it and a tap on the flip handle mirrors it.
 * A text sticker also keeps the text and style it was made with, so it can be edited again.
 */
public class StickerView extends View {

    private static final int NONE = 0, DRAG = 1, SCALE = 2, DELETE = 3, FLIP = 4, EDIT = 5;
    /**
     * Indices into corners() and HANDLE_LABELS, in corner order: top left deletes, top right
     * edits, bottom right scales, bottom left flips.
     */
    private static final int DELETE_CORNER = 0, EDIT_CORNER = 1, SCALE_CORNER = 2, FLIP_CORNER = 3;
    private static final String[] HANDLE_LABELS = {"X", "E", "S", "F"};

    private final boolean colorable;
    private final Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix taken at ACTION_DOWN; scaling rebuilds matrix from it on every move, so
     * changes do not pile up.
     */
    private final Matrix gestureStartMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Bitmap bitmap;
    /**
     * Set for a new bitmap and cleared in onLayout, once the view's size is known for centring.
     */
    private boolean placePending;
    /**
     * Mirrors the drawing about the bitmap's centre only; the matrix, corners and content rect are
     * unchanged.
     */
    private boolean flipped;
    private boolean editing;
    /**
     * True from the moment of selection until the next ACTION_DOWN, limiting that touch to a drag.
     */
    private boolean selectedByThisTouch;
    private int gesture = NONE;
    private float lastX, lastY, startDistance, startAngle;

    /**
     * Text sticker content and style, stored only to be read back on editing; drawing uses the
     * bitmap alone.
     */
    private String text = "";
    private String color;
    private String font;
    private int align;
    private int circle;

    public StickerView(Context context, boolean colorable) {
        super(context);
        this.colorable = colorable;
        handleRadius = DisplayUtils.dpToPx(context, 12);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(DisplayUtils.dpToPx(context, 1));
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(handleRadius);
    }

    /**
     * isNew places the bitmap centred at its own size once the view is laid out. Otherwise the
     * bitmap replaces the current one and keeps its centre, size, rotation and flip.
     */
    public void setBitmap(Bitmap bitmap, boolean isNew) {
        if (isNew) {
            // The matrix is kept until onLayout replaces it; requestLayout makes sure that layout
            // pass happens.
            placePending = true;
            requestLayout();
        } else {
            // Shifts by half the size difference, in bitmap coordinates, so the centre stays put:
            // replacing a 200 by 100 bitmap with a 300 by 100 one shifts by (-50, 0), and the new
            // centre (150, 50) lands where the old (100, 50) was. Needs a bitmap already set.
            matrix.preTranslate((this.bitmap.getWidth() - bitmap.getWidth()) / 2f,
                    (this.bitmap.getHeight() - bitmap.getHeight()) / 2f);
        }
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (placePending) {
            placePending = false;
            // Replaces the whole matrix, dropping scale and rotation: a 1080 by 1080 view and a
            // 200 by 100 bitmap give a translation of (440, 490).
            matrix.setTranslate((right - left - bitmap.getWidth()) / 2f, (bottom - top - bitmap.getHeight()) / 2f);
        }
    }

    public boolean isColorable() {
        return colorable;
    }

    /** Paints the sticker's shape in the colour, its transparency kept. */
    public void setStickerColor(int color) {
        // SRC_IN keeps the bitmap's alpha and swaps its colour; the filter stays on the paint when
        // the bitmap is replaced.
        bitmapPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        invalidate();
    }

    @Override
    public void setFocusable(boolean focusable) {
        // Edit selects a sticker on the touch that reaches it next; that touch may only drag it.
        selectedByThisTouch = focusable && !isFocusable();
        // isFocusable() above still read the old state, so the check has to come before super.
        super.setFocusable(focusable);
        // The frame and handles show only on the selected sticker.
        invalidate();
    }

    /** The sticker's bounds as drawn, after moves, scaling and rotation. */
    public RectF getContentRect() {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // mapRect returns the axis-aligned box around the mapped corners, so a rotated sticker's
        // rect is larger than its shape and a drag can start in its empty corners.
        matrix.mapRect(rect);
        return rect;
    }

    public boolean isOnDeleteHandle(int x, int y) {
        return isOnHandle(DELETE_CORNER, x, y);
    }

    public boolean isOnEditHandle(int x, int y) {
        return isOnHandle(EDIT_CORNER, x, y);
    }

    public boolean isOnScaleHandle(int x, int y) {
        return isOnHandle(SCALE_CORNER, x, y);
    }

    public boolean isOnFlipHandle(int x, int y) {
        return isOnHandle(FLIP_CORNER, x, y);
    }

    private boolean isOnHandle(int corner, float x, float y) {
        float[] corners = corners();
        return Math.hypot(x - corners[2 * corner], y - corners[2 * corner + 1]) <= handleRadius;
    }

    /** The bitmap's corners as drawn: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    /**
     * Scaling passes the gesture-start matrix here, so the pivot stays fixed while matrix changes.
     */
    private float[] centre(Matrix from) {
        float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        from.mapPoints(point);
        return point;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The matrix and flip apply only until restore, so the frame and handles are drawn in view
        // coordinates.
        canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            canvas.scale(-1, 1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        }
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.restore();
        if (isFocusable()) {
            float[] corners = corners();
            for (int i = 0; i < 4; i++) {
                float x = corners[2 * i], y = corners[2 * i + 1];
                canvas.drawLine(x, y, corners[(2 * i + 2) % 8], corners[(2 * i + 3) % 8], framePaint);
            }
            // Drawn after the frame so the discs cover the line ends; the paint's default fill
            // style makes them solid white.
            for (int i = 0; i < 4; i++) {
                float x = corners[2 * i], y = corners[2 * i + 1];
                canvas.drawCircle(x, y, handleRadius, framePaint);
                canvas.drawText(HANDLE_LABELS[i], x, y + handleRadius / 3, labelPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                gesture = gestureAt((int) x, (int) y);
                // Cleared after gestureAt has read it, so only the first touch after selection is
                // limited to a drag.
                selectedByThisTouch = false;
                if (gesture == NONE) {
                    // Declining the down means this view receives none of the rest of the touch.
                    return false;
                }
                lastX = x;
                lastY = y;
                gestureStartMatrix.set(matrix);
                float[] centre = centre(matrix);
                startDistance = (float) Math.hypot(x - centre[0], y - centre[1]);
                startAngle = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0]));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (gesture == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (gesture == SCALE) {
                    float[] fixedCentre = centre(gestureStartMatrix);
                    // Example: a touch starting 100 px from the centre at 45 degrees and moving to
                    // 150 px at 90 degrees gives scale 1.5 and a 45 degree turn about that centre.
                    float scale = (float) Math.hypot(x - fixedCentre[0], y - fixedCentre[1]) / startDistance;
                    float angle = (float) Math.toDegrees(Math.atan2(y - fixedCentre[1], x - fixedCentre[0]));
                    matrix.set(gestureStartMatrix);
                    matrix.postScale(scale, scale, fixedCentre[0], fixedCentre[1]);
                    matrix.postRotate(angle - startAngle, fixedCentre[0], fixedCentre[1]);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Delete and flip act only if the finger lifts on the same handle; an EDIT gesture
                // does nothing here.
                if (gesture == DELETE && isOnDeleteHandle((int) x, (int) y)) {
                    ((ViewGroup) getParent()).removeView(this);
                } else if (gesture == FLIP && isOnFlipHandle((int) x, (int) y)) {
                    flipped = !flipped;
                    invalidate();
                }
                gesture = NONE;
                return true;
            default:
                // Other actions, such as a cancel, are claimed while a gesture runs; only up and
                // the next down reset it.
                return gesture != NONE;
        }
    }

    /** What a touch at the point starts; NONE on a sticker that is not selected. */
    private int gestureAt(int x, int y) {
        // Handles win over the content rect where they overlap it, and on a small sticker whose
        // handles overlap each other, the order delete, scale, flip, edit decides.
        if (!isFocusable()) {
            return NONE;
        } else if (selectedByThisTouch) {
            // Its handles were not shown before this touch, so they do not count yet.
            return getContentRect().contains(x, y) ? DRAG : NONE;
        } else if (isOnDeleteHandle(x, y)) {
            return DELETE;
        } else if (isOnScaleHandle(x, y)) {
            return SCALE;
        } else if (isOnFlipHandle(x, y)) {
            return FLIP;
        } else if (isOnEditHandle(x, y)) {
            // Edit opens the palette or the text editor for this handle itself.
            return EDIT;
        } else if (getContentRect().contains(x, y)) {
            return DRAG;
        }
        return NONE;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEdit(boolean editing) {
        this.editing = editing;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getCircle() {
        return circle;
    }

    public void setCircle(int circle) {
        this.circle = circle;
    }
}
