package metadata;

import functions.Bindable;

public interface PropertyAccessorDescriptor extends VariableDescriptor, Bindable {
}
