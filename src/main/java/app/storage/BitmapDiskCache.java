/*
 * Caches bitmaps in a lazily created in-memory LruCache and in a lazily resolved cache directory
 * on disk. save writes a PNG into that directory under the write side of one shared read-write
 * lock, then trims the directory. trimDiskCache keeps the directory bounded by deleting the least
 * recently modified files. fetchImage blocks on a coroutine that performs the lookup.
 */
package app.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import androidx.compose.ui.graphics.ImageBitmap;

import app.chat.ChatLaunchBlock;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.io.CloseableKt;
import kotlinx.coroutines.BuildersKt;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import suppliers.BitmapCacheInitializer;

public final class BitmapDiskCache {
    public static Context appContext;
    public static final BitmapDiskCache INSTANCE = new BitmapDiskCache();
    public static final Lazy<LruCache<String, ImageBitmap>> memoryCacheLazy = LazyKt.lazy(new BitmapCacheInitializer<LruCache<String, ImageBitmap>>(15));
    /**
     * Both lazies resolve on first getValue, so the directory is only looked up when save or
     * trimDiskCache first runs.
     */
    public static final Lazy<File> cacheDirLazy = LazyKt.lazy(new BitmapCacheInitializer<File>(16));
    /**
     * Guards disk writes and trimming; save takes its write side.
     */
    public static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public static final void save(String relativePath, Bitmap bitmap) {
        ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
        // Read holds of this thread are released so the write lock can be taken, and restored afterwards.
        int readCount = lock.getWriteHoldCount() == 0 ? lock.getReadHoldCount() : 0;
        // If this thread already owns the write lock, readCount is 0 and nothing is released,
        // because the write lock is reentrant; with two read holds and no write hold, two unlocks
        // run here.
        for (int i = 0; i < readCount; i++) {
            readLock.unlock();
        }
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            try {
                File file = new File(cacheDirLazy.getValue(), relativePath);
                File parentDir = file.getParentFile();
                if (parentDir != null) {
                    // Creates any nested folders named in relativePath; its boolean result is
                    // ignored, so a failure shows up when the stream is opened.
                    parentDir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // Android ignores the quality value for PNG, which is lossless.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } catch (Throwable th) {
                    // Closes the stream before rethrowing to the outer catch, which prints the
                    // error; trimming is then skipped.
                    CloseableKt.closeFinally(fos, th);
                    throw th;
                }
                fos.close();
                // Trimming runs while the write lock is still held, so no other save writes during
                // deletion.
                trimDiskCache();
            } catch (Exception e) {
                // Errors are only printed, and save does not pass them on to the caller.
                e.printStackTrace();
            }
        } finally {
            // Read holds are restored before the write lock is released, which
            // ReentrantReadWriteLock allows as a downgrade from write to read.
            for (int i = 0; i < readCount; i++) {
                readLock.lock();
            }
            writeLock.unlock();
        }
    }

    // Memory, then disk, then network (ChatLaunchBlock's last label); null without a context or
    // when the download fails. Blocks, so callers run it off the main thread.
    public final ImageBitmap fetchImage(String url, String key) {
        try {
            // InterruptedException while waiting for the coroutine yields null.
            return (ImageBitmap) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new ChatLaunchBlock(key, url, null, 7));
        } catch (InterruptedException e) {
            return null;
        }
    }

    // Once the cache exceeds 100 MiB, the oldest files are deleted until it is at most 80 MiB.
    public static void trimDiskCache() {
        // listFiles returns null for a missing or unreadable directory, and then nothing is
        // trimmed; only top-level entries are summed.
        File[] files = cacheDirLazy.getValue().listFiles();
        if (files != null) {
            long totalSize = 0;
            for (int i = 0; i < files.length; i++) {
                totalSize += files[i].length();
            }
            // 104857600 is 100 × 1024 × 1024 and 8.388608E7 is 80 × 1024 × 1024. With 105 MiB
            // spread over files of 10 MiB each, three are deleted: 105 → 95 → 85 → 75.
            if (totalSize > 104857600) {
                // The files are sorted oldest first; once the total falls to the lower bound, the
                // loop runs to the end but deletes nothing more.
                for (File file : (List<File>) ArraysKt.sortedWith(files, new FileLastModifiedComparator())) {
                    if (totalSize > 8.388608E7) {
                        totalSize -= file.length();
                        file.delete();
                    }
                }
            }
        }
    }
}
