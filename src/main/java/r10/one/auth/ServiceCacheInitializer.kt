/*
 * App Startup calls create with a context to attach the shared cache, needing no prerequisites.
 */
package r10.one.auth

import android.content.Context
import androidx.startup.Initializer

class ServiceCacheInitializer : Initializer<Unit> {
  override fun create(context : Context) {
    serviceCache.attach(context)
  }

  override fun dependencies() : List<Class<out Initializer<*>>> = listOf()
}
