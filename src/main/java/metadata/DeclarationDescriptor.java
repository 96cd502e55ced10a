package metadata;

/** A declared callable of the app's metadata. */
public interface DeclarationDescriptor {
    boolean isSuspend();
}
