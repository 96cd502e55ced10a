/*
 * Tests the helpers on SessionHelper's companion: XXTEA decryption against an encryptor written in
 * this test, byte-to-int packing, two string helpers, a table lookup, adding suppressed
 * exceptions, awaiting a task from a coroutine, and locating the emoji metadata block in a font.
 * The font test builds a minimal font in memory, writes it to a temporary file and reads it back
 * through a memory-mapped buffer, so the offsets asserted are the ones written by the builder
 * lines.
 */
package app.commands;

import static org.junit.Assert.*;

import android.app.Application;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CancellationException;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import metadata.MetadataBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tasks.TaskImpl;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionHelperCodecTest {
    private static final SessionHelper.Companion H = SessionHelper.Companion;

    /** Standard XXTEA encryption of v in place (the test's own, for the round trip). */
    private static void encipher(int[] v, int[] k) {
        // z starts as the last word because each word's update mixes in its left neighbour, which
        // for the first word wraps around to the end.
        int n = v.length, z = v[n - 1], y, sum = 0, p, e;
        // The round count is 6 + 52/n; the 8-word sample below gets 6 + 6 = 12 rounds.
        for (int rounds = 6 + 52 / n; rounds > 0; rounds--) {
            sum += 0x9E3779B9;
            e = (sum >>> 2) & 3;
            for (p = 0; p < n - 1; p++) {
                y = v[p + 1];
                z = v[p] += (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
            }
            y = v[0];
            // The last word is handled outside the loop because its right neighbour wraps around
            // to v[0]; p is n - 1 here, left over from the loop.
            z = v[n - 1] += (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
        }
    }

    /** Plain bytes packed little-endian with their length as a last int, encrypted, as bytes. */
    private static byte[] encrypt(byte[] plain, byte[] key) {
        // One int for every four bytes, rounded up, plus one for the length: the 27-byte sample
        // needs 7 + 1 = 8 words.
        int[] words = new int[(plain.length + 3) / 4 + 1];
        // Byte i goes into word i/4 at bit offset 8 × (i mod 4), so the first byte of each group
        // of four becomes the low byte.
        for (int i = 0; i < plain.length; i++) words[i >>> 2] |= (plain[i] & 255) << ((i & 3) << 3);
        // The true length goes into the final word, because the last data word may be padded with
        // zeros.
        words[words.length - 1] = plain.length;
        int[] k = new int[4];
        // The key packs the same way into four words, so at most 16 key bytes fit; a shorter key
        // leaves the remaining bits zero.
        for (int i = 0; i < key.length; i++) k[i >>> 2] |= (key[i] & 255) << ((i & 3) << 3);
        encipher(words, k);
        // The output is little-endian to match the packing, so the ciphertext is four times the
        // word count, here 32 bytes.
        ByteBuffer out = ByteBuffer.allocate(words.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int w : words) out.putInt(w);
        return out.array();
    }

    @Test
    public void xxteaDataEncryptedHereDecryptsBack() {
        byte[] key = new byte[16];
        for (int i = 0; i < key.length; i++) key[i] = (byte) (i * 37 + 11);
        byte[] plain = "Ruta 7: entrega a las 08.30".getBytes(StandardCharsets.UTF_8);
        byte[] cipher = encrypt(plain, key);
        // Latin-1 maps each byte to exactly one char, so the plaintext word cannot appear once
        // encryption has changed the bytes.
        assertFalse(new String(cipher, StandardCharsets.ISO_8859_1).contains("Ruta"));
        assertArrayEquals(plain, H.decryptXtea(cipher, key));
        // A key shorter than 16 bytes is padded with zeros.
        byte[] shortKey = {5, 6, 7, 8, 9};
        assertArrayEquals(plain, H.decryptXtea(encrypt(plain, shortKey), shortKey));
        // Bytes pack little-endian: byte 4 becomes the low byte of the second int.
        assertArrayEquals(new int[]{0x04030201, 0x05}, H.bytesToInts(new byte[]{1, 2, 3, 4, 5}));
        byte[] empty = new byte[0];
        // An empty input comes back as the very same array instance.
        assertSame(empty, H.decryptXtea(empty, key));
    }

    @Test
    public void stringAndLookupHelpersGiveTheirStatedResults() {
        // Characters alternate, starting with the first string, which may be one character longer
        // than the second.
        assertEquals("abcde", H.interleave("ace", "bd"));
        assertEquals("abcd", H.interleave("ac", "bd"));
        assertThrows(IllegalArgumentException.class, () -> H.interleave("a", "bcd"));
        // Outer parentheses and the spaces just inside them are ignored, and an unwrapped string
        // that matches exactly also passes.
        assertTrue(H.matchesWrapped("( ab )", "ab"));
        assertTrue(H.matchesWrapped("ab", "ab"));
        // "(a)(b)" does not count as one wrapped pair, and unbalanced outer parentheses do not
        // match.
        assertFalse(H.matchesWrapped("(a)(b)", "a)(b"));
        assertFalse(H.matchesWrapped("((ab)", "(ab"));
        assertFalse(H.matchesWrapped("", "ab"));
        assertEquals(4, H.lookupSixValue(3));
        assertEquals(1, H.lookupSixValue(9));
        Throwable t = new IllegalStateException("a");
        // Adding a throwable to itself is skipped instead of failing, where plain addSuppressed
        // would throw IllegalArgumentException; only the IOException ends up suppressed.
        H.addSuppressedSafely(t, t);
        H.addSuppressedSafely(t, new IOException("b"));
        assertEquals(1, t.getSuppressed().length);
    }

    @Test
    public void awaitTaskGivesResultFailureOrCancellation() throws Exception {
        TaskImpl<Object> later = new TaskImpl<>();
        // The task is completed from another thread after 50 ms, so awaitTask has to suspend until
        // the result arrives.
        new Thread(() -> {
            try { Thread.sleep(50); } catch (InterruptedException ignored) { }
            later.setResult("listo");
        }).start();
        assertEquals("listo", await(later));
        TaskImpl<Object> failed = new TaskImpl<>();
        failed.setException(new IOException("sin red"));
        // A failed task rethrows its own exception with the original message.
        assertEquals("sin red", assertThrows(IOException.class, () -> await(failed)).getMessage());
        TaskImpl<Object> canceled = new TaskImpl<>();
        canceled.cancel();
        assertThrows(CancellationException.class, () -> await(canceled));
    }

    private static Object await(TaskImpl<Object> task) throws InterruptedException {
        // runBlocking bridges from Java: the lambda receives the continuation, passes it to the
        // suspending helper, and blocks this thread until the helper resumes.
        return BuildersKt.<Object>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> H.awaitTask(task, cont));
    }

    @Test
    public void readFontTableFindsTheEmojiMetadataBlock() throws IOException {
        // Layout: a 12-byte header, two 16-byte table records up to 44, a 16-byte meta header up
        // to 60, two 12-byte map records up to 84, then the little-endian block from 84 to 104.
        ByteBuffer font = ByteBuffer.allocate(104);
        // Version and a table count of 2; position 12 skips the rest of the header.
        font.putInt(0x00010000).putShort((short) 2).position(12);
        font.putInt(0x636D6170).putInt(0).putInt(0).putInt(0);   // 'cmap' record, skipped
        font.putInt(0x6D657461).putInt(0).putInt(44).putInt(60); // 'meta' at 44
        font.putInt(1).putInt(0).putInt(0).putInt(2);            // meta header, 2 maps
        font.putInt(0x61626364).putInt(0).putInt(0);             // 'abcd', skipped
        font.putInt(0x456D6A69).putInt(40).putInt(20);           // 'Emji' at 44 + 40
        // The block from here on is little-endian, while the tables above use ByteBuffer's default
        // big-endian order.
        font.order(ByteOrder.LITTLE_ENDIAN);
        font.putInt(12);                                         // root at 84 + 12
        // The vtable at 88 reports size 6, and its field entry 4 points at the root's 42, found at
        // 96 + 4.
        font.putShort((short) 6).putShort((short) 8).putShort((short) 4).putShort((short) 0); // vtable at 88
        // The root at 96 stores 8, and 96 − 8 = 88 is the vtable start asserted below.
        font.putInt(8).putInt(42);                               // root: vtable 8 back, field 42
        MetadataBlock block = read(font.array());
        assertEquals(96, block.getTablePosition());
        assertEquals(88, block.getVtableStart());
        assertEquals(6, block.getVtableSize());
        assertEquals(42, block.getBuffer().getInt(96 + 4));

        // There is one all-zero table record and no meta table, so reading fails with IOException.
        ByteBuffer noMeta = ByteBuffer.allocate(28).putInt(0x00010000).putShort((short) 1);
        assertThrows(IOException.class, () -> read(noMeta.array()));
        // A count of 101 tables in a buffer with no room for records also makes reading fail.
        ByteBuffer tooMany = ByteBuffer.allocate(12).putInt(0x00010000).putShort((short) 101);
        assertThrows(IOException.class, () -> read(tooMany.array()));
    }

    private static MetadataBlock read(byte[] bytes) throws IOException {
        Path file = Files.createTempFile("font", ".ttf");
        Files.write(file, bytes);
        try (FileChannel channel = FileChannel.open(file)) {
            MappedByteBuffer mapped = channel.map(FileChannel.MapMode.READ_ONLY, 0, bytes.length);
            MetadataBlock block = H.readFontTable(mapped);
            // readFontTable must leave the mapped buffer's position at zero when it returns.
            assertEquals(0, mapped.position());
            return block;
        }
    }
}
