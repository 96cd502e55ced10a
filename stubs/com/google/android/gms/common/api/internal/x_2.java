// Stand-in for a Play services internal (served only as an AAR): a pending connection resolution;
// o holds the failed result, s the api manager whose handler n retries the connection.
package com.google.android.gms.common.api.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

public class x_2 {
    public final AtomicReference<Object> o = new AtomicReference<>();
    public final Manager s = new Manager();

    public static final class Manager {
        public final Handler n = new Handler(Looper.getMainLooper());
    }
}
