package display.offload;

import com.google.android.clockwork.ambient.offload.types.LinearMetricMapping;
import com.google.android.clockwork.ambient.offload.types.OffloadExpression;
import com.google.android.clockwork.ambient.offload.types.OffloadMetric;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what bindings register while they resolve, in the order they register it, so that it
 * can be sent to the offload service with the layout that names it.
 */
public final class OffloadSink {
    /**
     * These lists are read as they stand, in the order of registering.
     */
    public final List<OffloadExpression> expressions = new ArrayList<>();
    public final List<OffloadMetric> metrics = new ArrayList<>();
    public final List<LinearMetricMapping> linearMetricMappings = new ArrayList<>();

    /**
     * Duplicates are kept; nothing is checked or merged.
     */
    public void addExpression(OffloadExpression expression) {
        expressions.add(expression);
    }

    public void addMetric(OffloadMetric metric) {
        metrics.add(metric);
    }

    public void addLinearMetricMapping(LinearMetricMapping mapping) {
        linearMetricMappings.add(mapping);
    }
}
