/*
 * Stand-in for the maker's widget library (see FaceWidget): a widget that draws a bitmap into its
 * bounds, optionally tinted with one colour and turned about a pivot.
 */
package com.samsung.android.watch.watchface.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

public class ImageWidget extends FaceWidget {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap image = null;
    private float orientation = 0.0f;
    private float pivotX = 0.0f;
    private float pivotY = 0.0f;

    public void setImage(Bitmap image) {
        this.image = image;
        invalidate();
    }

    /** Tints the image: its shape is kept and filled with the colour. */
    @Override
    public void setColor(int color) {
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        super.setColor(color);
    }

    /** Tints with a colour written "#RRGGBB" followed by the opacity in percent, e.g. "#3A4048100%". */
    public void setColor(String color) {
        int rgb = Color.parseColor(color.substring(0, 7));
        int percent = Integer.parseInt(color.substring(7, color.length() - 1));
        setColor(Color.argb(Math.round(percent * 2.55f), Color.red(rgb), Color.green(rgb), Color.blue(rgb)));
    }

    /** The clockwise turn in degrees about the pivot. */
    public void setOrientation(float degrees) {
        this.orientation = degrees;
        invalidate();
    }

    public float getOrientation() {
        return orientation;
    }

    public void setPivot(float x, float y) {
        this.pivotX = x;
        this.pivotY = y;
        invalidate();
    }

    @Override
    public void u(Canvas canvas) {
        if (image == null) {
            return;
        }
        Rect bounds = getGeometry();
        canvas.save();
        canvas.rotate(orientation, pivotX, pivotY);
        canvas.drawBitmap(image, null, new Rect(0, 0, bounds.width(), bounds.height()), paint);
        canvas.restore();
    }
}
