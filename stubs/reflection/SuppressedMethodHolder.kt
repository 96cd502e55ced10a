// Stand-in for kotlin's reflective addSuppressed lookup (kotlin-stdlib internal short name); only the members this app calls.
package reflection

import java.lang.reflect.Method

object SuppressedMethodHolder {
    /** Throwable.addSuppressed looked up by name, or null where the runtime lacks it. */
    @JvmField
    val addSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull { it.name == "addSuppressed" }
}
