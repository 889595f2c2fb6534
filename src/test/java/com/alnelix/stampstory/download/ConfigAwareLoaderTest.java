/*
 * Exercises ConfigAwareLoader's caching through an anonymous subclass. Its load returns a string
 * that names the call count, and its releaseResources records each value it frees. The test calls
 * startLoading, stopLoading, onContentChanged and reset in turn, waiting on the main looper for
 * each delivery. It then compares the full lists of delivered and released values.
 */
package com.alnelix.stampstory.download;

import static org.junit.Assert.assertEquals;

import com.alnelix.stampstory.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigAwareLoaderTest {
    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * A restart delivers the cached result without reloading or releasing it; a content change
     * reloads; a result that comes after a reset is released and not delivered on the next start.
     */
    @Test
    public void restartDeliversCachedResultUntilContentChanges() throws Exception {
        int[] loads = {0};
        List<String> released = new ArrayList<>();
        ConfigAwareLoader<String> loader = new ConfigAwareLoader<String>(TestSupport.app()) {
            @Override
            public String loadInBackground() {
                return "load " + ++loads[0];
            }

            @Override
            protected void releaseResources(String data) {
                released.add(data);
            }
        };
        List<String> delivered = new ArrayList<>();
        loader.registerListener(0, (l, data) -> delivered.add(data));
        loader.startLoading();
        TestSupport.waitFor("first load", () -> delivered.size() == 1);

        loader.stopLoading();
        loader.startLoading();
        TestSupport.waitFor("restart", () -> delivered.size() == 2);
        assertEquals(1, loads[0]);
        assertEquals(Arrays.asList(), released);

        loader.stopLoading();
        loader.onContentChanged();
        loader.startLoading();
        TestSupport.waitFor("reload", () -> delivered.size() == 4);
        // Four deliveries: the first load, its cached copy on restart, then after the content
        // change the cached load 1 once more before the fresh load 2.
        assertEquals(Arrays.asList("load 1", "load 1", "load 1", "load 2"), delivered);

        loader.reset();
        loader.deliverResult("late");
        loader.startLoading();
        TestSupport.waitFor("load after reset", () -> delivered.size() == 5);
        assertEquals("load 3", delivered.get(4));
        // Release order: load 1 when load 2 replaced it, load 2 on reset, and the late result that
        // arrived after the reset.
        assertEquals(Arrays.asList("load 1", "load 2", "late"), released);
    }
}
