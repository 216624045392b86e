package watchface.clock.app.core.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

    private StreamUtils() {
    }

    /** Copies everything left in the input to the output; neither is closed. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        // Loops until read returns -1; an empty input writes nothing.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
