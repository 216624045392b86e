/*
 * Places numeral images for the 12, 9 and 6 o'clock positions on a 360x360 face, choosing files
 * and positions by the dial type given at construction. onStart passes that type to applyDial.
 * applyDial maps it to a FaceType and removes any numerals added by an earlier call. It then adds
 * a fresh set whose images and positions all come from the same index of the arrays below.
 */
package watchface.analogue;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;

import watchface.item.BaseItem;
import watchface.mode.DisplayMode;
import watchface.util.ImageLoader;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import java.util.ArrayList;

public class AnalogueDialItem extends BaseItem {

    private static final String TAG = "AnalogueFontDialItem";

    /**
     * The image arrays and the position arrays are indexed together by FaceType index, so all six
     * must keep the same length and order.
     */
    public static final String[] clock12Images = new String[]{
        "Type_1/type_1_clock_12.png",
        "Type_2/type_2_clock_12.png",
        "Type_3/type_3_clock_12.png"
    };
    public static final String[] clock9Images = new String[]{
        "Type_1/type_1_clock_9.png",
        "Type_2/type_2_clock_9.png",
        "Type_3/type_3_clock_9.png"
    };
    public static final String[] clock6Images = new String[]{
        "Type_1/type_1_clock_6.png",
        "Type_2/type_2_clock_6.png",
        "Type_3/type_3_clock_6.png"
    };

    /**
     * Positions are top-left corners of the numeral widgets in face pixels. Entry i pairs with
     * entry i of the matching image array, so with index 1 the 12 numeral is placed at (85, 4).
     */
    public static final Point[] positions12 = {new Point(85, 7), new Point(85, 4), new Point(84, 10)};
    public static final Point[] positions9 = {new Point(27, 146), new Point(25, 126), new Point(26, 131)};
    public static final Point[] positions6 = {new Point(125, 213), new Point(125, 210), new Point(125, 215)};

    /**
     * Built from the context held by the base class and reused for every image applyDial loads.
     */
    public final ImageLoader loader;
    public ImageWidget topImage = null;
    public ImageWidget leftImage = null;
    public ImageWidget bottomImage = null;

    /**
     * Kept so onStart can build the dial; applyDial takes its type as an argument and does not
     * update this field.
     */
    public String dialType = "";

    public final FaceWidget face;

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
    }

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
    }

    public AnalogueDialItem(Context context, DisplayMode mode, String dialType) {
        super(context, TAG, mode);

        face = getFace();
        // Fixes the item's drawing area to the full 360x360 face that the hard-coded positions
        // assume.
        face.setGeometry(0, 0, 360, 360);
        loader = new ImageLoader(this.context);
        this.dialType = dialType;
    }

    /**
     * Only the exact strings "dial_1", "dial_2" and "dial_3" are accepted; "dial_2", for example,
     * selects TYPE_2, whose index then reads the same entry from every image and position array.
     */
    public void applyDial(String type) {
        FaceType dial;
        if (type.equals("dial_1"))
            dial = FaceType.TYPE_1;
        else if (type.equals("dial_2"))
            dial = FaceType.TYPE_2;
        else if (type.equals("dial_3"))
            dial = FaceType.TYPE_3;
        else {
            // An unknown or differently cased string only logs and returns, so numerals from an
            // earlier call stay on the face unchanged.
            Log.e(TAG, "wrong type[" + type + "]");
            return;
        }

        // Old widgets are removed before new ones are created, so calling applyDial again replaces
        // the numerals instead of stacking a second set.
        if (topImage != null) {
            face.remove(topImage);
        }

        if (leftImage != null) {
            face.remove(leftImage);
        }

        if (bottomImage != null) {
            face.remove(bottomImage);
        }

        topImage = new ImageWidget();
        leftImage = new ImageWidget();
        bottomImage = new ImageWidget();

        // Each numeral box is anchored at its per-type position; the 12 box is 190x140, while the
        // 9 and 6 boxes are 110x140.
        topImage.setGeometry(positions12[dial.getIndex()].x, positions12[dial.getIndex()].y, 190, 140);
        topImage.setImage(loader.load(clock12Images[dial.getIndex()]));
        topImage.setColor(Color.WHITE);
        face.add(topImage);

        leftImage.setGeometry(positions9[dial.getIndex()].x, positions9[dial.getIndex()].y, 110, 140);
        leftImage.setImage(loader.load(clock9Images[dial.getIndex()]));
        // The 9 numeral gets its own tint, unlike the white 12 and 6 numerals.
        leftImage.setColor("#3A4048100%");
        face.add(leftImage);

        bottomImage.setGeometry(positions6[dial.getIndex()].x, positions6[dial.getIndex()].y, 110, 140);
        bottomImage.setImage(loader.load(clock6Images[dial.getIndex()]));
        bottomImage.setColor(Color.WHITE);
        face.add(bottomImage);
    }

    @Override
    public void onVisibility(boolean toVisible, boolean visibility, ArrayList<Animator> animatorList) {

    }

    @Override
    public void onStart() {
        // Uses the type stored by the constructor, so every start rebuilds the numerals through
        // applyDial.
        applyDial(dialType);
    }
}
