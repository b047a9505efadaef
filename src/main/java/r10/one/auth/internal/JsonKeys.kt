package r10.one.auth.internal

import kotlinx.serialization.json.Json

object JsonKeys {
  val ignoreUnknownKeys = Json {
    // switches on two of the builder's decoding flags
    ignoreUnknownKeys = true
    // Both flags are passed true; every decoder below shares this one instance.
    isLenient = true
  }
}
