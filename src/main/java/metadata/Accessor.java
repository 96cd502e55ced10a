/*
 * Member descriptor that can also be invoked as a one-argument Kotlin function.
 */
package metadata;

import kotlin.jvm.functions.Function1;

public interface Accessor extends MemberDescriptor, Function1<Object, Object> {
}
