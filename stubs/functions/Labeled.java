// Stand-in for a Kotlin standard-library function type (kotlin-stdlib internal short name); only the members this app calls.
package functions;

/** Kotlin's Function1, as a property with one receiver reads its value. */
public interface Labeled extends kotlin.jvm.functions.Function1<Object, Object> {
}
