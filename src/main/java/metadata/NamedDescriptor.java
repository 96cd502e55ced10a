package metadata;

import functions.Named;

public interface NamedDescriptor extends VariableDescriptor, Named {
    String get();
}
