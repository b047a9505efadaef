/*
 * One shared cache, attached by ServiceCacheInitializer and cleared by
 * ServiceConfiguration.clearCache.
 */
@file:JvmName("ServiceCacheKt")

package r10.one.auth

val serviceCache : ServiceCache = ServiceCache()
