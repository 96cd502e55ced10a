/*
 * Variable descriptor that is also callable as a two-argument Kotlin function.
 */
package metadata;

import kotlin.jvm.functions.Function2;

public interface PropertyAccessorDescriptor extends VariableDescriptor, Function2<Object, Object, Object> {
}
