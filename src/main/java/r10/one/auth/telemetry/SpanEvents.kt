/*
 * Lists the event names added to spans; toString gives the label, and traceRequest and
 * traceResponse use it for their request and response events.
 */
package r10.one.auth.telemetry

public enum class SpanEvents(private val eventKey: String) {
    API_CALLING("API CALLING"),
    API_CALL_FINISHED("API CALL FINISHED"),
    ACTION_NAME("ACTION NAME"),
    API_REQUEST("request.body"),
    API_RESPONSE("response.body"),
    FUNCTION_CALLED("FUNCTION CALLED"),
    FUNCTION_CALL_FINISHED("FUNCTION CALL FINISHED"),
    CLASS_NAME("CLASS NAME");

    override fun toString(): String {
        return eventKey
    }
}
