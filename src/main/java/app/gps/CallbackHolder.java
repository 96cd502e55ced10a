package app.gps;

import channels.EventChannel;

/**
 * Listener object handed to the fused client and later passed back to unregister it.
 */
public final class CallbackHolder {
    public final EventChannel callback;

    public CallbackHolder(EventChannel callback) { this.callback = callback; }
}
