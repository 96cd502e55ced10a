// Stand-in for kotlin's Function marker (kotlin-stdlib internal short name); only the members this app calls.
package core;

/** Marks a callable that is a kotlin function. */
public interface Annotated extends kotlin.Function<Object> {
}
