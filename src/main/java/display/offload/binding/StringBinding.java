package display.offload.binding;

import android.annotation.Hide;

import display.offload.OffloadSink;

/**
 * Binding that can be resolved to its string form.
 */
public abstract class StringBinding<T> extends Binding<T> {
    /** Returns the string part of this binding's resolution. */
    @Hide
    public String resolveString(OffloadSink offloadSink) {
        // Drops the value half, so for a constant binding this returns null.
        return resolve(offloadSink).second;
    }

    /**
     * Subclasses are dynamic by default, so capability checks apply to them.
     */
    @Override
    public boolean isConstant() {
        return false;
    }
}
