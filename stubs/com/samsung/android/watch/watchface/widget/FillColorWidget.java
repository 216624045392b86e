/*
 * Stand-in for the maker's widget library (see FaceWidget): a widget filled with one colour.
 */
package com.samsung.android.watch.watchface.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class FillColorWidget extends FaceWidget {

    private final Paint paint = new Paint();

    @Override
    public void u(Canvas canvas) {
        Rect bounds = getGeometry();
        paint.setColor(color);
        canvas.drawRect(0, 0, bounds.width(), bounds.height(), paint);
    }
}
