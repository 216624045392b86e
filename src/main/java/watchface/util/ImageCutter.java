package watchface.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Size;

/**
 * Cuts images to one size: the middle part with the size's proportions, scaled to the size.
 */
public class ImageCutter {

    public final Size size;

    public ImageCutter(Context context, Size size) {
        this.size = size;
    }

    public Bitmap cut(Bitmap image) {
        float ratio = (float) size.getWidth() / size.getHeight();
        // A 400x300 image cut to 100x100: ratio 1, width min(400, 300) = 300.
        int width = Math.min(image.getWidth(), Math.round(image.getHeight() * ratio));
        int height = Math.min(image.getHeight(), Math.round(width / ratio));
        // Offsets ((400 - 300) / 2, 0) = (50, 0) keep the cut centred.
        Bitmap middle = Bitmap.createBitmap(image, (image.getWidth() - width) / 2,
                (image.getHeight() - height) / 2, width, height);
        return Bitmap.createScaledBitmap(middle, size.getWidth(), size.getHeight(), true);
    }
}
