package app.gps;

import base.UnitValue;

import channels.EventChannel;
import channels.EventSink;

import functions.Action1;

import settings.SettingsResponse;

public final class ReadyListener implements Action1 {
    public final EventChannel callback;

    public ReadyListener(EventChannel callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object value) {
        SettingsResponse response = (SettingsResponse) value;
        // The response contents are ignored; every delivered response reports the provider as
        // ACTIVE.
        ProviderState state = ProviderState.ACTIVE;
        ((EventSink) callback).emit(state);
        return UnitValue.INSTANCE;
    }
}
