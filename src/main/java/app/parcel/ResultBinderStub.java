/*
 * Takes results both as direct send calls in its own process and as SEND transactions from other
 * processes, and passes each to its owner.
 */
package app.parcel;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Local binder of a BinderParcelable: every result sent to it goes to the owner's onResult. */
public final class ResultBinderStub extends Binder implements ResultBinder {
    private final BinderParcelable owner;

    public ResultBinderStub(BinderParcelable owner) {
        this.owner = owner;
        // Registering under DESCRIPTOR lets ResultBinder.of find this object locally instead of
        // wrapping it in a proxy.
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public void send(int resultCode, Bundle bundle) {
        owner.onResult(resultCode, bundle);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Other codes go to Binder; a parcel without the matching interface token is refused
        // before anything is read from it.
        if (code != SEND) return super.onTransact(code, data, reply, flags);
        data.enforceInterface(DESCRIPTOR);
        send(data.readInt(), data.readBundle(getClass().getClassLoader()));
        return true;
    }
}
