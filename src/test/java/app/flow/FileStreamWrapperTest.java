/*
 * Checks that FileStreamWrapper forwards writes to the stream it wraps, and that closing the
 * wrapper leaves that stream open for its owner.
 */
package app.flow;

import static org.junit.Assert.assertEquals;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileStreamWrapperTest {
    @Test
    public void closingTheWrapperLeavesTheFileStreamOpen() throws Exception {
        File file = File.createTempFile("wrap", ".log");
        try (FileOutputStream out = new FileOutputStream(file)) {
            try (FileStreamWrapper wrapper = new FileStreamWrapper(out)) {
                wrapper.write('a');
                // Offset 1 and length 2 of "xbcx" write only "bc", so the file reads "abcd" once
                // the owner adds 'd'.
                wrapper.write("xbcx".getBytes(), 1, 2);
            }
            out.write('d'); // still open for its owner
        }
        assertEquals("abcd", new String(Files.readAllBytes(file.toPath())));
    }
}
