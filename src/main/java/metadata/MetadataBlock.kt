package metadata

import java.nio.ByteBuffer

/** A table inside a flat binary buffer: where the table starts and where its field table (vtable) lies. */
class MetadataBlock {
    var buffer: ByteBuffer? = null
    var tablePosition = 0
    var vtableStart = 0
    var vtableSize = 0
}
