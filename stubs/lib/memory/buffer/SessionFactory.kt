// Stand-in for io.netty.buffer.AdaptivePoolingAllocator.ChunkControllerFactory (package-private in Netty).
package memory.buffer

interface SessionFactory {
    fun createSession(group: MagazineGroup): ChunkController
}
