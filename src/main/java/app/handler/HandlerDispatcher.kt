package app.handler

import android.os.Handler
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

/** A main-thread coroutine dispatcher that runs its work through [handler]. */
@OptIn(InternalCoroutinesApi::class)
abstract class HandlerDispatcher(@JvmField val handler: Handler) : MainCoroutineDispatcher(), Delay
