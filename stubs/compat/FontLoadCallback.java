// Stand-in for AndroidX core's ResourcesCompat.FontCallback (served only as an AAR); only the members this app calls.
package compat;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

public abstract class FontLoadCallback {
    public abstract void onFontRetrieved(Typeface typeface);

    public abstract void onFontRetrievalFailed(int reason);

    public final void callbackSuccessAsync(Typeface typeface, Handler handler) {
        handler(handler).post(() -> onFontRetrieved(typeface));
    }

    public final void callbackFailAsync(int reason, Handler handler) {
        handler(handler).post(() -> onFontRetrievalFailed(reason));
    }

    private static Handler handler(Handler handler) {
        return handler != null ? handler : new Handler(Looper.getMainLooper());
    }
}
