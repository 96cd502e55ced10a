// Stand-in for kotlinx-coroutines-android's delayed resume task (internal short name); only the members this app calls.
package compat

/** A task posted to a Handler; kept as its own object so it can be removed again. */
class DispatchTask(private val block: () -> Unit) : Runnable {
    override fun run() = block()
}
