package logging

import timber.log.Timber

/** Holds the app's logger (read as forest, logger or appLogger) and plants the log trees it writes to. */
object LoggerRegistry {
    @JvmField val forest = AppLogger()
    @JvmField val logger = forest
    @JvmField val appLogger = forest

    @JvmStatic fun plant(tree: Timber.Tree) = Timber.plant(tree)
}
