// Stand-in for com.bumptech.glide.load.DataSource (Glide is an AAR, not served as a jar).
package com.bumptech.glide.load;

public enum DataSource {
    LOCAL, REMOTE, DATA_DISK_CACHE, RESOURCE_DISK_CACHE, MEMORY_CACHE
}
