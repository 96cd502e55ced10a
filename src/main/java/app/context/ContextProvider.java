package app.context;

import com.datadog.android.api.context.DatadogContext;

/**
 * Supplies the DatadogContext used by callers of getContext.
 */
public interface ContextProvider {

    DatadogContext getContext();
}
