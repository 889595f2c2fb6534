/*
 * Checks that ImageFileUtils keeps file names inside the app's files directory. A name that climbs
 * out with ../ resolves to null and can be neither found nor deleted, while a plain name maps to a
 * file inside the directory. init is given the application before any other call.
 */
package com.alnelix.stampstory.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alnelix.stampstory.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageFileUtilsTest {
    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** Names resolve inside the files dir only; exists and deleteFile act on those files alone. */
    @Test
    public void resolvesExistsAndDeletesOnlyInsideFilesDir() throws Exception {
        ImageFileUtils.init(TestSupport.app());
        File dir = TestSupport.app().getFilesDir();
        File outside = new File(dir.getParentFile(), "outside.png");
        File inside = new File(dir, "a.png");
        // A real file sits just outside the directory, so the later exists check proves that the
        // refused delete left it in place.
        assertTrue(outside.createNewFile());

        assertNull(ImageFileUtils.resolvePath("../outside.png"));
        assertFalse(ImageFileUtils.exists("../outside.png"));
        assertFalse(ImageFileUtils.deleteFile("../outside.png"));
        assertTrue(outside.exists());

        assertEquals(inside.getPath(), ImageFileUtils.resolvePath("a.png"));
        assertFalse(ImageFileUtils.exists("a.png"));
        assertTrue(inside.createNewFile());
        assertTrue(ImageFileUtils.exists("a.png"));
        assertTrue(ImageFileUtils.deleteFile("a.png"));
        assertFalse(inside.exists());
        // Deleting a file that is already gone returns false.
        assertFalse(ImageFileUtils.deleteFile("a.png"));
    }
}
