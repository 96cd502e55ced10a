package app.gps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;

import com.google.android.gms.common.api.internal.S_2;

import channels.EventChannel;
import channels.EventSink;

/**
 * Mode 0, built from a LocationManager, reports GPS provider state to a channel. Mode 1 reacts to
 * package broadcasts for Google Play services.
 */
public final class LocationReceiver extends BroadcastReceiver {
    public final Object callback;
    /**
     * Not final. Mode 0 stores the LocationManager here. Mode 1 reads it as the Context to
     * unregister from, then clears it.
     */
    public Object target;
    public final int mode;

    public LocationReceiver(com.google.android.gms.common.api.internal.w_2 callback) {
        super();
        this.mode = 1;
        this.callback = callback;
    }

    public LocationReceiver(LocationManager locationManager, EventChannel sink) {
        super();
        this.mode = 0;
        this.target = locationManager;
        this.callback = sink;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.mode) {
            case 0: {
                LocationManager target = (LocationManager) this.target;
                boolean gpsEnabled = target.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // GPS enabled emits UNKNOWN; GPS disabled emits NO_FIX.
                GnssState state = gpsEnabled ? GnssState.UNKNOWN : GnssState.NO_FIX;
                ((EventSink) this.callback).emit(state);
                return;
            }
            default: {
                // Only react to the Google Play services package being updated.
                Uri data = intent.getData();
                String packageName = data != null ? data.getSchemeSpecificPart() : null;
                // The constant comes first, so a missing data URI or package name returns without
                // a NullPointerException.
                if (!"com.google.android.gms".equals(packageName)) return;
                com.google.android.gms.common.api.internal.w_2 owner = (com.google.android.gms.common.api.internal.w_2) this.callback;
                com.google.android.gms.common.api.internal.x_2 resolution = (com.google.android.gms.common.api.internal.x_2) ((S_2) owner.o).p;
                resolution.o.set(null);
                Handler handler = resolution.s.n;
                handler.sendMessage(handler.obtainMessage(3));
                Dialog dialog = (AlertDialog) owner.n;
                if (dialog.isShowing()) dialog.dismiss();
                // The unregister runs under the lock and clears target afterwards. A second
                // broadcast finds null and never unregisters twice.
                synchronized (this) {
                    Context guard = (Context) this.target;
                    if (guard != null) guard.unregisterReceiver(this);
                    this.target = null;
                }
                return;
            }
        }
    }
}
