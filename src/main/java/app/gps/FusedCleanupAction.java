package app.gps;

import android.content.Context;
import android.util.Log;

import kotlin.Unit;

import com.fenmelor.axservice.model.MyApp;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.FusedLocationProviderClient;

import executors.TaskExecutor;

import kotlin.jvm.functions.Function0;

import tasks.ResultHandler;

/**
 * Fused-location teardown: the callback is unregistered first, then the broadcast receiver is
 * removed.
 */
public final class FusedCleanupAction implements Function0<Object> {
    public final FusedLocationProviderClient client;
    public final CallbackHolder listener;
    public final MyApp app;
    public final ProviderStateReceiver receiver;

    public FusedCleanupAction(FusedLocationProviderClient client, CallbackHolder listener, MyApp app, ProviderStateReceiver receiver) {
        this.client = client;
        this.listener = listener;
        this.app = app;
        this.receiver = receiver;
    }

    @Override
    public final Object invoke() {
        Context context = app;
        ProviderStateReceiver receiver = this.receiver;
        GoogleApi client = this.client;
        CallbackHolder listener = this.listener;
        // getClass() throws NullPointerException when client is null, before any unregistering
        // starts.
        client.getClass();
        // The listener's class name is checked as non-empty and passed with the listener to the
        // unregister call.
        String simpleName = CallbackHolder.class.getSimpleName();
        Preconditions.checkNotNull(listener, "Listener must not be null");
        Preconditions.checkNotEmpty(simpleName, "Listener type must not be empty");
        client.doUnregisterEventListener(new ListenerHolder.ListenerKey(listener, simpleName), 2418).continueWith(TaskExecutor.INSTANCE, ResultHandler.INSTANCE);
        // unregisterReceiver throws if the receiver is not registered. The exception is swallowed
        // so the cleanup can run more than once.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {}
        Log.d("TAG_WORKERS", "FUSED: cleanup (callback + receiver)");
        return Unit.INSTANCE;
    }
}
