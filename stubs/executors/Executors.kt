// Stand-in for Play services' and kotlinx-coroutines' direct executors (internal short names); only the members this app calls.
package executors

import java.util.concurrent.Executor

/** Runs each task at once on the calling thread. */
enum class ImmediateExecutor : Executor {
    instance;

    override fun execute(command: Runnable) = command.run()
}

/** Runs each task continuation at once on the calling thread. */
object TaskExecutor : Executor {
    override fun execute(command: Runnable) = command.run()
}
