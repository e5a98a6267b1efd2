/*
 * Orders files by last-modified time, oldest first, which trimDiskCache uses; each argument must
 * be a File, or the cast fails.
 */
package app.storage;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class FileLastModifiedComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ComparisonsKt.compareValues(((File) a).lastModified(), ((File) b).lastModified());
    }
}
