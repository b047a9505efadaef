package r10.one.auth

import android.content.Context
import q4.a_2

class ServiceCacheInitializer : a_2<Unit> {
  override fun create(context : Context) {
    // Attaches the process-wide cache at startup so later reads and writes reach persistent
    // storage.
    serviceCache.attach(context)
  }

  override fun dependencies() : List<Class<out a_2<*>>> = listOf()
}
