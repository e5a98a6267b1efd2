// Stand-in for io.netty.buffer.AdaptivePoolingAllocator.MagazineGroup (package-private in Netty).
package memory.buffer

class MagazineGroup
