/*
 * Variable descriptor whose value is read with no argument, through get() or invoke.
 */
package metadata;

import kotlin.jvm.functions.Function0;

public interface NamedDescriptor extends VariableDescriptor, Function0<Object> {
    String get();
}
