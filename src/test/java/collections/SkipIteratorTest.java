/*
 * Tests SkipIterator in two modes. Over a DroppingSequence built on a lazy Kotlin sequence, the
 * leading items are pulled and discarded only when iteration starts. Over an array, next past the
 * end throws NoSuchElementException and leaves the position at the array length.
 */
package collections;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.collections.CollectionsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkipIteratorTest {
    @Test
    public void droppingSequenceSkipsItsLeadingItemsOnFirstUse() {
        List<Integer> consumed = new ArrayList<>();
        // The source records each item it yields in consumed, which shows when the sequence is
        // actually pulled.
        Iterable<Integer> source = () -> new Iterator<Integer>() {
            int next = 1;

            public boolean hasNext() {
                return next <= 5;
            }

            public Integer next() {
                consumed.add(next);
                return next++;
            }
        };
        SkipIterator<Integer> it = new SkipIterator<>(new DroppingSequence<>(CollectionsKt.asSequence(source), 2));
        // Building both wrappers pulls nothing from the source.
        assertTrue("nothing is skipped before the first call", consumed.isEmpty());
        List<Integer> rest = new ArrayList<>();
        while (it.hasNext()) rest.add(it.next());
        // Dropping 2 of the items 1..5 leaves 3, 4, 5.
        assertEquals(Arrays.asList(3, 4, 5), rest);

        // Dropping 3 items from a two-item list leaves nothing, so hasNext is false and next
        // throws.
        Iterator<Integer> past = new DroppingSequence<>(CollectionsKt.asSequence(Arrays.asList(1, 2)), 3).iterator();
        assertFalse(past.hasNext());
        assertThrows(NoSuchElementException.class, past::next);
    }

    @Test
    public void arrayModeStopsCleanlyAtTheEnd() {
        SkipIterator<String> it = new SkipIterator<>(new String[]{"a", "b"});
        assertEquals("a", it.next());
        assertEquals("b", it.next());
        assertThrows(NoSuchElementException.class, it::next);
        assertFalse(it.hasNext());
        // The failed third call does not advance the position, which stays at 2.
        assertEquals(2, it.getPosition());
    }
}
