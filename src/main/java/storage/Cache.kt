package storage

/** A one-entry holder kept by MyApp. */
class Cache(val kind: Int) {
    var entry: Any? = null
}
