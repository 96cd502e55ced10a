// Stand-in for androidx.core.content.FileProvider (androidx.core, served only as an AAR); only the members this app calls.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.compat.FileProviderConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

public class FileProvider extends ContentProvider {
    private static final HashMap<String, FileProviderConfig> CACHE = new HashMap<>();

    /** The roots that the provider's FILE_PROVIDER_PATHS meta-data names. */
    public static synchronized Object getPathStrategy(Context context, String authority) {
        FileProviderConfig config = CACHE.get(authority);
        if (config != null) return config;
        config = new FileProviderConfig(authority);
        try {
            PackageManager pm = context.getPackageManager();
            ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
            if (info == null) throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
            XmlResourceParser in = info.loadXmlMetaData(pm, "android.support.FILE_PROVIDER_PATHS");
            if (in == null) throw new IllegalArgumentException("Missing android.support.FILE_PROVIDER_PATHS meta-data");
            int type;
            while ((type = in.next()) != XmlResourceParser.END_DOCUMENT) {
                if (type != XmlResourceParser.START_TAG) continue;
                String tag = in.getName();
                File base = null;
                // Only four tags give roots here; the library also reads external-path,
                // external-cache-path and external-media-path.
                if ("files-path".equals(tag)) base = context.getFilesDir();
                else if ("cache-path".equals(tag)) base = context.getCacheDir();
                else if ("external-files-path".equals(tag)) base = context.getExternalFilesDir(null);
                else if ("root-path".equals(tag)) base = new File("/");
                if (base != null) {
                    String path = in.getAttributeValue(null, "path");
                    config.roots.put(in.getAttributeValue(null, "name"), (path == null ? base : new File(base, path)).getCanonicalFile());
                }
            }
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS meta-data", e);
        }
        CACHE.put(authority, config);
        return config;
    }

    public static String removeTrailingSlash(String path) {
        return path.length() > 0 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    @Override public boolean onCreate() { return true; }

    /**
     * The mode is ignored: the file always opens read-only, unlike the library.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        FileProviderConfig config = (FileProviderConfig) getPathStrategy(getContext(), uri.getAuthority());
        List<String> seg = uri.getPathSegments();
        File root = seg.isEmpty() ? null : config.roots.get(seg.get(0));
        if (root == null) throw new FileNotFoundException(uri.toString());
        File file = new File(root, Uri.decode(uri.getEncodedPath().substring(Uri.encode(seg.get(0)).length() + 2)));
        if (!file.getAbsolutePath().startsWith(root.getAbsolutePath() + "/")) throw new SecurityException("Resolved path jumped beyond configured root");
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Always octet-stream here; the library derives the type from the file extension.
     */
    @Override public String getType(Uri uri) { return "application/octet-stream"; }
    /**
     * Null here; the library returns a cursor with the display name and size.
     */
    @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { throw new UnsupportedOperationException("No external inserts"); }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { throw new UnsupportedOperationException("No external updates"); }
    /**
     * The library deletes the file; this stub deletes nothing.
     */
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
}
