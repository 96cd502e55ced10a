package config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Executor;

/**
 * Records once per installed version of the app that its settings were brought up to date, on the
 * executor given, and tells the policy the outcome (as ServiceRestartTask runs it after a time
 * change or a start).
 */
public final class ConfigRegistry {
    public static final int RESULT_WRITTEN = 1;
    public static final int RESULT_ALREADY_WRITTEN = 2;
    public static final int RESULT_NO_PACKAGE = 3;

    /** Receives the outcome of runWithPolicy. */
    public interface Policy {
        void onResult(int code, Object detail);
    }

    /** The policy that does nothing with the outcome. */
    public static final Policy DEFAULT_POLICY = (code, detail) -> { };

    private ConfigRegistry() {
    }

    /** With force, the version is recorded again even if it already was. */
    public static void runWithPolicy(Context context, Executor executor, Policy policy, boolean force) {
        executor.execute(() -> {
            long installed;
            try {
                installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            } catch (Exception e) {
                policy.onResult(RESULT_NO_PACKAGE, e);
                return;
            }
            SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            if (!force && prefs.getLong("config_registrada", -1L) == installed) {
                policy.onResult(RESULT_ALREADY_WRITTEN, null);
                return;
            }
            prefs.edit().putLong("config_registrada", installed).commit();
            policy.onResult(RESULT_WRITTEN, null);
        });
    }
}
