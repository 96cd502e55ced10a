package logging

import timber.log.Timber

/**
 * The app's tagged logger over the planted Timber trees: tag() (or setTag()) names the next
 * message logged on this thread.
 */
class AppLogger {
    fun tag(tag: String) { Timber.tag(tag) }
    fun setTag(tag: String) { Timber.tag(tag) }

    fun d(message: String) = Timber.d(message)
    fun debug(message: String) = Timber.d(message)
    fun i(message: String) = Timber.i(message)
    fun info(message: String) = Timber.i(message)
    fun warn(message: String) = Timber.w(message)
    fun error(message: String) = Timber.e(message)
    fun error(message: String, cause: Throwable?) = Timber.e(cause, message)
    fun errorWithCause(message: String, cause: Throwable?) = Timber.e(cause, message)
}
