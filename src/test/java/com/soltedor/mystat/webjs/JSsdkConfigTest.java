package com.soltedor.mystat.webjs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSsdkConfigTest {

    @Test
    public void pageAsksWhetherAnApiOrOneOfItsFieldsMayBeUsed() {
        assertTrue(JSsdkConfig.isApiAvailable("getSystemInfo"));
        // A dotted path asks about one field of an API's options; a known API with an unlisted
        // field is refused, and so is an unknown API or an empty name.
        assertTrue(JSsdkConfig.isApiAvailable("chooseImage.object.count"));
        assertFalse(JSsdkConfig.isApiAvailable("chooseImage.object.quality"));
        assertFalse(JSsdkConfig.isApiAvailable("noSuchApi.object.count"));
        assertFalse(JSsdkConfig.isApiAvailable(""));
    }
}
