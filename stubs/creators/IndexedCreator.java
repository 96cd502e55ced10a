// Stand-in for Play services' shared Parcelable creator (served only as an AAR); only the members this app calls.
package creators;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.BinderParcelable;
import app.parcel.ResultBinder;

/** One creator type for several parcelables; index 20 reads a BinderParcelable back from its binder. */
public final class IndexedCreator<T> implements Parcelable.Creator<T> {
    public final int index;

    public IndexedCreator(int index) {
        this.index = index;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T createFromParcel(Parcel parcel) {
        if (index != 20) throw new UnsupportedOperationException("creator " + index);
        BinderParcelable result = new BinderParcelable();
        result.binder = ResultBinder.of(parcel.readStrongBinder());
        return (T) result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T[] newArray(int size) {
        return (T[]) new BinderParcelable[size];
    }
}
