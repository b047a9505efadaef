/*
 * Caches JSON strings per service name in a private SharedPreferences file, opened on first use
 * after attach. Before attach, reads return null and writes are dropped.
 */
package r10.one.auth

import android.content.Context
import android.content.SharedPreferences

class ServiceCache {
  private var context : Context? = null
  private var store : SharedPreferences? = null

  // Opened lazily, once a context has been attached.
  private val table
    get() : SharedPreferences? {
      if (store == null) {
        store = context?.getSharedPreferences("r10.id.service", Context.MODE_PRIVATE)
      }
      return store
    }

  fun attach(context : Context) {
    this.context = context.applicationContext
  }

  fun clear() {
    table?.edit()?.run {
      clear()
      apply()
    }
  }

  operator fun get(service : String) : String? = table?.getString(service, null)
  /**
   * A null json removes the entry, since putString with null acts as remove.
   */
  operator fun set(service : String, json : String?) {
    table?.edit()?.run {
      putString(service, json)
      apply()
    }
  }
}
