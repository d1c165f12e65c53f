/*
 * Exposes the built-in printer service's four calls through Android binder IPC. A caller passes
 * the service's IBinder to Stub.asInterface and gets either the in-process implementation or a
 * Proxy. Each Proxy method writes the interface token and its arguments into a Parcel, sends one
 * synchronous transaction and reads back the exception status and any result. On the serving side,
 * Stub.onTransact reads the same fields in the same order and dispatches to the subclass. The
 * Proxy writes and onTransact reads must stay in step field by field, or the call fails.
 */
package app.print.service;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client interface of the built-in printer's print service (action
 * "com.evolute.service.printservice" in package "com.evolute.sdkservice"), written in the form
 * aidl generates, with only the calls PrintReceiptActivity makes. The transaction codes follow the
 * method order below and must match the service's AIDL.
 */
public interface PrintService extends IInterface {

    /** True when the printer can print (e.g. paper present). */
    boolean getReady() throws RemoteException;

    /** Sends raw printer command bytes (e.g. ESC @). */
    void sendCommand(byte[] command) throws RemoteException;

    /**
     * Sent with Parcel.writeString, which also carries a null text.
     */
    void printText(String text) throws RemoteException;

    /**
     * A null bitmap is allowed; it travels as a zero presence flag and arrives as null.
     */
    void printBitmap(Bitmap bitmap) throws RemoteException;

    /** Local-side implementation base. */
    public static abstract class Stub extends Binder implements PrintService {
        /**
         * Written as the interface token at the start of every Proxy call and checked by
         * enforceInterface in onTransact, so both sides must use this exact string.
         */
        public static final String DESCRIPTOR = "com.evolute.printservice.AidlPrint";

        /**
         * Codes count up from FIRST_CALL_TRANSACTION; for example, printText is
         * FIRST_CALL_TRANSACTION + 2.
         */
        static final int TRANSACTION_getReady = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_sendCommand = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_printText = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_printBitmap = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the
            // object itself.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder object into a PrintService, generating a proxy if needed.
         */
        public static PrintService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns non-null only when the binder lives in this process; calls then skip
            // parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof PrintService) {
                return (PrintService) iin;
            }
            // A binder from another process gets wrapped, so each call becomes a transaction.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's interface-name query without the token check the call
                // cases need.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getReady: {
                    // Throws SecurityException when the caller's token differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.getReady();
                    reply.writeNoException();
                    // The boolean travels as an int; Proxy.getReady treats any non-zero value as
                    // true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_sendCommand: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] command = data.createByteArray();
                    this.sendCommand(command);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_printText: {
                    data.enforceInterface(DESCRIPTOR);
                    String text = data.readString();
                    this.printText(text);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_printBitmap: {
                    data.enforceInterface(DESCRIPTOR);
                    Bitmap bitmap = null;
                    // Reads the presence flag that Proxy.printBitmap writes before the bitmap
                    // data.
                    if (data.readInt() != 0) {
                        bitmap = Bitmap.CREATOR.createFromParcel(data);
                    }
                    this.printBitmap(bitmap);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder, which handles its own system codes and returns
                    // false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** Remote-side caller: each call is one binder transaction. */
        public static class Proxy implements PrintService {
            private final IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean getReady() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call two-way, so it blocks until the service has written
                    // the reply.
                    mRemote.transact(TRANSACTION_getReady, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply; after
                    // writeNoException it reads nothing further.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // The finally block returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendCommand(byte[] command) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(command);
                    mRemote.transact(TRANSACTION_sendCommand, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void printText(String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(text);
                    mRemote.transact(TRANSACTION_printText, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void printBitmap(Bitmap bitmap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bitmap != null) {
                        // Flag 1 before the bitmap data, 0 alone for null, matching the read order
                        // in onTransact.
                        data.writeInt(1);
                        bitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_printBitmap, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
