package display.offload.binding;

import android.annotation.Hide;
import android.util.Pair;

import com.google.android.clockwork.ambient.offload.types.OffloadExpression;
import com.google.android.clockwork.ambient.offload.types.OffloadMetric;

import display.offload.OffloadSink;

import java.util.Optional;

/**
 * Binding to a time field or expression, optionally passed through a mapping.
 */
public final class TimeBinding<T extends Number> extends StringBinding<T> {
    public final TimeField field;
    public final String expressionValue;

    // Set for mapped bindings.
    public final Mapping<?, T> mapping;
    public final TimeBinding<?> source;

    /**
     * Creates a TimeBinding that resolves to the given time field.
     */
    public TimeBinding(TimeField field) {
        this.field = field;
        this.expressionValue = null;
        this.mapping = null;
        this.source = null;
    }

    /**
     * Order matters: a field takes precedence over an expression, which takes precedence over a
     * mapping.
     */
    @Override
    @Hide
    public Pair<Optional<T>, String> resolve(OffloadSink offloadSink) {
        // Bindings from withLinearMapping hold no field or expression, so they reach the mapping.
        if (field != null) {
            return new Pair<>(Optional.empty(), field.getKey());
        }

        if (expressionValue != null) {
            OffloadExpression offloadExpression = new OffloadExpression();
            // The expression is registered under this binding's id, and that id is the name
            // returned.
            offloadExpression.f = bindingId;
            offloadExpression.g = expressionValue;
            offloadSink.addExpression(offloadExpression);
            return new Pair<>(Optional.empty(), offloadExpression.f);
        }

        if (mapping != null && source != null) {
            // The source resolves first so its expression or metric is registered before the
            // metric that reads it.
            String sourceName = source.resolveString(offloadSink);
            mapping.apply(offloadSink);

            // Register a metric that applies the mapping to the source.
            OffloadMetric offloadMetric = new OffloadMetric();
            offloadMetric.f = bindingId;
            offloadMetric.g = sourceName;
            offloadMetric.h = new String[] {mapping.mappingId};
            offloadSink.addMetric(offloadMetric);
            return new Pair<>(Optional.empty(), offloadMetric.f);
        }

        // Reached when field, expression and mapping or source are all null.
        throw new IllegalStateException("Unexpected binding state");
    }

    /**
     * Returns a new TimeBinding that applies a LinearMapping with slope m and offset b to the
     * source and returns TOutput values.
     */
    public <TOutput extends Number> TimeBinding<TOutput> withLinearMapping(float m, float b) {
        // The new binding takes no field or expression of its own: it reads this one as its source.
        return new TimeBinding<>(this, new LinearMapping<T, TOutput>(m, b), null, null);
    }

    /**
     * Creates a TimeBinding that maps its source with an OffloadMetric.
     */
    public TimeBinding(TimeBinding<?> source, Mapping<?, T> mapping, TimeField field,
                       String clientString) {
        this.field = field;
        this.expressionValue = clientString;
        this.mapping = mapping;
        this.source = source;
    }
}
