/*
 * Provides the reverse channel, through which the SDK side hands byte buffers back to this app
 * using a callback registered via IMAVLinkSDK. Its only call is one-way, so the sender does not
 * wait and gets neither a result nor the receiver's exceptions. Stub unpacks the array and length
 * on the receiving side, Proxy packs them on the sending side, and Default does nothing.
 */
package com.galdetix.android.uastool.mavlinkcommo;

import android.os.IBinder;

public interface SDKToUASToolCallbacks extends android.os.IInterface
{
  String DESCRIPTOR = "com.galdetix.android.uastool.mavlinkcommo.SDKToUASToolCallbacks";

  /** Default implementation for SDKToUASToolCallbacks. */
  class Default implements SDKToUASToolCallbacks
  {
    @Override public void sdkToUastoolData(byte[] message, int len) throws android.os.RemoteException
    {
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
  abstract class Stub extends android.os.Binder implements SDKToUASToolCallbacks
  {
    /**
     * This is the only call code, and Proxy must use the same number.
     */
    static final int TRANSACTION_sdkToUastoolData = (IBinder.FIRST_CALL_TRANSACTION + 0);

    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an SDKToUASToolCallbacks interface,
     * generating a proxy if needed.
     */
    public static SDKToUASToolCallbacks asInterface(IBinder obj)
    {
      if ((obj==null))
      {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof SDKToUASToolCallbacks)))
      {
        return ((SDKToUASToolCallbacks)iin);
      }
      return new Proxy(obj);
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      String descriptor = DESCRIPTOR;
      // Performs the same token check as IMAVLinkSDK's Stub, under this interface's own
      // descriptor.
      if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(descriptor);
        return true;
      }

      switch (code)
      {
        case TRANSACTION_sdkToUastoolData:
        {
          // Reads the array first and then the length, matching Proxy's write order.
          byte[] message = data.createByteArray();
          int len = data.readInt();
          this.sdkToUastoolData(message, len);
          // Returns without writing to reply, because the call is one-way and the sender passes no
          // reply parcel.
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    private static class Proxy implements SDKToUASToolCallbacks
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder()
      {
        return mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }

      @Override public void sdkToUastoolData(byte[] message, int len) throws android.os.RemoteException
      {
        // Only a data parcel is needed because one-way calls get no reply. It is recycled in
        // finally.
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(message);
          _data.writeInt(len);
          // FLAG_ONEWAY returns once the transaction is queued. A slow receiver does not block the
          // sender, and exceptions thrown in the receiver's sdkToUastoolData are not reported
          // back.
          mRemote.transact(Stub.TRANSACTION_sdkToUastoolData, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
    }
  }

  public void sdkToUastoolData(byte[] message, int len) throws android.os.RemoteException;
}
