// Stand-in for a Kotlin standard-library function type (kotlin-stdlib internal short name); only the members this app calls.
package functions;

/** Kotlin's Function2, as a property with two receivers reads its value. */
public interface Bindable extends kotlin.jvm.functions.Function2<Object, Object, Object> {
}
