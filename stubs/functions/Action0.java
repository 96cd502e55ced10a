// Stand-in for a Kotlin standard-library function type (kotlin-stdlib internal short name); only the members this app calls.
package functions;

/** A no-argument action, the same as kotlin's Function0. */
public interface Action0 extends kotlin.jvm.functions.Function0<Object> {
}
