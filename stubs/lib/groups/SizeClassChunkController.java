// Stands in for io.netty.buffer.AdaptivePoolingAllocator.SizeClassChunkController (package-private in Netty 4.2.4-4.2.9).
package groups;

import memory.buffer.ChunkController;
import memory.buffer.MagazineGroup;

/**
 * Holds its constructor arguments only; unlike Netty's controller, it allocates no chunks.
 */
public final class SizeClassChunkController implements ChunkController {
    public final MagazineGroup group;
    public final int segmentSize;
    public final int chunkSize;
    public final int[] segmentOffsets;

    public SizeClassChunkController(MagazineGroup group, int segmentSize, int chunkSize, int[] segmentOffsets) {
        this.group = group;
        this.segmentSize = segmentSize;
        this.chunkSize = chunkSize;
        this.segmentOffsets = segmentOffsets;
    }
}
