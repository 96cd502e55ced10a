// Stand-in for kotlin's Android SDK version probe (kotlin-stdlib internal short name); only the members this app calls.
package platform

object SdkVersionHolder {
    /** Build.VERSION.SDK_INT read by reflection, or null when not running on Android. */
    @JvmField
    val sdkVersion: Int? = runCatching { Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as Int }.getOrNull()
}
