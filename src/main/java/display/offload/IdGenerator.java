package display.offload;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out the numbers that make binding and mapping names unique within the process.
 */
public final class IdGenerator {
    private static final AtomicInteger lastId = new AtomicInteger();

    /** Returns a number not returned before: 1, 2, 3 and so on. */
    public static int nextId() {
        // Atomic, so callers on different threads never get the same number; after 2147483647 it
        // wraps to negative values.
        return lastId.incrementAndGet();
    }
}
