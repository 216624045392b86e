// Stand-in for the system's display offload service, which draws the ambient face on its own while
// the main processor sleeps. It takes the calls of display.offload.ipc.DisplayOffloadService.Stub.Proxy,
// records them for tests to read, and answers through the registered callbacks binder.
package com.google.android.clockwork.ambient.offload;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Display offload service: a binder that decodes the client's transactions and calls back.
 */
public class AmbientOffloadService extends Service {

    public static final String DESCRIPTOR =
            "com.google.android.clockwork.ambient.offload.IDisplayOffloadService";
    public static final String CALLBACKS_DESCRIPTOR =
            "com.google.android.clockwork.ambient.offload.IDisplayOffloadCallbacks";

    /** Codes of the callbacks interface. */
    public static final int CALLBACK_ENABLED = IBinder.FIRST_CALL_TRANSACTION;
    public static final int CALLBACK_DATA = IBinder.FIRST_CALL_TRANSACTION + 1;
    public static final int CALLBACK_DISABLED = IBinder.FIRST_CALL_TRANSACTION + 2;
    public static final int CALLBACK_RESET = IBinder.FIRST_CALL_TRANSACTION + 3;

    /**
     * The calls received, in order: "register", "setEnabled <display> <enabled>",
     * "setParameters <display>", "setState <state>", "setLevel <level>".
     */
    public final List<String> calls = new ArrayList<>();
    /** The bundles of setParameters, in order (null where none was sent). */
    public final List<Bundle> parameters = new ArrayList<>();
    /** The callbacks binder registered last. */
    public IBinder callbacks;

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            int call = code - FIRST_CALL_TRANSACTION;
            if (call < 0 || call == 1 || call > 5) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (call) {
                case 0:
                    callbacks = data.readStrongBinder();
                    calls.add("register");
                    callBack(CALLBACK_ENABLED, null);
                    break;
                case 2:
                    int display = data.readInt();
                    boolean enabled = data.readInt() != 0;
                    calls.add("setEnabled " + display + " " + enabled);
                    callBack(enabled ? CALLBACK_ENABLED : CALLBACK_DISABLED, null);
                    break;
                case 3:
                    calls.add("setParameters " + data.readInt());
                    parameters.add(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    break;
                case 4:
                    calls.add("setState " + data.readInt());
                    break;
                case 5:
                    calls.add("setLevel " + data.readInt());
                    break;
            }
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Calls the registered callbacks with one of the CALLBACK_ codes; data goes with CALLBACK_DATA
     * only, and may be null.
     */
    public void callBack(int code, Bundle data) throws RemoteException {
        if (callbacks == null) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken(CALLBACKS_DESCRIPTOR);
            if (code == CALLBACK_DATA) {
                parcel.writeInt(data != null ? 1 : 0);
                if (data != null) {
                    data.writeToParcel(parcel, 0);
                }
            }
            callbacks.transact(code, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            parcel.recycle();
        }
    }
}
