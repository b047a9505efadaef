package r10.one.auth.session

import kotlinx.coroutines.CoroutineScope
import r10.one.auth.Client
import r10.one.auth.SessionRequest

/**
 * refreshTtlPercentage sets how much lifetime a session must still have to be reused without a
 * refresh; it defaults to 80.0.
 */
public fun sessionContainer(
    client: Client,
    defaultSessionRequest: SessionRequest = SessionRequest.DEFAULT,
    userPresenceMethod: UserPresenceMethod? = null,
    refreshTtlPercentage: Double = 80.0,
    coroutineScope: CoroutineScope = client.coroutineScope,
): SessionProvider = SessionContainer(
    client = client,
    telemetryTracer = client.telemetryTracer,
    defaultSessionRequest = defaultSessionRequest,
    userPresenceMethod = userPresenceMethod,
    refreshTtlPercentage = refreshTtlPercentage,
    coroutineScope = coroutineScope,
)
