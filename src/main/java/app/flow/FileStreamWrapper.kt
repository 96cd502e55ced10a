/*
 * Passes every write and flush to the wrapped FileOutputStream. Closing the wrapper, as a use
 * block does, leaves the file open, so its owner must close it.
 */
package app.flow

import java.io.FileOutputStream
import java.io.OutputStream

class FileStreamWrapper(val stream: FileOutputStream) : OutputStream(), AutoCloseable {
    override fun write(b: Int) = stream.write(b)
    override fun write(b: ByteArray) = stream.write(b)
    override fun write(bytes: ByteArray, off: Int, len: Int) = stream.write(bytes, off, len)
    override fun flush()   = stream.flush()

    // No cierra el stream subyacente
    override fun close() {}
}
