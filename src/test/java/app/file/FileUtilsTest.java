package app.file;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The file rules the settings and save screens rest on: sizes, names, extensions, MIME types and
 * which saved locations count as unusable.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void formatSizePicksLargestWholeUnit() {
        String[] got = {FileUtils.formatSize(0), FileUtils.formatSize(1023), FileUtils.formatSize(1024),
                FileUtils.formatSize(1536), FileUtils.formatSize(5L << 20), FileUtils.formatSize(3L << 30),
                FileUtils.formatSize(2L << 40), FileUtils.formatSize(1L << 50)};
        assertArrayEquals(new String[] {"0 B", "1023 B", "1.0 KB", "1.5 KB", "5.0 MB", "3.0 GB", "2.0 TB", "1024.0 TB"}, got);
    }

    @Test
    public void fileNamesRejectEmptyDotsAndReservedCharacters() {
        for (String ok : new String[] {"clip", "my clip.v2", "..a", "a.b.c"}) assertTrue(ok, FileUtils.isValidFileName(ok));
        for (String bad : new String[] {"", "   ", ".", "..", "a/b", "a\\b", "a:b", "a*b", "a?b", "a\"b", "a<b", "a>b", "a|b"}) {
            assertFalse(bad, FileUtils.isValidFileName(bad));
        }
    }

    @Test
    public void extensionAndMimeTypeComeFromTheLastDot() {
        assertEquals("MP4", FileUtils.getExtension(new File("/x/clip.MP4")));
        assertEquals("gz", FileUtils.getExtension(new File("/x/a.tar.gz")));
        assertEquals("", FileUtils.getExtension(new File("/x.y/readme")));
        assertEquals("image/gif", FileUtils.getMimeType(new File("/x/a.gif")));
        assertEquals("video/mp4", FileUtils.getMimeType(new File("/x/B.MP4")));
        assertEquals("audio/mpeg", FileUtils.getMimeType(new File("/x/c.mp3")));
        assertEquals("", FileUtils.getMimeType(new File("/x/d.qqq")));
        assertEquals("", FileUtils.getMimeType(new File("/x.gif/readme")));
    }

    @Test
    public void onlyAnExistingFolderIsSupported() throws Exception {
        File folder = tmp.newFolder("saved");
        File file = tmp.newFile("clip.gif");
        assertFalse(FileUtils.isSupported(folder.getPath()));
        assertTrue(FileUtils.isSupported(""));
        assertTrue(FileUtils.isSupported(null));
        assertTrue(FileUtils.isSupported("gif"));
        assertTrue(FileUtils.isSupported(file.getPath()));
        assertTrue(FileUtils.isSupported(new File(folder, "gone").getPath()));
    }
}
