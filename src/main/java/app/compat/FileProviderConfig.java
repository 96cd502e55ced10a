package app.compat;

import java.io.File;
import java.util.HashMap;

/**
 * The content roots of one file provider authority: root name to directory. PreferenciasActivity
 * builds the share URIs from them.
 */
public final class FileProviderConfig {
    public final String authority;
    public final HashMap<String, File> roots = new HashMap<>();

    public FileProviderConfig(String authority) {
        this.authority = authority;
    }
}
