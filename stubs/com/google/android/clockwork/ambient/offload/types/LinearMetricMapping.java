// Stand-in for the offload library's linear mapping type, as display.offload.binding uses it.
package com.google.android.clockwork.ambient.offload.types;

/** A named mapping y = g * x + h. */
public class LinearMetricMapping {
    /** The id metrics refer to this mapping by. */
    public String f;
    /** The scale. */
    public float g;
    /** The offset. */
    public float h;
}
