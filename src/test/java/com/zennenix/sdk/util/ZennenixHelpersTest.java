/*
 * Checks in one Robolectric test that ZennenixRecordUtil returns string, int and boolean records
 * with their types, and that ZennenixGlobalBitmapCache is a single shared instance expected to
 * hold ten entries and drop the first one put.
 */
package com.zennenix.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Typed records and the shared bitmap cache. */
@RunWith(RobolectricTestRunner.class)
public class ZennenixHelpersTest {

    @Test
    public void recordsKeepTheirTypeAndTheCacheIsSharedAndBounded() {
        Context context = RuntimeEnvironment.getApplication();
        // This read comes before any write, so an absent string key is expected to read as null.
        assertNull(ZennenixRecordUtil.readFromRecordStoreStr(context, "name"));
        ZennenixRecordUtil.writeToRecordStoreStr(context, "name", "value");
        ZennenixRecordUtil.writeToRecordStoreInt(context, "count", 7);
        ZennenixRecordUtil.writeToRecordStoreBoolean(context, "flag", true);
        assertEquals("value", ZennenixRecordUtil.readFromRecordStoreStr(context, "name"));
        assertEquals(7, ZennenixRecordUtil.readFromRecordStoreInt(context, "count"));
        assertTrue(ZennenixRecordUtil.readFromRecordStoreBoolean(context, "flag"));
        // A boolean key that was never written is expected to read as false.
        assertFalse(ZennenixRecordUtil.readFromRecordStoreBoolean(context, "missing"));

        ZennenixGlobalBitmapCache cache = ZennenixGlobalBitmapCache.getInstance();
        assertSame(cache, ZennenixGlobalBitmapCache.getInstance());
        Bitmap first = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        cache.put("image-0", first);
        // With image-0 this makes eleven puts. Each bitmap is 1x1, so only the count of entries
        // matters.
        for (int i = 1; i <= 10; i++) cache.put("image-" + i, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        assertEquals(10, ZennenixGlobalBitmapCache.getCacheSize());
        // Only ten of the eleven remain, and the earliest key put is the one expected to be gone.
        assertNull(cache.get("image-0"));
    }
}
