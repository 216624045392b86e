/*
 * Defines the client side of a binder service with five calls, each of which Proxy sends one-way
 * with no reply. Stub.asInterface returns the same-process object when one is attached under
 * DESCRIPTOR, and otherwise wraps the binder in a Proxy. Every Proxy method obtains a parcel,
 * writes the interface token and then its arguments, and transacts under its entry code. If the
 * transaction is refused, it hands the call to the shared default implementation, and it always
 * recycles the parcel in a finally block.
 */
package display.offload.ipc;

/**
 * Binder interface of the display offload service.
 */
public interface DisplayOffloadService extends android.os.IInterface {
    /**
     * Local-side IPC implementation.
     */
    public static abstract class Stub extends android.os.Binder
            implements DisplayOffloadService {

        /**
         * Returns null for a null binder, and returns the attached object directly for a binder
         * from this process so that calls skip parceling; any other binder is wrapped in a new
         * Proxy.
         */
        public static DisplayOffloadService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test stops a local object attached under the same descriptor but of
            // another type from being cast; such a binder falls through to Proxy.
            if (((iin != null) && (iin instanceof DisplayOffloadService))) {
                return ((DisplayOffloadService) iin);
            }
            return new Proxy(obj);
        }

        /**
         * The fallback is one static field on Proxy, so every proxy shares it, and it is null
         * until something assigns it.
         */
        public static DisplayOffloadService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Forwards calls to a remote service as one-way transactions, falling back to the
         * default implementation when a transaction is not handled.
         */
        public static class Proxy implements DisplayOffloadService {

            public android.os.IBinder remote;

            public Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            /**
             * Registers the provided callbacks.
             */
            @Override
            public void registerCallbacks(
                    DisplayOffloadCallbacks callbacks) throws android.os.RemoteException {
                // Parcels come from a pool; the finally block returns this one even when transact
                // throws or the early return below runs.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    // The token goes first because the receiving side checks it with
                    // enforceInterface before reading any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callbacks != null)) ? (callbacks.asBinder()) : (null)));
                    // FLAG_ONEWAY with a null reply parcel means transact does not wait for the
                    // service, so no result or remote exception comes back. A false status means
                    // the code was not handled, and only then is the default implementation tried;
                    // without one, the call is dropped.
                    boolean _status = remote.transact(ENTRY_REGISTER, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            getDefaultImpl().registerCallbacks(callbacks);
                            return;
                        }
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Sends the enabled state for the given display.
             */
            @Override
            public void setEnabled(int displayId, boolean enabled)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(displayId);
                    // The parcel carries the boolean as an int, 1 for true and 0 for false, and
                    // the receiver must read it back the same way.
                    _data.writeInt(((enabled) ? (1) : (0)));
                    boolean _status = remote.transact(ENTRY_ENABLE, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            getDefaultImpl().setEnabled(displayId, enabled);
                            return;
                        }
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Sends the parameter bundle, which may be null, for the given display.
             */
            @Override
            public void setParameters(int displayId,
                                      android.os.Bundle options) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(displayId);
                    // A leading int marks presence: 1 is followed by the bundle's contents, and 0
                    // alone stands for null, the same layout the callbacks stub reads for
                    // onDataReceived.
                    if ((options != null)) {
                        _data.writeInt(1);
                        options.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = remote.transact(ENTRY_SET_PARAMETERS, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            getDefaultImpl().setParameters(displayId, options);
                            return;
                        }
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Sends the new state.
             */
            @Override
            public void setState(int state) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    boolean _status = remote.transact(ENTRY_SET_STATE, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            getDefaultImpl().setState(state);
                            return;
                        }
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Sends the new level.
             */
            @Override
            public void setLevel(int level) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(level);
                    // As in the other calls, a refused transaction with no default set returns
                    // silently, so callers get no sign that the level was not delivered.
                    boolean _status = remote.transact(ENTRY_SET_LEVEL, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            getDefaultImpl().setLevel(level);
                            return;
                        }
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Public and mutable; assigning it changes the fallback for every Proxy at once,
             * including ones already created.
             */
            public static DisplayOffloadService sDefaultImpl;
        }

        /**
         * Entry codes are offsets from FIRST_CALL_TRANSACTION and must equal the ones the service
         * dispatches on; for example, setLevel sends FIRST_CALL_TRANSACTION + 5.
         */
        static final int ENTRY_SET_PARAMETERS = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int ENTRY_SET_STATE = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int ENTRY_SET_LEVEL = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int ENTRY_ENABLE = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int ENTRY_REGISTER = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * Written as the interface token of every call and used by asInterface to look up a local
         * object.
         */
        static final String DESCRIPTOR = "com.google.android.clockwork.ambient.offload.IDisplayOffloadService";
    }

    /**
     * Registers the provided callbacks.
     */
    void registerCallbacks(DisplayOffloadCallbacks callbacks) throws android.os.RemoteException;

    /**
     * Sends the enabled state for the given display.
     */
    void setEnabled(int displayId, boolean enabled) throws android.os.RemoteException;

    /**
     * Sends the parameter bundle, which may be null, for the given display.
     */
    public void setParameters(int displayId, android.os.Bundle options) throws android.os.RemoteException;

    /**
     * Sends the new state.
     */
    void setState(int state) throws android.os.RemoteException;

    /**
     * Sends the new level.
     */
    void setLevel(int level) throws android.os.RemoteException;
}
