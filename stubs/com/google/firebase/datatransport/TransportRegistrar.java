// Stand-in for Firebase (served only as an AAR; a sign-in/messaging service, not rebuilt); only the members this app calls.
// Each creator hands out a transport factory for one backend; nothing is sent from here.
package com.google.firebase.datatransport;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;

public final class TransportRegistrar {
    public final Context context;
    public final String backend;

    private TransportRegistrar(Context context, String backend) {
        this.context = context;
        this.backend = backend;
    }

    public static TransportRegistrar a(ComponentContainer container) {
        return new TransportRegistrar(container.get(Context.class), "cct");
    }

    public static TransportRegistrar b(ComponentContainer container) {
        return new TransportRegistrar(container.get(Context.class), "legacy");
    }

    public static TransportRegistrar c(ComponentContainer container) {
        return new TransportRegistrar(container.get(Context.class), "default");
    }
}
