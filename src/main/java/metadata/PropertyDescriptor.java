/*
 * Variable descriptor read through one argument, exposing that value, its delegate and its getter.
 */
package metadata;

import kotlin.jvm.functions.Function1;

public interface PropertyDescriptor extends VariableDescriptor, Function1<Object, Object> {
    Object get(Object arg);

    Object getDelegate(Object arg);

    Accessor getGetter();
}
