package com.valvilio.tech.mobile.push

import android.graphics.Bitmap
import android.util.LruCache

/**
 * A cache for storing images as [Bitmap] objects.
 */
internal object BitmapCache {

    /**
     * Entries are weighed by bitmap byte count, so the 100 MiB limit (104857600) bounds total
     * pixel memory, not the number of entries.
     */
    private val bitmapCache: LruCache<String?, Bitmap> = object : LruCache<String?, Bitmap>(
        CACHE_SIZE
    ) {
        override fun sizeOf(key: String?, bitmap: Bitmap): Int {
            return bitmap.byteCount
        }
    }

    /**
     * Caches a bitmap into the cache with a specified key
     * @param bitmapKey the key to identify the bitmap
     * @param bitmap the bitmap object to be cached
     */
    fun cacheBitmap(bitmapKey: String?, bitmap: Bitmap?) {
        // An existing entry is never replaced; call removeBitmap first to store a new bitmap under
        // the same key. A null bitmap is ignored.
        if (bitmap != null && getBitmap(bitmapKey) == null) {
            bitmapCache.put(bitmapKey, bitmap)
        }
    }

    /**
     * Gets a bitmap from cache
     * @param bitmapKey the key of the bitmap to be retrieved from cache
     * @return the bitmap object corresponding to the given key if the bitmap exists in cache,
     * otherwise null
     */
    fun getBitmap(bitmapKey: String?): Bitmap? {
        // A hit also marks the entry as most recently used, which delays its eviction.
        return bitmapCache.get(bitmapKey)
    }

    /**
     * Deletes a bitmap from cache
     * @param bitmapKey the key of the bitmap to be deleted from the cache
     */
    fun removeBitmap(bitmapKey: String?) {
        bitmapCache.remove(bitmapKey)
    }

    // The cache size is set to 100mb
    private const val CACHE_SIZE = 100 * 1024 * 1024
}
