/*
 * Declaration descriptor that adds a variable's const and lateinit flags.
 */
package metadata;

public interface VariableDescriptor extends DeclarationDescriptor {
    boolean isConst();

    boolean isLateinit();
}
