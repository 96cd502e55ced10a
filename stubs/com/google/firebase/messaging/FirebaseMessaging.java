// Stand-in for Firebase (served only as an AAR; a sign-in/messaging service, not rebuilt); only the members this app calls.
// Subscriptions are only recorded.
package com.google.firebase.messaging;

import com.google.firebase.FirebaseTask;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<>());

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public FirebaseTask<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return new FirebaseTask<>(null);
    }

    public Set<String> getSubscribedTopics() {
        return new LinkedHashSet<>(topics);
    }
}
