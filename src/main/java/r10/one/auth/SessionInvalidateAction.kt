package r10.one.auth

import Ob.i_2
import Ob.o_2
import nd.P_2

internal class SessionInvalidateAction(
    private val span: i_2,
    private val impl: SessionImpl
) {
    suspend operator fun invoke(scope: P_2): i_2 {
        span.c().use {
            // The flag is set before the stores are cleared, so later calls see the session as
            // invalidated even if clearing throws.
            impl.invalidated = true
            impl.sessionStore.invalidateAllSessions(impl.keyStore, impl.context)
            return span.p(o_2.OK)
        }
    }
}
