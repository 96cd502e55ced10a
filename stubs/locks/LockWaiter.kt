// Stand-in for kotlinx-coroutines' Mutex waiter (internal short name); only the members this app calls.
package locks

/** A coroutine waiting for a Mutex (the app only checks it is there). */
class LockWaiter
