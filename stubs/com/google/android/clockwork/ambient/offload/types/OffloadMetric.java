// Stand-in for the offload library's metric type, as display.offload.binding uses it.
package com.google.android.clockwork.ambient.offload.types;

/** A named value the offload service derives from a source by applying mappings in order. */
public class OffloadMetric {
    /** The name the metric is registered under. */
    public String f;
    /** The name of the source value (a time key, an expression or another metric). */
    public String g;
    /** The ids of the mappings applied to the source. */
    public String[] h;
}
