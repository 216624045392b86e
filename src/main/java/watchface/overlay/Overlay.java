package watchface.overlay;

import android.content.Context;

import watchface.item.BaseItem;
import watchface.mode.DisplayMode;

/**
 * A still layer drawn over the ones below it; init() builds its widgets.
 */
public abstract class Overlay extends BaseItem {

    public Overlay(Context context, DisplayMode mode) {
        // All overlays pass the same name, "Overlay", to BaseItem.
        super(context, "Overlay", mode);
    }
}
