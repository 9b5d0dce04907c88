/*
 * Sorts Files with directories before non-directories, then by last-modified time with the newest
 * first; any non-File argument fails the cast.
 */
package app.sort;

import java.io.File;
import java.util.Comparator;

public class DateComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        File f1 = (File) o1;
        File f2 = (File) o2;
        if (f1.isDirectory() && !f2.isDirectory())
            return -1000;
        if (!f1.isDirectory() && f2.isDirectory())
            return 1000;
        return -Long.compare(f1.lastModified(), f2.lastModified());
    }
}
