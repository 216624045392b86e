/*
 * Declares the four callbacks the offload service invokes, and a stub that turns incoming binder
 * transactions into calls on them; each transaction code selects one callback, and the callback
 * codes write no reply.
 */
package display.offload.ipc;

public interface DisplayOffloadCallbacks extends android.os.IInterface
{
  void onDataReceived(android.os.Bundle data);

  void onEnabled();

  void onReset();

  void onDisabled();

  /** Local-side IPC implementation stub class. */
  public static abstract class CallbacksStub extends android.os.Binder implements DisplayOffloadCallbacks
  {
    static final String DESCRIPTOR = "com.google.android.clockwork.ambient.offload.IDisplayOffloadCallbacks";

    public CallbacksStub()
    {
      // Attaching under DESCRIPTOR lets queryLocalInterface hand this object back to callers in
      // the same process.
      this.attachInterface(this, DESCRIPTOR);
    }

    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      // Codes run enabled, data, disabled, reset, which differs from the declaration order; the
      // sending side must use this same numbering.
      switch (code)
      {
        case android.os.IBinder.FIRST_CALL_TRANSACTION + 0:
        {
          // Throws if the caller's interface token differs from DESCRIPTOR, before any argument is
          // read.
          data.enforceInterface(DESCRIPTOR);
          this.onEnabled();
          return true;
        }
        case android.os.IBinder.FIRST_CALL_TRANSACTION + 1:
        {
          data.enforceInterface(DESCRIPTOR);
          // A nonzero int means a bundle follows; zero means null was sent.
          this.onDataReceived(data.readInt() != 0 ? android.os.Bundle.CREATOR.createFromParcel(data) : null);
          return true;
        }
        case android.os.IBinder.FIRST_CALL_TRANSACTION + 2:
        {
          data.enforceInterface(DESCRIPTOR);
          this.onDisabled();
          return true;
        }
        case android.os.IBinder.FIRST_CALL_TRANSACTION + 3:
        {
          data.enforceInterface(DESCRIPTOR);
          this.onReset();
          return true;
        }
        case android.os.IBinder.INTERFACE_TRANSACTION:
        {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
  }
}
