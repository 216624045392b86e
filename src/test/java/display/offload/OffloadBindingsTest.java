/*
 * Checks offload bindings: a constant resolves straight to its value, a null value is refused, and
 * capability checks skip constants but accept the minute binding for a layout rotation angle. A
 * TimeBinding built from nulls throws IllegalStateException when resolved. The hour and minute
 * hands each add one metric and one linear mapping to a shared sink, and resolve to their own
 * binding id.
 */
package display.offload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.clockwork.ambient.offload.types.LinearMetricMapping;
import com.google.android.clockwork.ambient.offload.types.OffloadMetric;

import display.offload.binding.Binding;
import display.offload.binding.BindingCapabilities;
import display.offload.binding.BindingCapabilities.BindingCapability;
import display.offload.binding.ClockBindings;
import display.offload.binding.TimeBinding;
import display.offload.binding.ValueBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OffloadBindingsTest {

    @Test
    public void constantsFieldsAndChecks() {
        Binding<Integer> constant = Binding.of(7);
        assertTrue(constant.isConstant());
        assertEquals(Integer.valueOf(7), constant.resolve(new OffloadSink()).first.get());
        // A null value is refused at construction, not later at resolve.
        assertThrows(NullPointerException.class, () -> new ValueBinding<>(null));

        // A constant passes without its capability being looked at; a dynamic binding needs a
        // known one.
        BindingCapabilities.requireSupported(constant, null);
        // Passes without throwing: the minute binding supports LAYOUT_ROTATION_ANGLE.
        BindingCapabilities.requireSupported(ClockBindings.minute(), BindingCapability.LAYOUT_ROTATION_ANGLE);
        assertThrows(IllegalStateException.class,
                () -> new TimeBinding<Integer>(null, null, null, null).resolve(new OffloadSink()));
    }

    @Test
    public void handsResolveToMappedTimeMetrics() {
        // One sink serves both hands, so the hour entries sit at index 0 and the minute entries at
        // index 1.
        OffloadSink sink = new OffloadSink();
        // 30 degrees per hour is 360 over the 12 hours of the dial.
        assertHand(ClockBindings.hourHand(), sink, 0, "time.hour12", 30f);
        // 6 degrees per minute is 360 over 60 minutes.
        assertHand(ClockBindings.minuteHand(), sink, 1, "time.min", 6f);
    }

    private static void assertHand(TimeBinding<Float> hand, OffloadSink sink, int index, String key,
                                   float degrees) {
        String name = hand.resolveString(sink);
        // Each resolve must add exactly one metric to the sink.
        assertEquals(index + 1, sink.metrics.size());
        OffloadMetric metric = sink.metrics.get(index);
        LinearMetricMapping mapping = sink.linearMetricMappings.get(index);
        assertEquals(hand.bindingId, name);
        assertEquals(name, metric.f);
        assertEquals(key, metric.g);
        // The metric lists exactly one mapping, the one added with it.
        assertArrayEquals(new String[] {mapping.f}, metric.h);
        assertEquals(degrees, mapping.g, 0f);
        assertEquals(0f, mapping.h, 0f);
    }
}
