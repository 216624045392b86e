// Stand-in for the offload library's expression type, as display.offload.binding uses it.
package com.google.android.clockwork.ambient.offload.types;

/** A named expression the offload service evaluates. */
public class OffloadExpression {
    /** The name the expression is registered under. */
    public String f;
    /** The expression text. */
    public String g;
}
