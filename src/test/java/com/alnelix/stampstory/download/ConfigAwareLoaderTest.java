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

    /** A restart delivers the cached result without reloading; a content change reloads. */
    @Test
    public void restartDeliversCachedResultUntilContentChanges() throws Exception {
        int[] loads = {0};
        ConfigAwareLoader<String> loader = new ConfigAwareLoader<String>(TestSupport.app()) {
            @Override
            public String loadInBackground() {
                return "load " + ++loads[0];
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

        loader.stopLoading();
        loader.onContentChanged();
        loader.startLoading();
        TestSupport.waitFor("reload", () -> delivered.size() == 4);
        assertEquals(Arrays.asList("load 1", "load 1", "load 1", "load 2"), delivered);
    }
}
