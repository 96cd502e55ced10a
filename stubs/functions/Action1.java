// Stand-in for a Kotlin standard-library function type (kotlin-stdlib internal short name); only the members this app calls.
package functions;

/** A one-argument action, the same as kotlin's Function1. */
public interface Action1 extends kotlin.jvm.functions.Function1<Object, Object> {
}
