package metadata;

/** A member that belongs to a declared property (such as its getter). */
public interface MemberDescriptor extends DeclarationDescriptor {
}
