// TEMPORARY stand-in for issue 9's r10.one.auth.session.SessionProvider, so that the eKYC part builds
// before issue 9 lands; delete this file when it does.
package r10.one.auth.session

interface SessionProvider
