/*
 * Drives the binder plumbing between DisplayOffloadService and AmbientOffloadService under
 * Robolectric. The first test wraps the service's binder in a Proxy and checks that each call
 * reaches the service in order, with its bundle or null. The second test fires each callback code
 * at the callbacks stub and checks the matching method ran. It also checks that the stub answers
 * the standard interface transaction with its descriptor.
 */
package display.offload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.clockwork.ambient.offload.AmbientOffloadService;

import display.offload.ipc.DisplayOffloadCallbacks;
import display.offload.ipc.DisplayOffloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OffloadIpcTest {

    private final List<String> heard = new ArrayList<>();
    /**
     * Each callback adds a word to heard; onDataReceived adds the bundle's "k" value, or "null"
     * when the bundle is null.
     */
    private final DisplayOffloadCallbacks.CallbacksStub callbacks = new DisplayOffloadCallbacks.CallbacksStub() {
        @Override public void onEnabled() { heard.add("enabled"); }
        @Override public void onDisabled() { heard.add("disabled"); }
        @Override public void onReset() { heard.add("reset"); }
        @Override public void onDataReceived(Bundle data) { heard.add("data " + (data == null ? null : data.getString("k"))); }
    };
    private AmbientOffloadService standIn;
    private Bundle bundle;

    @Before
    public void setUp() {
        // setupService creates the service and runs its onCreate before each test.
        standIn = Robolectric.setupService(AmbientOffloadService.class);
        bundle = new Bundle();
        bundle.putString("k", "v");
    }

    @Test
    public void proxyCallsReachTheService() throws Exception {
        DisplayOffloadService service = DisplayOffloadService.Stub.asInterface(standIn.onBind(null));
        // Asserting a Proxy makes sure the calls below go through the Proxy's marshalling, not
        // straight to a local object.
        assertTrue(service instanceof DisplayOffloadService.Stub.Proxy);

        service.registerCallbacks(callbacks);
        service.setEnabled(4, false);
        service.setParameters(4, bundle);
        // A null bundle must get through; the service keeps it as null at index 1 of parameters.
        service.setParameters(5, null);
        service.setState(2);
        service.setLevel(3);

        // The service must hold the very callbacks object that was registered.
        assertSame(callbacks, standIn.callbacks);
        assertEquals(Arrays.asList("register", "setEnabled 4 false", "setParameters 4",
                "setParameters 5", "setState 2", "setLevel 3"), standIn.calls);
        assertEquals("v", standIn.parameters.get(0).getString("k"));
        assertNull(standIn.parameters.get(1));
    }

    @Test
    public void callbacksStubDispatchesEachCode() throws Exception {
        // Set directly, so this test needs no registerCallbacks call.
        standIn.callbacks = callbacks;
        standIn.callBack(AmbientOffloadService.CALLBACK_ENABLED, null);
        standIn.callBack(AmbientOffloadService.CALLBACK_DATA, bundle);
        // A null data bundle must reach onDataReceived as null, recorded as "data null".
        standIn.callBack(AmbientOffloadService.CALLBACK_DATA, null);
        standIn.callBack(AmbientOffloadService.CALLBACK_DISABLED, null);
        standIn.callBack(AmbientOffloadService.CALLBACK_RESET, null);
        assertEquals(Arrays.asList("enabled", "data v", "data null", "disabled", "reset"), heard);

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // INTERFACE_TRANSACTION is the standard binder code; the stub answers it by writing its
        // descriptor into the reply.
        assertTrue(callbacks.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0));
        assertEquals(AmbientOffloadService.CALLBACKS_DESCRIPTOR, reply.readString());
    }
}
