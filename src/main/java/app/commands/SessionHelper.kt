package app.commands

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.LocationManager
import android.os.Build
import android.os.Trace
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import app.handler2.LocalBroadcastHelper
import app.util.ParcelTaskUtils
import app.device.DeviceInfo
import executors.ImmediateExecutor
import metadata.MetadataBlock
import androidx.appcompat.view.ActionMode
import androidx.core.content.ContextCompat
import platform.SdkVersionHolder
import reflection.SuppressedMethodHolder
import tasks.PendingTask
import tasks.TaskImpl
import java.io.IOException
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

abstract class SessionHelper {
    companion object {
        const val TAG = "AX-REP"
        @JvmField var pendingMessage = ""

        @JvmField var lastUpdateTime = 0L
        @JvmField var cachedValue: Double? = null

        @JvmField var sessionUser: String? = null
        @JvmField var sessionCompany: String? = null
        @JvmField var sessionPassword: String? = null
        @JvmField var sessionToken: String? = null
        @JvmField var sessionKeyA: String? = null
        @JvmField var sessionKeyB: String? = null
        @JvmField var sessionKeyC: String? = null
        @JvmField var sessionKeyD: String? = null
        @JvmField var sessionKeyE: String? = null
        @JvmField var sessionKeyF: String? = null
        @JvmField var sessionKeyG: String? = null
        @JvmField var sessionKeyH: String? = null
        @JvmField var sessionKeyI: String? = null
        @JvmField var sessionKeyJ: String? = null
        @JvmField var sessionKeyK: String? = null
        var initialized = false

        @JvmStatic
        fun applyConfig(context: Context, data: String?, packageName: String?) {
            if (data == null || data == "") {
                Log.w(TAG, "ConfigUtil - package: $packageName / data: data is null")
                return
            }
            // A leading comma (index 0) is treated the same as no comma, and nothing is applied.
            if (data.indexOf(",") > 0) {
                val values = data.split(",").dropLastWhile { it.isEmpty() }
                val empresa = values[0]
                // The data must hold at least three fields, or these reads throw. A fifth field is
                // optional.
                val clave = values[1]
                val usuario = values[2]
                var observaciones: String? = null
                if (values.size > 4) {
                    observaciones = values[4]
                }
                // With an empty user, nothing is saved or broadcast, and only the log line runs.
                if (usuario != "") {
                    DeviceInfo.saveEmpresa(context, empresa)
                    DeviceInfo.saveClave(context, clave)
                    DeviceInfo.saveUsuario(context, usuario)
                    if (observaciones != null) {
                        DeviceInfo.saveObservaciones(context, observaciones)
                    }

                    ParcelTaskUtils.createFirebaseUser(empresa, usuario, clave)

                    //LLAMADO MÉTODO PARA OBTENER LA LOCALIZACIÓN
                    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    val networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    if (gpsEnabled && networkEnabled) {
                        try {
                            val locationManager2 = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                            val criteria = Criteria()
                            criteria.accuracy = 1
                            criteria.isAltitudeRequired = false
                            criteria.isBearingRequired = false
                            criteria.isCostAllowed = true
                            criteria.powerRequirement = 1
                            val bestProvider = locationManager2.getBestProvider(criteria, true)
                            // A result of 0 means the permission is granted. Either fine or coarse
                            // permission is enough.
                            if (bestProvider != null && (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED)) {
                                locationManager2.requestLocationUpdates(
                                    bestProvider,
                                    0L,
                                    0.0f,
                                    LocationTrackingListener(context, locationManager2)
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        DeviceInfo.getInstance(context).javaClass
                    }
                    val dbIntent = Intent("external_login_action")
                        .putExtra("extended_empresa_data", empresa)
                        .putExtra("extended_usuario_data", usuario)
                        .putExtra("extended_clave_data", clave)
                    LocalBroadcastHelper.getInstance(context).sendBroadcast(dbIntent)
                }
                Log.w(TAG, "ConfigUtil - package: $packageName / data: <redacted>")
            }
        }

        fun logDebug(tag: String, format: String, arg: Any?) {
            // The string is only formatted when debug logging is enabled for the tag.
            if (Log.isLoggable("TRuntime.$tag", Log.DEBUG)) {
                Log.d("TRuntime.$tag", String.format(format, arg))
            }
        }

        fun addSuppressedSafely(target: Throwable, exception: Throwable) {
            // A throwable cannot suppress itself, since addSuppressed throws on that. The identity
            // check skips that case.
            if (target !== exception) {
                val sdkVersion = SdkVersionHolder.sdkVersion
                // Throwable.addSuppressed exists only from API 19, so older devices use the
                // looked-up method. If that method is null, nothing is recorded.
                if (sdkVersion != null && sdkVersion < Build.VERSION_CODES.KITKAT) {
                    SuppressedMethodHolder.addSuppressedMethod?.invoke(target, exception)
                } else {
                    target.addSuppressed(exception)
                }
            }
        }

        suspend fun awaitTask(task: PendingTask<*>): Any? {
            if (task.isComplete()) {
                val failure = task.getException()
                // A failure wins over cancellation. The cast below assumes every task is a
                // TaskImpl.
                if (failure != null) {
                    throw failure
                }
                if ((task as TaskImpl<*>).canceled) {
                    throw CancellationException("Task $task was cancelled normally.")
                }
                return task.getResult()
            }
            return suspendCancellableCoroutine<Any?> { continuation ->
                task.addOnCompleteListener(ImmediateExecutor.instance) { completed ->
                    val failure = completed.getException()
                    if (failure != null) {
                        continuation.resumeWithException(failure)
                    } else if ((completed as TaskImpl<*>).canceled) {
                        // Cancelling the continuation makes the suspended caller get a
                        // CancellationException, the same as the fast path.
                        continuation.cancel()
                    } else {
                        continuation.resume(completed.getResult())
                    }
                }
            }
        }

        /**
         * Maps 0..5 to 1..6. Any other value gives 1, for example 3 gives 4 and 9 gives 1.
         */
        fun lookupSixValue(value: Int): Int {
            var result = 1
            for (candidate in intArrayOf(1, 2, 3, 4, 5, 6)) {
                if (candidate - 1 == value) {
                    result = candidate
                    break
                }
            }
            return result
        }

        // Locates the font's 'meta' table and reads the emoji metadata entry from it
        fun readFontTable(buffer: MappedByteBuffer): MetadataBlock {
            // A duplicate keeps the caller's position and byte order unchanged.
            val readBuffer = buffer.duplicate()
            readBuffer.order(ByteOrder.BIG_ENDIAN)
            readBuffer.position(readBuffer.position() + 4)
            // The count is read as an unsigned 16-bit value. More than 100 tables is rejected as
            // malformed.
            val tableCount = readBuffer.short.toInt() and 0xFFFF
            if (tableCount > 100) {
                throw IOException("Cannot read metadata.")
            }
            readBuffer.position(readBuffer.position() + 6)
            var offset: Long = -1
            for (i in 0 until tableCount) {
                val tag: Int = readBuffer.getInt()
                // Each table record is 16 bytes: tag, a skipped field, the unsigned offset, and a
                // skipped field.
                readBuffer.position(readBuffer.position() + 4)
                offset = readBuffer.getInt().toLong() and 4294967295L
                readBuffer.position(readBuffer.position() + 4)
                if (1835365473 == tag) {
                    break
                } else {
                    offset = -1
                }
            }
            if (offset != -1L) {
                // This is the same as moving to the absolute offset.
                readBuffer.position(readBuffer.position() + (offset - readBuffer.position()).toInt())
                readBuffer.position(readBuffer.position() + 12)
                // Each following record is 12 bytes: tag, unsigned offset relative to the table,
                // and a skipped length.
                val recordCount: Long = readBuffer.getInt().toLong() and 4294967295L
                for (j in 0 until recordCount) {
                    val tag: Int = readBuffer.getInt()
                    val relativeOffset: Long = readBuffer.getInt().toLong() and 4294967295L
                    readBuffer.getInt()
                    if (1164798569 == tag || 1701669481 == tag) {
                        readBuffer.position((relativeOffset + offset).toInt())
                        val metaTable = MetadataBlock()
                        // The embedded block is read little-endian. The order change carries into
                        // metaTable.buffer.
                        readBuffer.order(ByteOrder.LITTLE_ENDIAN)
                        val relativeValueOffset: Int = readBuffer.getInt(readBuffer.position())
                        // The first int is an offset from its own position to the root. The vtable
                        // sits at root minus the int stored there.
                        val valueOffset = readBuffer.position() + relativeValueOffset
                        metaTable.buffer = readBuffer as java.nio.ByteBuffer
                        metaTable.tablePosition = valueOffset
                        val vtableOffset = valueOffset - readBuffer.getInt(valueOffset)
                        metaTable.vtableStart = vtableOffset
                        metaTable.vtableSize = (metaTable.buffer as java.nio.ByteBuffer).getShort(vtableOffset).toInt()
                        return metaTable
                    }
                }
            }
            throw IOException("Cannot read metadata.")
        }

        fun beginTraceSection(label: String) {
            var label = label
            // Trace.beginSection rejects labels longer than 127 characters, so longer labels are
            // cut.
            label = if (label.length > 127) label.substring(0, 127) else label
            Trace.beginSection(label)
        }

        fun logError(tag: String, format: String, arg: Exception?) {
            if (Log.isLoggable("TRuntime.$tag", Log.ERROR)) {
                Log.e("TRuntime.$tag", format, arg)
            }
        }

        fun bytesToInts(data: ByteArray): IntArray {
            val result = IntArray(
                if ((data.size and 3) == 0) data.size ushr 2 else (data.size ushr 2) + 1
            )
            for (index in data.indices) {
                val intIndex = index ushr 2
                // Packs little-endian, so byte i lands in bits 8*(i%4) of int i/4. Byte 4 becomes
                // the low byte of result[1].
                result[intIndex] = result[intIndex] or ((data[index].toInt() and 255) shl ((index and 3) shl 3))
            }
            return result
        }

        // XXTEA decryption rounds, in place
        fun decipherBlocks(ints: IntArray, key: IntArray) {
            val n = ints.size
            val n2 = n - 1
            // Fewer than two ints are left untouched.
            if (n2 >= 1) {
                val localKey =
                    if (key.size < 4) IntArray(4).also { System.arraycopy(key, 0, it, 0, key.size) } else key
                var y = ints[0]
                var z = ints[n2]
                // Rounds = 6 + 52/n. With n = 2, there are 32 rounds, and sum counts back to
                // exactly zero after that many steps, ending the loop.
                var sum = -1640531527 * ((52 / n) + 6)
                while (sum != 0) {
                    val e = (sum ushr 2) and 3
                    var p = n2
                    // Words are undone from last to first. p is 0 when the first word is handled
                    // below.
                    while (p > 0) {
                        z = ints[p - 1]
                        y = ints[p] - mix(sum, y, z, p, e, localKey)
                        ints[p] = y
                        p--
                    }
                    z = ints[n2]
                    y = ints[0] - mix(sum, y, z, p, e, localKey)
                    ints[0] = y
                    sum -= -1640531527
                }
            }
        }

        /**
         * Locks on the companion object, so decryptions run one at a time.
         */
        @JvmStatic
        @Synchronized
        fun decryptXtea(data: ByteArray, key: ByteArray): ByteArray? {
            if (data.size == 0) {
                // Empty input is returned as the same array, not a copy.
                return data
            }
            val key1 = bytesToInts(data)
            val key2 = bytesToInts(key)
            decipherBlocks(key1, key2)
            val size = key1.size shl 2
            // After decryption, the last int holds the plaintext length in bytes. If it is larger
            // than the decrypted data can hold, the result is null.
            val lastIndex = key1[key1.size - 1]
            if (lastIndex > size) {
                return null
            }
            val result = ByteArray(lastIndex)
            for (index in 0 until lastIndex) {
                result[index] = (((key1[index ushr 2] ushr ((index and 3) shl 3)) and 255)).toByte()
            }
            return result
        }

        /**
         * True when the strings are equal, or when current is one outer bracket pair around str2
         * plus optional spaces. For example, "( ab )" matches "ab", while "(a)(b)" does not.
         */
        fun matchesWrapped(current: String, str2: String?): Boolean {
            if (current == str2) {
                return true
            }
            val parenCount = current.length
            if (parenCount == 0) {
                return false
            }
            var index = 0
            var offset = 0
            while (offset < current.length) {
                val char = current[offset]
                if (offset == 0 && char != '(') {
                    return false
                }
                when (char) {
                    '(' -> index++
                    ')' -> index--
                }
                // A depth of zero before the last character means the first bracket closed early.
                if (index == 0 && offset != current.length - 1) {
                    return false
                }
                offset++
            }
            return if (index == 0) {
                current.substring(1, parenCount - 1).trim() == str2
            } else {
                false
            }
        }

        fun interleave(str1: String, str2: String): String {
            // str1 must be as long as str2 or one longer, for example "ace" and "bd" give "abcde".
            if (str1.length - str2.length !in 0..1) {
                throw IllegalArgumentException("Invalid input received")
            }
            val stringBuilder = StringBuilder(str1.length + str2.length)
            for (index in str1.indices) {
                stringBuilder.append(str1[index])
                if (str2.length > index) {
                    stringBuilder.append(str2[index])
                }
            }
            return stringBuilder.toString()
        }

        /**
         * Round mixing step for decipherBlocks. It uses the key word chosen by the low two bits of
         * index2 xor index3.
         */
        fun mix(sum: Int, factor: Int, index: Int, index2: Int, index3: Int, key: IntArray): Int {
            return (((factor xor sum) + (index xor key[(index2 and 3) xor index3]))
                    xor (((index ushr 5) xor (factor shl 2)) + ((factor ushr 3) xor (index shl 4))))
        }

        fun resolveThemeAttribute(context: Context, attributeResId: Int): TypedValue? {
            val value = TypedValue()
            // true also resolves references, so the value returned is the final one.
            return if (context.theme.resolveAttribute(attributeResId, value, true)) {
                value
            } else {
                null
            }
        }

        fun getRequiredThemeValue(attributeResId: Int, context: Context, componentName: String): Int {
            val resolved = resolveThemeAttribute(context, attributeResId)
            // A missing theme attribute throws IllegalArgumentException with the resource name.
            require(resolved != null) {
                "$componentName requires a value for the ${context.resources.getResourceName(attributeResId)} attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant)."
            }
            return resolved.data
        }
    }

    abstract fun onSetup()
    abstract fun setActive(active: Boolean)
    open fun createBehavior(key: ActionMode.Callback?): ActionMode? { return null }
    open fun isActive(): Boolean { return false }
    abstract fun setFlag(flag: Boolean)
    abstract fun getContext(): Context
    abstract fun setVisibleState(visible: Boolean)
    abstract fun onKeyEvent(keyCode: Int, event: KeyEvent): Boolean
    abstract fun getCountValue(): Int
    open fun isHidden(): Boolean { return false }
    abstract fun setTitleText(text: CharSequence)
    open fun onKeyPreIme(event: KeyEvent?): Boolean { return false }
    abstract fun isReady(): Boolean
    open fun isFullscreen(): Boolean { return false }
    abstract fun onDestroy()
    open fun onStart() {}
}
