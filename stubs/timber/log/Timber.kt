// Stand-in for Timber (served only as an AAR); only the members this app calls.
package timber.log

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

class Timber private constructor() {
    /** A log destination; the Forest hands each message with its tag to every planted tree. */
    abstract class Tree {
        fun d(message: String) = log(Log.DEBUG, null, message)
        fun i(message: String) = log(Log.INFO, null, message)
        fun w(message: String) = log(Log.WARN, null, message)
        fun e(message: String) = log(Log.ERROR, null, message)
        fun e(t: Throwable?, message: String) = log(Log.ERROR, t, message)

        open fun log(priority: Int, t: Throwable?, message: String) = log(priority, null, message, t)

        abstract fun log(priority: Int, tag: String?, message: String, t: Throwable?)
    }

    companion object Forest : Tree() {
        private val trees = CopyOnWriteArrayList<Tree>()
        private val explicitTag = ThreadLocal<String>()

        @JvmStatic fun plant(tree: Tree) { trees.add(tree) }

        /** Sets a one-time tag for the next message logged on this thread. */
        @JvmStatic fun tag(tag: String): Tree { explicitTag.set(tag); return this }

        override fun log(priority: Int, t: Throwable?, message: String) {
            val tag = explicitTag.get()
            explicitTag.remove()
            log(priority, tag, message, t)
        }

        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            for (tree in trees) tree.log(priority, tag, message, t)
        }
    }
}
