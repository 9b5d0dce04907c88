/*
 * Checks FileUtils' rules on real paths: size text, extension and MIME type taken from a name, and
 * isSupported on an existing folder, an existing file and an empty path, using a JUnit temporary
 * folder.
 */
package app.file;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The file rules the settings and share screens rest on: sizes, extensions, MIME types and which
 * saved locations count as unusable.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void formatSizePicksLargestWholeUnit() {
        // 1023 stays in bytes with no decimal; 1536 / 1024 gives 1.5 KB; 1 << 50 is 1024^5 bytes
        // and stays at 1024.0 TB, so TB is the top unit.
        String[] got = {FileUtils.formatSize(1023), FileUtils.formatSize(1536), FileUtils.formatSize(1L << 50)};
        assertArrayEquals(new String[] {"1023 B", "1.5 KB", "1024.0 TB"}, got);
    }

    @Test
    public void extensionAndMimeTypeComeFromTheLastDot() {
        assertEquals("gz", FileUtils.getExtension(new File("/x/a.tar.gz")));
        // The dot in the folder name is not used, so a file without its own dot has no extension;
        // the MIME lookup ignores case, and an unknown extension gives an empty type.
        assertEquals("", FileUtils.getExtension(new File("/x.y/readme")));
        assertEquals("video/mp4", FileUtils.getMimeType(new File("/x/B.MP4")));
        assertEquals("", FileUtils.getMimeType(new File("/x/d.qqq")));
    }

    @Test
    public void onlyAnExistingFolderIsSupported() throws Exception {
        File folder = tmp.newFolder("saved");
        File file = tmp.newFile("clip.gif");
        assertFalse(FileUtils.isSupported(folder.getPath()));
        assertTrue(FileUtils.isSupported(""));
        assertTrue(FileUtils.isSupported(file.getPath()));
    }
}
