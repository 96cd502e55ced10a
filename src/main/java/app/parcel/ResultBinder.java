/*
 * Defines the one call, send, that hands a result code and a Bundle to a possibly remote owner;
 * of() picks a direct or a parcelled route to it.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Receives a result code and bundle across processes; ResultBinderStub is the local side. */
public interface ResultBinder extends IInterface {
    String DESCRIPTOR = "app.parcel.ResultBinder";
    int SEND = IBinder.FIRST_CALL_TRANSACTION;

    void send(int resultCode, Bundle bundle) throws RemoteException;

    /** The local stub behind binder, or a proxy that sends through it. */
    static ResultBinder of(IBinder binder) {
        if (binder == null) return null;
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        // In the stub's own process queryLocalInterface returns the ResultBinderStub itself, so
        // send calls it directly without any parcel.
        if (local instanceof ResultBinder) return (ResultBinder) local;
        return new ResultBinder() {
            @Override
            public void send(int resultCode, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // Token, int and Bundle are written in the order ResultBinderStub.onTransact
                    // reads them; FLAG_ONEWAY returns without waiting, so no reply parcel is
                    // needed.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    data.writeBundle(bundle);
                    binder.transact(SEND, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
    }
}
