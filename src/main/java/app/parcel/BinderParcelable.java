/*
 * Writes itself to a parcel as a binder that routes results back to this object. The binder is
 * created on the first write and reused after that, under the object's lock, so concurrent writes
 * can't create two.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import creators.IndexedCreator;

public class BinderParcelable implements Parcelable {
    public static final Parcelable.Creator<BinderParcelable> CREATOR = new IndexedCreator(20);
    public ResultBinder binder;

    /**
     * Does nothing by default; subclasses override it to handle a result code and bundle.
     */
    public void onResult(int resultCode, Bundle bundle) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        synchronized (this) {
            if (this.binder == null) {
                this.binder = new ResultBinderStub(this);
            }
            parcel.writeStrongBinder(this.binder.asBinder());
        }
    }
}
