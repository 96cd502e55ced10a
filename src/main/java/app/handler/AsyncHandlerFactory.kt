package app.handler

import Q3.d_2
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * Crea un [Handler] asíncrono mediante reflexión sobre [Handler.createAsync].
 */
object AsyncHandlerFactory {

    /**
     * This is built once, when the object initializes. Any failure, including a missing
     * createAsync, leaves it null instead of failing initialization.
     */
    private val handlerContext: d_2? = runCatching {
        d_2(createHandler(Looper.getMainLooper()), false)
    }.getOrNull()

    @Volatile
    private var choreographer: Choreographer? = null

    /** Invoca [Handler.createAsync] por reflexión; cualquier error se propaga al llamador. */
    @JvmStatic
    fun createHandler(looper: Looper): Handler {
        val handlerClass = Handler::class.java
        // Handler.createAsync exists only from API 28; on earlier releases this lookup throws
        // NoSuchMethodException.
        val factoryMethod = handlerClass.getDeclaredMethod("createAsync", Looper::class.java)
        // The method is static, so invoke takes a null receiver.
        return factoryMethod.invoke(null, looper) as Handler
    }

}
