// Stand-in for Firebase (served only as an AAR; a sign-in/messaging service, not rebuilt); only the members this app calls.
package com.google.firebase.components;

public interface ComponentContainer {
    <T> T get(Class<T> type);
}
