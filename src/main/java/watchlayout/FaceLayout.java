package watchlayout;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.android.clockwork.ambient.offload.types.LinearMetricMapping;
import com.google.android.clockwork.ambient.offload.types.OffloadExpression;
import com.google.android.clockwork.ambient.offload.types.OffloadMetric;

import display.offload.OffloadSink;
import display.offload.binding.StringBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * A face as the display offload service draws it while the face sleeps: a background bitmap and,
 * above it in order, image layers that the service turns by the angles their bindings name.
 */
public final class FaceLayout {

    /**
     * One image placed with its pivot at (left, top) and turned about that pivot by the angle
     * binding, which is resolved when the layout is built.
     */
    public static final class Layer {
        public final Bitmap image;
        public final float pivotX;
        public final float pivotY;
        public final float left;
        public final float top;
        /**
         * Resolving it registers entries in the layout's sink.
         */
        public final StringBinding<?> angle;

        public Layer(Bitmap image, float pivotX, float pivotY, float left, float top,
                     StringBinding<?> angle) {
            this.image = image;
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            this.left = left;
            this.top = top;
            this.angle = angle;
        }
    }

    public final Bitmap background;
    /**
     * Kept as given; FaceLayoutBuilder hands over its own copy.
     */
    public final List<Layer> layers;
    /** What the layers' angle bindings registered while they resolved. */
    public final OffloadSink sink = new OffloadSink();
    /** The name each layer's angle resolved to, in layer order. */
    public final List<String> angleNames = new ArrayList<>();

    public FaceLayout(Bitmap background, List<Layer> layers) {
        this.background = background;
        this.layers = layers;
        // Resolved once here, in layer order, so angleNames.get(i) belongs to layers.get(i); a
        // null angle throws NullPointerException.
        for (Layer layer : layers) {
            angleNames.add(layer.angle.resolveString(sink));
        }
    }

    /**
     * Returns the layout as the service takes it: "background" (Bitmap); "layers", a list of
     * Bundles each with "image" (Bitmap), "pivot" and "position" (float[2]) and "angle" (a name);
     * "expressions" (name to expression text), "metrics" (name to a Bundle with "source" and
     * "mappings") and "mappings" (id to float[] {scale, offset}).
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("background", background);
        ArrayList<Bundle> layerBundles = new ArrayList<>();
        for (int i = 0; i < layers.size(); i++) {
            Layer layer = layers.get(i);
            Bundle layerBundle = new Bundle();
            layerBundle.putParcelable("image", layer.image);
            layerBundle.putFloatArray("pivot", new float[] {layer.pivotX, layer.pivotY});
            layerBundle.putFloatArray("position", new float[] {layer.left, layer.top});
            // Uses the stored name rather than resolving again, which would register everything in
            // the sink a second time.
            layerBundle.putString("angle", angleNames.get(i));
            layerBundles.add(layerBundle);
        }
        bundle.putParcelableArrayList("layers", layerBundles);

        Bundle expressions = new Bundle();
        for (OffloadExpression expression : sink.expressions) {
            // If the sink holds two entries under one key, the later overwrites the earlier in the
            // Bundle.
            expressions.putString(expression.f, expression.g);
        }
        Bundle metrics = new Bundle();
        for (OffloadMetric metric : sink.metrics) {
            Bundle metricBundle = new Bundle();
            metricBundle.putString("source", metric.g);
            metricBundle.putStringArray("mappings", metric.h);
            // As with expressions, a repeated key keeps only the last metric.
            metrics.putBundle(metric.f, metricBundle);
        }
        Bundle mappings = new Bundle();
        for (LinearMetricMapping mapping : sink.linearMetricMappings) {
            // Stored as {scale, offset}, the order "mappings" in the doc above gives.
            mappings.putFloatArray(mapping.f, new float[] {mapping.g, mapping.h});
        }
        bundle.putBundle("expressions", expressions);
        bundle.putBundle("metrics", metrics);
        bundle.putBundle("mappings", mappings);
        return bundle;
    }
}
