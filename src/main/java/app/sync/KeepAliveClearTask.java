/*
 * A privileged action that removes the http.keepAlive system property and returns its former
 * value.
 */
package app.sync;

import java.security.PrivilegedAction;

public final class KeepAliveClearTask implements PrivilegedAction {
    @Override
    public final Object run() {
        return System.clearProperty("http.keepAlive");
    }
}
