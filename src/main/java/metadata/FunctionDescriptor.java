package metadata;

import core.Annotated;

public interface FunctionDescriptor extends DeclarationDescriptor, Annotated {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
