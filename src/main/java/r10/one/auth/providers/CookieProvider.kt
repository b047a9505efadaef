/*
 * Artifact provider specialised to cookies, described by a CookieDescriptor.
 */
package r10.one.auth.providers

import r10.one.auth.Cookie
import r10.one.auth.fetchers.CookieDescriptor

sealed interface CookieProvider : ArtifactProvider<Cookie> {

  override val descriptor: CookieDescriptor

}
