// Stand-in for Firebase (served only as an AAR; a sign-in/messaging service, not rebuilt); only the members this app calls.
// The creator hands out the publisher of the SDK's user agent.
package com.google.firebase.platforminfo;

import android.os.Build;

import com.google.firebase.components.ComponentContainer;

public final class DefaultUserAgentPublisher {
    public String getUserAgent() {
        return "fire-android/" + Build.VERSION.SDK_INT;
    }

    public static DefaultUserAgentPublisher a(ComponentContainer container) {
        return new DefaultUserAgentPublisher();
    }
}
