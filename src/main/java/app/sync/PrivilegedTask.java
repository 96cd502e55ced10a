/*
 * A privileged action whose behaviour depends on kind. Kind 0 sets the http.keepAlive system
 * property to the payload string. Any other kind treats the payload as a Class and returns its
 * enum constant fields, made accessible.
 */
package app.sync;

import java.io.Serializable;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.security.PrivilegedAction;
import java.util.ArrayList;

public final class PrivilegedTask implements PrivilegedAction {
    public final int kind;
    public final Serializable payload;

    public PrivilegedTask(int i, Serializable serializable) {
        this.kind = i;
        this.payload = serializable;
    }

    @Override
    public final Object run() {
        switch (this.kind) {
            case 0:
                // Returns the property's previous value, or null if it was unset.
                return System.setProperty("http.keepAlive", (String) this.payload);
            default:
                // Collects the enum constant fields of the class and makes them accessible.
                Field[] declaredFields = ((Class) this.payload).getDeclaredFields();
                ArrayList<Field> enumFieldList = new ArrayList<>(declaredFields.length);
                for (Field field : declaredFields) {
                    if (field.isEnumConstant()) {
                        enumFieldList.add(field);
                    }
                }
                Field[] enumFields = enumFieldList.toArray(new Field[0]);
                // Access is granted to the whole array in one call; the array holds only enum
                // constants and is empty if the class declares none.
                AccessibleObject.setAccessible(enumFields, true);
                return enumFields;
        }
    }
}
