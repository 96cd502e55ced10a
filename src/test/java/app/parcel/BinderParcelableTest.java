/*
 * Writes one BinderParcelable to a parcel twice and reads it back twice. Both copies must wrap the
 * same binder object. Sending through a copy's binder must reach onResult on the original object
 * with the code and bundle unchanged.
 */
package app.parcel;

import static org.junit.Assert.*;
import android.os.Bundle;
import android.os.Parcel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderParcelableTest {
    @Test
    public void parcelledCopiesShareOneBinderThatReportsToTheOriginal() throws Exception {
        List<Object> got = new ArrayList<>();
        BinderParcelable original = new BinderParcelable() {
            @Override public void onResult(int code, Bundle bundle) { got.add(code + bundle.getString("k")); }
        };
        Parcel parcel = Parcel.obtain();
        original.writeToParcel(parcel, 0);
        original.writeToParcel(parcel, 0);
        // Rewinds the parcel so the two createFromParcel calls read the two records in the order
        // they were written.
        parcel.setDataPosition(0);
        BinderParcelable copy = BinderParcelable.CREATOR.createFromParcel(parcel);
        BinderParcelable again = BinderParcelable.CREATOR.createFromParcel(parcel);
        assertSame(copy.binder.asBinder(), again.binder.asBinder());
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        copy.binder.send(3, bundle);
        // "3v" is code 3 joined with the bundle's "k" value, recorded by the original's onResult.
        assertEquals(List.of("3v"), got);
    }
}
