// Stand-in for the Datadog Android SDK (served only as an AAR); only the members this app calls.
package com.datadog.android.core.configuration;

import com.datadog.android.DatadogSite;
import java.util.Map;

/** (core, clientToken, env, variant, service, crashReportsEnabled, additionalConfig). */
public final class Configuration {
    /** The default core configuration; here only its site. */
    public static final DatadogSite DEFAULT_CORE_CONFIG = DatadogSite.US1;

    public final DatadogSite site;
    public final String clientToken, env, variant, service;
    public final boolean crashReportsEnabled;
    public final Map<String, Object> additionalConfig;

    public Configuration(DatadogSite site, String clientToken, String env, String variant, String service,
               boolean crashReportsEnabled, Map<String, Object> additionalConfig) {
        this.site = site;
        this.clientToken = clientToken;
        this.env = env;
        this.variant = variant;
        this.service = service;
        this.crashReportsEnabled = crashReportsEnabled;
        this.additionalConfig = additionalConfig;
    }
}
