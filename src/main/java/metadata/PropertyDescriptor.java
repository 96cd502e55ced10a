package metadata;

import functions.Labeled;

public interface PropertyDescriptor extends VariableDescriptor, Labeled {
    Object get(Object arg);

    Object getDelegate(Object arg);

    Accessor getGetter();
}
