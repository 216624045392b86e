/*
 * Renders the analogue face into one layout for offloading. A character image is painted straight
 * into the caller's background bitmap, then the hour and minute hands and their shadows are scaled
 * and added as layers over that background before the layout is sent. Coordinates are in a
 * 450-unit design space, so the constructor derives per-axis scale factors in preview and leaves
 * them at 1.0 otherwise. drawLayout is the entry point and fixes the order: character, hands, then
 * finishLayout. colourIndex selects the same entry from every path and offset array.
 */
package watchface.analogue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;

import watchface.mode.DisplayMode;
import watchface.util.ImageLoader;
import watchface.offload.OffloadLayout;

import watchlayout.FaceLayout;
import watchlayout.builder.FaceLayoutBuilder;

public class AnalogueOffloadLayout extends OffloadLayout {

    private static final String TAG = "AnalogueFontOffloadLayout";

    public static final String[] hourPaths = new String[]{
        "Type_1/Hands/type_1_hands_hr.png",
        "Type_2/Hands/type_2_hands_hr.png",
        "Type_3/Hands/type_3_hands_hr.png",
        "Type_4/Hands/type_4_hands_hr.png",
        "Type_5/Hands/type_5_hands_hr.png"
    };

    public static final String[] minutePaths = new String[]{
        "Type_1/Hands/type_1_hands_min_aod.png",
        "Type_2/Hands/type_2_hands_min_aod.png",
        "Type_3/Hands/type_3_hands_min_aod.png",
        "Type_4/Hands/type_4_hands_min_aod.png",
        "Type_5/Hands/type_5_hands_min_aod.png"
    };

    public static final String[] characterPaths = new String[]{
        "Type_1/type_1_character.png",
        "Type_2/type_2_character.png",
        "Type_3/type_3_character.png",
        "Type_4/type_4_character.png",
        "Type_5/type_5_character.png"
    };
    /**
     * Top-left positions of the character in design units, multiplied by the canvas scale, so
     * (271, 169) at a scale of 0.8 lands at (216.8, 135.2); one entry is needed per character
     * path.
     */
    public static final Point[] characterOffsets = new Point[]{
        new Point(271, 169), new Point(275, 173), new Point(275, 169), new Point(265, 185), new Point(270, 143)
    };

    /**
     * Factors from design units to the target size; they stay 1.0 unless the layout is built for
     * preview.
     */
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;

    /**
     * Paints the character for colourIndex directly into contents, so its pixels become part of
     * the background that drawHands later passes to the layout builder. contents must be a mutable
     * bitmap, as Canvas requires, and colourIndex must be 0 to 4.
     */
    public final void drawCharacter(Bitmap contents, int colourIndex) {
        ImageLoader loader = new ImageLoader(context);
        Bitmap charRaw = loader.load(characterPaths[colourIndex]);

        Canvas canvas = new Canvas(contents);
        // Scaling the canvas instead of the bitmap scales both the image and its offset in one
        // step.
        canvas.scale(scaleX, scaleY);

        Paint paint = new Paint();

        canvas.drawBitmap(charRaw, characterOffsets[colourIndex].x, characterOffsets[colourIndex].y, paint);
    }

    public AnalogueOffloadLayout(Context context, DisplayMode mode, OffloadLayout.Config config) {
        super(context, mode, config);

        if(isPreview()) {
            // For example, a 360-pixel-wide preview gives scaleX = 360 / 450 = 0.8.
            scaleX = this.width / 450f;
            scaleY = this.height / 450f;
            Log.i(TAG, "scaleX:" + scaleX + " scaleY:" + scaleY);
        }
    }

    public void drawLayout(Bitmap contents, int colourIndex) {
        // When disabled, nothing is drawn into contents and no layout is sent.
        if(!enabled)
            return;

        // The character must be painted first, because drawHands takes contents as the layout
        // background at that moment.
        drawCharacter(contents, colourIndex);
        drawHands(contents, colourIndex);
        finishLayout();
    }

    /**
     * Only the hand images depend on colourIndex; both shadows always come from the first type's
     * shadow images.
     */
    public final void drawHands(Bitmap contents, int colourIndex) {
        ImageLoader loader = new ImageLoader(context);

        Bitmap handRaw = loader.load(hourPaths[colourIndex]);
        // The cast to int drops fractions: a 100x200 bitmap at scale 0.8 becomes 80x160.
        int width = (int)(handRaw.getWidth() * scaleX);
        int height = (int)(handRaw.getHeight() * scaleY);

        Bitmap hand = Bitmap.createScaledBitmap(handRaw, width, height, true);

        Bitmap handShRaw = loader.load("Type_1/Hands/type_1_hands_hr_shadow.png");
        // The shadow is scaled to the hour hand's computed size, not its own, so the two line up
        // and share one pivot.
        Bitmap handSh = Bitmap.createScaledBitmap(handShRaw, width, height, true);

        Bitmap minuteRaw = loader.load(minutePaths[colourIndex]);
        int minuteWidth = (int)(minuteRaw.getWidth() * scaleX);
        int minuteHeight = (int)(minuteRaw.getHeight() * scaleY);

        Bitmap minuteHand = Bitmap.createScaledBitmap(minuteRaw, minuteWidth, minuteHeight, true);

        Bitmap minuteShadowRaw = loader.load("Type_1/Hands/type_1_hands_min_shadow.png");
        // Likewise, the minute shadow takes the minute hand's size.
        Bitmap minuteShadowHand = Bitmap.createScaledBitmap(minuteShadowRaw, minuteWidth, minuteHeight, true);

        FaceLayoutBuilder layoutBuilder = new FaceLayoutBuilder();
        layoutBuilder.setBackground(contents);

        // shadows are drawn slightly below the centre of the face
        float shadowLeft = this.width / 2.0f;
        // With a height of 450 and scaleY 1.0, the shadows centre at y = 229 instead of 225.
        float shadowTop = this.height / 2.0f + scaleY * 4.0f;
        // Pivots are the centre of each scaled bitmap, so an 80x160 hand turns about (40, 80), and
        // that point is placed at the face centre.
        float handPivotX = width / 2.0f;
        float handPivotY = height / 2.0f;
        // Layers are added shadow first, then hand, for the hour pair and then the minute pair.
        layoutBuilder.addLayer(addHandLayer(handSh, handPivotX, handPivotY, shadowLeft, shadowTop));
        layoutBuilder.addLayer(addHandLayer(hand, handPivotX, handPivotY, this.width / 2.0f, this.height / 2.0f));
        float minutePivotX = minuteWidth / 2.0f;
        float minutePivotY = minuteHeight / 2.0f;
        layoutBuilder.addLayer(addMinuteLayer(minuteShadowHand, minutePivotX, minutePivotY, shadowLeft, shadowTop));
        layoutBuilder.addLayer(addMinuteLayer(minuteHand, minutePivotX, minutePivotY, this.width / 2.0f, this.height / 2.0f));
        FaceLayout layout = layoutBuilder.build();
        // The sent layout carries the background with the character already in it, so the
        // character is not a separate layer.
        layoutSender.send(context, layout);

        Log.i(TAG, "sendWatchFaceLayout!!");
    }
}
