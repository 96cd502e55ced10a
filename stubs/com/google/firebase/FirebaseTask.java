// Stand-in for Firebase (served only as an AAR; a sign-in/messaging service, not rebuilt); only the members this app calls.
// Stands for the Task that Firebase calls return; the work is done when it is returned.
package com.google.firebase;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FirebaseTask<T> {
    private final T result;

    public FirebaseTask(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }

    public boolean isSuccessful() {
        return true;
    }

    /** addOnCompleteListener: the task is complete, so the listener hears it at once. */
    public FirebaseTask<T> a(Function1<Object, Unit> listener) {
        listener.invoke(this);
        return this;
    }
}
