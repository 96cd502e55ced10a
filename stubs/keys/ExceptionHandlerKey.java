// Stand-in for kotlinx-coroutines' CoroutineExceptionHandler.Key (internal short name); only the members this app calls.
package keys;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class ExceptionHandlerKey {
    public static final CoroutineContext.Key<CoroutineExceptionHandler> INSTANCE = CoroutineExceptionHandler.Key;

    private ExceptionHandlerKey() {
    }
}
