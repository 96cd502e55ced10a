package app.context;

import telemetry.SdkContext;

/**
 * Supplies the SdkContext used by callers of getContext.
 */
public interface ContextProvider {

    SdkContext getContext();
}
