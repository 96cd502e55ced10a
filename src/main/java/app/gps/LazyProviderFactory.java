package app.gps;

import kotlin.jvm.functions.Function0;

public final class LazyProviderFactory implements Function0<Object> {
    public final int kind;
    public final com.fenmelor.axservice.workers.utils.FusedLocationManager source;

    public LazyProviderFactory(com.fenmelor.axservice.workers.utils.FusedLocationManager source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        // Each call builds a new receiver. Kind 0 gives ProvidersChangedReceiver; any other kind
        // gives AirplaneModeReceiver.
        switch (kind) {
            case 0:
                return new ProvidersChangedReceiver(source);
            default:
                return new AirplaneModeReceiver(source);
        }
    }
}
