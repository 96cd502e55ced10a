// Stand-in for androidx.core.content.res.ResourcesCompat's font loading (androidx.core, served only as an AAR); only the members this app calls.
package androidx.core.content.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;

import java.util.HashMap;
import java.util.Map;

/** Fonts come from the platform's Resources.getFont and are cached by resource id and style. */
public final class ResourcesCompat {
    private static final Map<String, Typeface> cache = new HashMap<>();

    public static Typeface getFont(Context context, int id) {
        if (context.isRestricted()) return null;
        return loadFont(context, id, new TypedValue(), Typeface.NORMAL, null, false, false);
    }

    public static Typeface loadFont(Context context, int id, TypedValue value, int style, FontCallback callback,
                                    boolean fromLayoutInflater, boolean cachedOnly) {
        Resources resources = context.getResources();
        resources.getValue(id, value, true);
        String key = id + "-" + style;
        Typeface typeface;
        synchronized (cache) {
            typeface = cache.get(key);
        }
        if (typeface == null) {
            if (cachedOnly) return null;
            try {
                // The platform's Resources.getFont does the loading here, and it exists only from
                // API 26; the library parses font resources itself and also supports downloadable
                // fonts.
                typeface = Typeface.create(resources.getFont(id), style);
                synchronized (cache) {
                    cache.put(key, typeface);
                }
            } catch (Resources.NotFoundException e) {
                typeface = null;
            }
        }
        if (callback != null) {
            if (typeface != null) callback.callbackSuccessAsync(typeface, null);
            else callback.callbackFailAsync(-3, null);
        } else if (typeface == null) {
            throw new Resources.NotFoundException("Font resource ID #0x" + Integer.toHexString(id) + " could not be retrieved.");
        }
        return typeface;
    }

    public abstract static class FontCallback {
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
}
