package collections

import java.util.NoSuchElementException

/**
 * Holds either a dropping sequence (ord 0) or an array (ord 1). ord decides how iterator is cast
 * in every call, so the two must stay paired.
 */
class SkipIterator<T> : Iterator<T> {
    val ord: Int
    val iterator: Any
    // Items still to skip for a dropping sequence, the next array index otherwise
    var position: Int = 0

    constructor(sequence: DroppingSequence<T>) {
        this.ord = 0
        // The leading items are not dropped here but on the first hasNext or next call.
        this.iterator = sequence.sequence.iterator()
        this.position = sequence.count
    }

    constructor(array: Array<T>) {
        this.ord = 1
        this.iterator = array
    }

    override fun hasNext(): Boolean {
        when (this.ord) {
            0 -> {
                while (true) {
                    val source = this.iterator as Iterator<*>
                    // Once position reaches zero it stays there, so later calls do no skipping.
                    if (this.position <= 0 || !source.hasNext()) {
                        return source.hasNext()
                    }
                    source.next()
                    this.position--
                }
            }
            else -> return this.position < (this.iterator as Array<*>).size
        }
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun next(): T {
        when (this.ord) {
            0 -> {
                while (true) {
                    val source = this.iterator as Iterator<*>
                    // If the source runs out while skipping, next is called on an empty iterator
                    // and its NoSuchElementException reaches the caller.
                    if (this.position <= 0 || !source.hasNext()) {
                        return source.next() as T
                    }
                    source.next()
                    this.position--
                }
            }
            else -> {
                try {
                    // position++ takes effect before the index is checked, so a failed read must
                    // undo it.
                    return (this.iterator as Array<*>)[this.position++] as T
                } catch (e: ArrayIndexOutOfBoundsException) {
                    // Keeps position at the array size, so hasNext stays false after a failed
                    // next.
                    this.position--
                    throw NoSuchElementException(e.message)
                }
            }
        }
    }
}
