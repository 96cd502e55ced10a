// Stand-in for Material's TextDrawableHelper (served only as an AAR); only the members this app calls.
package internal;

import java.lang.ref.WeakReference;

public final class StateHolder {
    /** The text width must be measured again. */
    public boolean dirty = true;
    public final WeakReference<StateListener> ref;

    public StateHolder(StateListener listener) {
        this.ref = new WeakReference<>(listener);
    }
}
