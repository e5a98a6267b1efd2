// Stand-in for io.netty.buffer.AdaptivePoolingAllocator.HistogramChunkController (package-private in Netty).
package memory.buffer

class HistogramChunkController(val group: MagazineGroup) : ChunkController
