package r10.one.auth.session

import Ob.i_2
import Rb.c_2
import Ub.a_2
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import r10.one.auth.Session
import r10.one.auth.SessionRequest
import r10.one.auth.telemetry.SdkLevel
import r10.one.auth.telemetry.SpanNames
import r10.one.auth.telemetry.endWithOk
import r10.one.auth.telemetry.traceException

internal suspend fun SessionContainer.obtainSessionWithMediation(
    parentSpan: i_2,
    mediation: SessionMediationOptions,
    request: SessionRequest?,
): Session =
    parentSpan.c().use {
        parentSpan.l("mediation", mediation.mode.toString())

        // A null request falls back to the container's default request.
        val resolvedRequest = request ?: defaultSessionRequest
        val mediationWrapper = MediationWrapper(mediation, resolvedRequest)

        // ALWAYS skips any stored session and goes straight to the interactive flow.
        if (mediation.mode == MediationMode.ALWAYS) {
            mediationWrapper
                .obtainInteractiveSession()
                .also { parentSpan.endWithOk() }
        } else {
            // A stored session is reused only when it matches the resolved request; otherwise a
            // first passkey call creates one.
            val lastSession = this.session
                ?.takeIf { it.matchRequest(resolvedRequest) }
                ?: run {
                    val span = telemetryTracer.createSpan(SpanNames.OBTAIN_WITH_MEDIATION, SdkLevel.HIGH_LEVEL)
                    try {
                        withContext(a_2.a(c_2.current())) {
                            InteractivePasskeyCallCreator(
                                mediationWrapper = mediationWrapper,
                                sessionContainer = this@obtainSessionWithMediation,
                                request = resolvedRequest,
                            ).createFirstPasskeyCall(span)
                        }
                    } catch (e: Exception) {
                        // Failures are recorded on the span before being rethrown, and the span is
                        // closed in every case.
                        throw traceException(e, span)
                    } finally {
                        span.m()
                    }
                }

            // A session with enough lifetime left is used as it is, otherwise it gets refreshed
            if (lastSession.hasTtlPercentageLeft(refreshTtlPercentage)) {
                parentSpan.e("flowLastSessionHasTtlPercentageLeft")
                parentSpan.endWithOk()
                lastSession
            } else {
                val span = telemetryTracer.createSpan(SpanNames.OBTAIN_WITH_MEDIATION, SdkLevel.HIGH_LEVEL)
                try {
                    withContext(a_2.a(c_2.current())) {
                        coroutineScope {
                            // The refresh runs in its own coroutineScope, so this call returns
                            // only after the async work has finished.
                            awaitSession(this, lastSession, parentSpan)
                        }
                    }
                } catch (e: Exception) {
                    throw traceException(e, span)
                } finally {
                    span.m()
                }
            }
        }
    }
