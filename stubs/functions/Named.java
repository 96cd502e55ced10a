// Stand-in for a Kotlin standard-library function type (kotlin-stdlib internal short name); only the members this app calls.
package functions;

/** Kotlin's Function0, as a property without receiver reads its value. */
public interface Named extends kotlin.jvm.functions.Function0<Object> {
}
