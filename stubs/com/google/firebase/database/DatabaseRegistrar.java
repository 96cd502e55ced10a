// Stand-in for Firebase (served only as an AAR; a sign-in/messaging service, not rebuilt); only the members this app calls.
// The creator hands out the database component of the app in the container.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.ComponentContainer;

public final class DatabaseRegistrar {
    public final FirebaseApp app;

    private DatabaseRegistrar(FirebaseApp app) {
        this.app = app;
    }

    public static DatabaseRegistrar a(ComponentContainer container) {
        return new DatabaseRegistrar(container.get(FirebaseApp.class));
    }
}
