package display.offload.binding;

import android.annotation.Hide;
import android.util.Pair;

import display.offload.IdGenerator;
import display.offload.OffloadSink;

import java.util.Optional;

/**
 * Base class for bindings that resolve either to a value or to a name known to the offload
 * service.
 */
public abstract class Binding<T> {
    /**
     * Creates a constant binding holding the given value.
     */
    public static <S> Binding<S> of(S value) {
        // The returned binding is constant, so capability checks always pass for it.
        return new ValueBinding<S>(value);
    }

    /**
     * Each instance draws a fresh id, so two bindings never share a name within one IdGenerator
     * sequence.
     */
    public final String bindingId = "binding_" + IdGenerator.nextId();

    /**
     * Returns the value or name required for this binding.
     */
    @Hide
    public abstract Pair<Optional<T>, String> resolve(OffloadSink offloadSink);

    /**
     * Returns whether this binding is a constant value, and does not require dynamic binding.
     * Binding.of(someValue) creates a constant binding.
     */
    public abstract boolean isConstant();
}
