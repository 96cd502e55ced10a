/*
 * Function declaration descriptor exposing its modifier flags, and itself callable as a Kotlin
 * Function.
 */
package metadata;

import kotlin.Function;

public interface FunctionDescriptor extends DeclarationDescriptor, Function<Object> {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
