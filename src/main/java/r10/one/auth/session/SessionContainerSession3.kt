/*
 * Resolves a session request by its mediation mode. ALWAYS goes straight to the interactive flow,
 * which may try twice. Otherwise the current unrevoked session is reused when it matches the
 * request, and when none does, a first passkey call is made inside its own span. That session is
 * returned as it is while enough TTL is left, or else refreshed through awaitSession under a
 * second span.
 */
package r10.one.auth.session

import io.opentelemetry.api.trace.Span
import io.opentelemetry.context.Context
import io.opentelemetry.extension.kotlin.asContextElement
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import r10.one.auth.Session
import r10.one.auth.SessionRequest
import r10.one.auth.telemetry.SdkLevel
import r10.one.auth.telemetry.SpanNames
import r10.one.auth.telemetry.endWithOk
import r10.one.auth.telemetry.traceException

internal suspend fun SessionContainer.obtainSessionWithMediation(
    parentSpan: Span,
    mediation: SessionMediationOptions,
    request: SessionRequest?,
): Session =
    withContext(parentSpan.asContextElement()) {
        parentSpan.setAttribute("mediation", mediation.mode.toString())

        // A null request falls back to the container's default, and the matching below uses the
        // resolved request.
        val resolvedRequest = request ?: defaultSessionRequest
        val mediationWrapper = MediationWrapper(mediation, resolvedRequest)

        if (mediation.mode == MediationMode.ALWAYS) {
            mediationWrapper
                .obtainInteractiveSession()
                .also { parentSpan.endWithOk() }
        } else {
            // A session that doesn't match the request counts as no session at all.
            val lastSession = this@obtainSessionWithMediation.session
                ?.takeIf { it.matchRequest(resolvedRequest) }
                ?: run {
                    val span = telemetryTracer.createSpan(SpanNames.OBTAIN_WITH_MEDIATION, SdkLevel.HIGH_LEVEL)
                    try {
                        withContext(Context.current().asContextElement()) {
                            InteractivePasskeyCallCreator(
                                mediationWrapper = mediationWrapper,
                                sessionContainer = this@obtainSessionWithMediation,
                                request = resolvedRequest,
                            ).createFirstPasskeyCall(span)
                        }
                    } catch (e: Exception) {
                        // traceException records the failure on this child span before it is
                        // rethrown.
                        throw e.traceException(span)
                    } finally {
                        span.end()
                    }
                }

            // A session with enough lifetime left is used as it is, otherwise it gets refreshed
            if (lastSession.hasTtlPercentageLeft(refreshTtlPercentage)) {
                parentSpan.addEvent("flowLastSessionHasTtlPercentageLeft")
                parentSpan.endWithOk()
                lastSession
            } else {
                val span = telemetryTracer.createSpan(SpanNames.OBTAIN_WITH_MEDIATION, SdkLevel.HIGH_LEVEL)
                try {
                    withContext(Context.current().asContextElement()) {
                        coroutineScope {
                            // The fresh coroutineScope makes this call wait for the async inside
                            // awaitSession and pass its failure on here.
                            awaitSession(this, lastSession, parentSpan)
                        }
                    }
                } catch (e: Exception) {
                    throw e.traceException(span)
                } finally {
                    span.end()
                }
            }
        }
    }
