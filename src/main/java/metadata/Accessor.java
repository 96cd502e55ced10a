package metadata;

import functions.Labeled;

public interface Accessor extends MemberDescriptor, Labeled {
}
