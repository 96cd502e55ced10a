// Stand-in for kotlin's AbstractCoroutineContextElement (kotlinx-coroutines internal short name); only the members this app calls.
package coroutines;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public abstract class AbstractContextElement extends AbstractCoroutineContextElement {
    protected AbstractContextElement(CoroutineContext.Key<?> key) {
        super(key);
    }
}
