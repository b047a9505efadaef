package r10.one.auth

import Ob.i_2
import r10.one.auth.telemetry.traceRequest

internal class SessionLogoutSubmitForm(
    private val impl: SessionImpl,
    private val spanNetworkRevokeToken: i_2
): (ob.c_2) -> Unit {
    /**
     * Adds the client id path header and tracing headers to the revoke request; sensitive data
     * follows the tracer setting.
     */
    override fun invoke(submitForm: ob.c_2) {
        ob.j_2.c(submitForm, tb.p_2.a.q(), "/${impl.clientId}")
        submitForm.traceRequest(
            impl.telemetryTracer.textMapPropagator(),
            spanNetworkRevokeToken,
            impl.telemetryTracer.isAllowSensitiveData
        )
    }

}
