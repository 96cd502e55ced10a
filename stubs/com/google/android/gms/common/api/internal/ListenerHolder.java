// Stand-in for Play services' ListenerHolder (served only as an AAR); only the members this app calls.
package com.google.android.gms.common.api.internal;

public final class ListenerHolder {
    /** The same listener object under the same type name is the same key. */
    public static final class ListenerKey {
        public final Object listener;
        public final String listenerType;

        public ListenerKey(Object listener, String listenerType) { this.listener = listener; this.listenerType = listenerType; }

        @Override public boolean equals(Object o) {
            return o instanceof ListenerKey && ((ListenerKey) o).listener == listener && ((ListenerKey) o).listenerType.equals(listenerType);
        }

        @Override public int hashCode() { return System.identityHashCode(listener) * 31 + listenerType.hashCode(); }
    }
}
