package watchface.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads images from the app's assets.
 */
public class ImageLoader {

    public final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /** Returns null, after logging, when the asset cannot be read. */
    public Bitmap load(String path) {
        // The stream is closed whether decoding returns or throws.
        try (InputStream in = context.getAssets().open(path)) {
            // decodeStream also returns null, without logging, when the bytes are no image.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Logger.e("ImageLoader", "cannot load " + path + ": " + e);
            return null;
        }
    }
}
