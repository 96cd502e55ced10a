package app.gps;

import android.content.Context;
import android.util.Log;

import kotlin.Unit;

import com.fenmelor.axservice.model.MyApp;
import com.google.android.gms.common.internal.H_2;

import executors.TaskExecutor;

import kotlin.jvm.functions.Function0;

import location.FusedClient;

import tasks.ResultHandler;

/**
 * Fused-location teardown: the callback is unregistered first, then the broadcast receiver is
 * removed.
 */
public final class FusedCleanupAction implements Function0<Object> {
    public final FusedClient client;
    public final CallbackHolder listener;
    public final MyApp app;
    public final ProviderStateReceiver receiver;

    public FusedCleanupAction(FusedClient client, CallbackHolder listener, MyApp app, ProviderStateReceiver receiver) {
        this.client = client;
        this.listener = listener;
        this.app = app;
        this.receiver = receiver;
    }

    @Override
    public final Object invoke() {
        Context context = app;
        ProviderStateReceiver receiver = this.receiver;
        com.google.android.gms.common.api.i_2 client = this.client;
        CallbackHolder listener = this.listener;
        // getClass() throws NullPointerException when client is null, before any unregistering
        // starts.
        client.getClass();
        // The listener's class name is checked as non-empty and passed with the listener to the
        // unregister call.
        String simpleName = CallbackHolder.class.getSimpleName();
        H_2.k(listener, "Listener must not be null");
        H_2.g(simpleName, "Listener type must not be empty");
        client.doUnregisterEventListener(new com.google.android.gms.common.api.internal.l_2(listener, simpleName), 2418).f(TaskExecutor.INSTANCE, ResultHandler.INSTANCE);
        // unregisterReceiver throws if the receiver is not registered. The exception is swallowed
        // so the cleanup can run more than once.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {}
        Log.d("TAG_WORKERS", "FUSED: cleanup (callback + receiver)");
        return Unit.INSTANCE;
    }
}
