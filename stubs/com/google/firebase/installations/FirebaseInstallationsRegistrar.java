// Stand-in for Firebase (served only as an AAR; a sign-in/messaging service, not rebuilt); only the members this app calls.
// The creator hands out an installation with its own random id.
package com.google.firebase.installations;

import com.google.firebase.components.ComponentContainer;

import java.util.UUID;

public final class FirebaseInstallationsRegistrar {
    public final String id = UUID.randomUUID().toString();

    public static FirebaseInstallationsRegistrar a(ComponentContainer container) {
        return new FirebaseInstallationsRegistrar();
    }
}
