// Stand-in for the dependency-injection Provider type (javax.inject, not on the app's class path); only the members this app calls.
package provision;

public interface ValueProvider {
    Object get();
}
