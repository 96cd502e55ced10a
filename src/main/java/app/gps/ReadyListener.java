package app.gps;

import kotlin.Unit;

import channels.EventChannel;
import channels.EventSink;

import kotlin.jvm.functions.Function1;

import com.google.android.gms.location.LocationSettingsResponse;

public final class ReadyListener implements Function1<Object, Object> {
    public final EventChannel callback;

    public ReadyListener(EventChannel callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object value) {
        LocationSettingsResponse response = (LocationSettingsResponse) value;
        // The response contents are ignored; every delivered response reports the provider as
        // ACTIVE.
        ProviderState state = ProviderState.ACTIVE;
        ((EventSink) callback).emit(state);
        return Unit.INSTANCE;
    }
}
