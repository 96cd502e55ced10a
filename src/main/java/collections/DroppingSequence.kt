package collections

/** The items of [sequence] after the first [count]; they are skipped lazily by [SkipIterator]. */
class DroppingSequence<T>(val sequence: Sequence<T>, val count: Int) : Sequence<T> {
    override fun iterator(): Iterator<T> = SkipIterator(this)
}
