package com.valvilio.tech.mobile.push

import android.graphics.Bitmap
import android.util.LruCache

/**
 * Using LruCache to remember the recently referenced objects then
 * evict those that have not been referenced when the cache size limit reached.
 */
internal object BitmapCacheManager {
    /**
     * The limit is 100 MiB, measured in bytes because sizeOf returns each bitmap's byte count.
     */
    private const val MEM_MAX_SIZE = 1024 * 1024 * 100
    private val memoryCache: LruCache<String, Bitmap> =
        object : LruCache<String, Bitmap>(MEM_MAX_SIZE) {
            override fun sizeOf(key: String?, bitmap: Bitmap): Int {
                return bitmap.byteCount
            }
        }

    fun addBitmapToMemoryCache(key: String?, bitmap: Bitmap?) {
        // An existing entry is never replaced, so re-adding a key keeps the first bitmap. Null
        // bitmaps are ignored.
        if (bitmap != null && getBitmapFromMemoryCache(key) == null) {
            memoryCache.put(key, bitmap)
        }
    }

    fun getBitmapFromMemoryCache(key: String?): Bitmap? = memoryCache.get(key)

    fun remove(key: String?) {
        memoryCache.remove(key)
    }
}
