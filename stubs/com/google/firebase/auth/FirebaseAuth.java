// Stand-in for Firebase (served only as an AAR; a sign-in/messaging service, not rebuilt); only the members this app calls.
// Nobody signs in here: there is no current user, and each listener hears the state when added.
package com.google.firebase.auth;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    private static final FirebaseAuth instance = new FirebaseAuth();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    void signOut() {
        currentUser = null;
        for (AuthStateListener listener : listeners) listener.onAuthStateChanged(this);
    }
}
