package display.offload.binding;

import com.google.android.clockwork.ambient.offload.types.LinearMetricMapping;

import display.offload.OffloadSink;

/**
 * A mapping from TInput values to TOutput values using a linear function of the form y = mx + b.
 */
public final class LinearMapping<TInput extends Number, TOutput extends Number>
        extends Mapping<TInput, TOutput> {
    /**
     * Slope m in y = mx + b; for example a scale of 6 and offset of 0 turn 10 into 60.
     */
    public final float scale;
    public final float offset;
    public LinearMapping(float scale, float offset) {
        this.scale = scale;
        this.offset = offset;
    }

    @Override
    public void apply(OffloadSink offloadSink) {
        // Registers the mapping under its own id so a metric can refer to it by name.
        LinearMetricMapping linearMetricMapping = new LinearMetricMapping();
        linearMetricMapping.f = mappingId;
        linearMetricMapping.g = scale;
        linearMetricMapping.h = offset;
        offloadSink.addLinearMetricMapping(linearMetricMapping);
    }
}
