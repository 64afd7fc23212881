package com.ixravio.cura.scanning.capture;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ixravio.cura.scanning.capture.camera.GraphicOverlay;

/**
 * Simple graphic to render information including item value and bounds within a {@link GraphicOverlay}.
 */
public class InfoGraphic extends GraphicOverlay.Graphic<InfoGraphic> {
    /**
     * The value colors to iterate over
     */
    private static final int[] COLOR_CHOICES = {
            Color.RED,
            Color.CYAN,
            Color.GREEN
    };

    /**
     * The current color index to loop over
     */
    private static int mCurrentColorIndex = 0;

    /**
     * The item to describe in the graphic
     */
    private volatile Item mItem;

    /**
     * The rect paint to draw the bounding rectangle
     */
    private final Paint mRectPaint;

    /**
     * The text paint to draw the item text
     */
    private final Paint mTextPaint;

    /**
     * Create a graphic named item
     *
     * @param overlay the overlay we are drawing onto
     */
    public InfoGraphic(GraphicOverlay<InfoGraphic> overlay) {
        super(overlay);

        // The index is static, so every new graphic advances one shared cycle. The first instance
        // gets CYAN (index 1), not RED.
        mCurrentColorIndex = (mCurrentColorIndex + 1) % COLOR_CHOICES.length;
        final int selectedColor = COLOR_CHOICES[mCurrentColorIndex];

        mRectPaint = new Paint();
        mRectPaint.setColor(Color.LTGRAY);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(4.0f);

        mTextPaint = new Paint();
        mTextPaint.setColor(selectedColor);
        mTextPaint.setTextSize(42.0f);
    }

    @Override
    public void draw(Canvas canvas) {

        // The volatile field is read once, so a concurrent updateItem cannot swap the item halfway
        // through a draw.
        final Item item = mItem;
        if (item == null) {
            return;
        }

        // Draws the bounding box around the Graphic.
        final RectF rect = new RectF(item.boundBox);
        // Item bounds are in frame coordinates and are mapped into overlay view coordinates.
        rect.left = translateX(rect.left);
        rect.right = translateX(rect.right);
        rect.top = translateY(rect.top);
        rect.bottom = translateY(rect.bottom);

        // Keeps left <= right even when the x axis is mirrored
        final float left = Math.min(rect.left, rect.right);
        final float right = Math.max(rect.left, rect.right);

        rect.left = left;
        rect.right = right;

        canvas.drawRect(rect, mRectPaint);

        // Draws the value inside the bottom-left corner of the bounding box.
        canvas.drawText(item.value, rect.left + 4.0f, rect.bottom - 4.0f, mTextPaint);
    }

    /**
     * @return the current item
     */
    public Item getItem() {
        return mItem;
    }

    /**
     * Updates the item info being displayed by the associated graphic
     *
     * @param item the new item associated with the graphic
     */
    public void updateItem(final Item item) {
        // The item and its value must be non-null, because value is dereferenced just below.
        mItem = item;

        // Determine how we are going to color the text to display
        final int index = Math.abs(mItem.value.hashCode() % COLOR_CHOICES.length);
        final int color = COLOR_CHOICES[index];

        mTextPaint.setColor(color);

        // Force a re-draw
        postInvalidate();
    }
}
