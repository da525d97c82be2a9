/*
 * Defines a binder interface for exchanging byte buffers with an SDK, possibly in another process.
 * It supports three calls: ask for a version number, push a message, and register a callback for
 * messages coming back. Stub runs on the receiving side and turns each incoming transaction code
 * into a call on the local implementation. Proxy runs on the calling side and packs the same
 * arguments into a Parcel. Both ends must agree on the descriptor, the transaction numbers and the
 * order in which arguments are written and read. Default does nothing and has no binder.
 */
package com.galdetix.android.uastool.mavlinkcommo;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMAVLinkSDK extends android.os.IInterface
{
  /**
   * Every call writes this string as the interface token, and the receiving Stub checks it, so
   * both ends must use the same string.
   */
  String DESCRIPTOR = "com.galdetix.android.uastool.mavlinkcommo.IMAVLinkSDK";

  /** Default implementation for IMAVLinkSDK. */
  class Default implements IMAVLinkSDK
  {
    @Override
    public int getInterfaceVersionNumber() throws RemoteException
    {
      return 0;
    }

    @Override public void sendFromUASToolToSDK(byte[] message, int len) throws android.os.RemoteException
    {
    }
    @Override public void registerMessageReceiver(SDKToUASToolCallbacks callback) throws android.os.RemoteException
    {
    }
    @Override
    public IBinder asBinder()
    {
      return null;
    }
  }
  /**
   * Subclasses implement the three calls. The binder framework routes each incoming transaction to
   * onTransact on this object.
   */
  abstract class Stub extends android.os.Binder implements IMAVLinkSDK
  {
    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION, and Stub and Proxy must number them
     * identically. Reordering them breaks peers that were built against the old values.
     */
    static final int TRANSACTION_getInterfaceVersionNumber = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_sendFromUASToolToSDK = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_registerMessageReceiver = (IBinder.FIRST_CALL_TRANSACTION + 2);

    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an IMAVLinkSDK interface,
     * generating a proxy if needed.
     */
    public static IMAVLinkSDK asInterface(IBinder obj)
    {
      if ((obj==null))
      {
        return null;
      }
      // If the binder lives in this process, queryLocalInterface returns the Stub itself and calls
      // go directly without parceling. Otherwise a Proxy wraps the remote binder.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IMAVLinkSDK)))
      {
        return ((IMAVLinkSDK)iin);
      }
      return new IMAVLinkSDK.Stub.Proxy(obj);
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
      // Only user call codes carry an interface token. System codes such as INTERFACE_TRANSACTION
      // are answered without checking one.
      if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(descriptor);
        return true;
      }

      switch (code)
      {
        case TRANSACTION_getInterfaceVersionNumber:
        {
          int _result = this.getInterfaceVersionNumber();
          // writeNoException must come before the result, because Proxy calls readException before
          // readInt.
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        case TRANSACTION_sendFromUASToolToSDK:
        {
          // Reads the array and then the length, in the same order Proxy writes them. len is
          // passed on as sent, separately from the array's own length.
          byte[] message = data.createByteArray();
          int len = data.readInt();
          this.sendFromUASToolToSDK(message, len);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_registerMessageReceiver:
        {
          // The callback arrives as a binder and is converted back, so a remote caller's callback
          // becomes an SDKToUASToolCallbacks Proxy.
          SDKToUASToolCallbacks callback = SDKToUASToolCallbacks.Stub.asInterface(data.readStrongBinder());
          this.registerMessageReceiver(callback);
          reply.writeNoException();
          break;
        }
        default:
        {
          // Codes not listed here go to Binder's default handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
      return true;
    }

    private static class Proxy implements IMAVLinkSDK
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

      @Override
      public int getInterfaceVersionNumber() throws RemoteException
      {
        // Both parcels come from a pool and are recycled in finally, so they are returned even
        // when transact or readException throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          // This literal equals DESCRIPTOR, so the receiving Stub's enforceInterface accepts it.
          _data.writeInterfaceToken("com.galdetix.android.uastool.mavlinkcommo.IMAVLinkSDK");
          mRemote.transact(Stub.TRANSACTION_getInterfaceVersionNumber, _data, _reply, 0);
          // readException rethrows any exception the remote implementation reported, before the
          // result is read.
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override public void sendFromUASToolToSDK(byte[] message, int len) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(message);
          _data.writeInt(len);
          // Flags of 0 make this a blocking call that waits for the reply.
          mRemote.transact(Stub.TRANSACTION_sendFromUASToolToSDK, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void registerMessageReceiver(SDKToUASToolCallbacks callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Sends the callback's binder so the other side can call back into this process through
          // it.
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_registerMessageReceiver, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }

  public int getInterfaceVersionNumber() throws RemoteException;

  public void sendFromUASToolToSDK(byte[] message, int len) throws android.os.RemoteException;
  public void registerMessageReceiver(SDKToUASToolCallbacks callback) throws android.os.RemoteException;
}
