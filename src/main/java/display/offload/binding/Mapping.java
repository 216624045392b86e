package display.offload.binding;

import display.offload.IdGenerator;
import display.offload.OffloadSink;

/**
 * Base class for mappings applied to a binding's value. Use a subclass to define the mapping
 * implementation.
 */
public abstract class Mapping<TInput, TOutput> {
    /**
     * Metrics refer to this mapping by this id, so it must stay fixed after construction.
     */
    public final String mappingId = "mapping_" + IdGenerator.nextId();

    /** Applies this mapping onto the offload session as part of binding resolution. */
    public abstract void apply(OffloadSink offloadSink);
}
