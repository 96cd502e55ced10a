// Stand-in for Firebase (served only as an AAR; a sign-in/messaging service, not rebuilt); only the members this app calls.
package com.google.firebase.auth;

import com.google.firebase.FirebaseTask;

public class FirebaseUser {
    public final String uid;

    public FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /** Deletes the account: the signed-in user is signed out. */
    public FirebaseTask<Void> delete() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.currentUser == this) auth.signOut();
        return new FirebaseTask<>(null);
    }
}
