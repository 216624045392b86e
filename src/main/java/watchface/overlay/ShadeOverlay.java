/*
 * Fills the whole face with one colour: onStart sizes the face to width by height from its
 * top-left corner, then adds one fill widget covering that same area.
 */
package watchface.overlay;

import android.content.Context;

import com.samsung.android.watch.watchface.widget.FillColorWidget;

import watchface.mode.DisplayMode;

/**
 * Shades everything below it with one translucent colour.
 */
public class ShadeOverlay extends Overlay {

    public final int width;
    public final int height;
    public final int color;

    public ShadeOverlay(Context context, DisplayMode mode, int width, int height, int color) {
        super(context, mode);
        this.width = width;
        this.height = height;
        this.color = color;
    }

    @Override
    public void onStart() {
        getFace().setGeometry(0, 0, width, height);
        FillColorWidget shade = new FillColorWidget();
        shade.setGeometry(0, 0, width, height);
        // The alpha byte of color sets how much of the layers below still shows through.
        shade.setColor(color);
        getFace().add(shade);
    }
}
