// Stand-in for io.netty.buffer.AdaptivePoolingAllocator.ChunkController (package-private in Netty).
package memory.buffer

interface ChunkController
