// Stand-in for io.netty.buffer.AdaptivePoolingAllocator.ChunkControllerFactory (package-private in Netty).
package memory.buffer

interface ChunkControllerFactory {
    fun create(group: MagazineGroup): ChunkController
}
