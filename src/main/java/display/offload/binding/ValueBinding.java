/*
 * Wraps a fixed, non-null value as a binding: resolving returns it with a null name and leaves the
 * sink untouched, and being constant it passes every capability check.
 */
package display.offload.binding;

import android.annotation.Hide;
import android.util.Pair;

import display.offload.OffloadSink;

import java.util.Objects;
import java.util.Optional;

/** Implementation of Binding for object values that do not change. */
public final class ValueBinding<T> extends Binding<T> {

    public final T value;

    public ValueBinding(T value) {
        // Rejecting null here keeps Optional.of in resolve from throwing.
        this.value = Objects.requireNonNull(value, "value");
    }

    @Override
    @Hide
    public Pair<Optional<T>, String> resolve(OffloadSink offloadSink) {
        return new Pair<>(Optional.of(value), null);
    }

    public T getValue() {
        return value;
    }

    @Override
    public boolean isConstant() {
        return true;
    }
}
