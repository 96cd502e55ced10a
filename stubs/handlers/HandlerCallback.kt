// Stand-in for a library's main-thread Handler.Callback (internal short name); only the members this app calls.
package handlers

import android.os.Handler
import android.os.Message

/** Callback of kind [kind] for [target]; it handles no message itself, so the Handler's own handling runs. */
class HandlerCallback(@JvmField val kind: Int, @JvmField val target: Any?) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean = false
}
