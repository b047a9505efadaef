/*
 * Defines access to tracers and context propagators, with a static default backed by the no-op
 * singleton in DefaultOpenTelemetry.
 */
package telemetry;

import io.opentelemetry.context.propagation.ContextPropagators;
import io.opentelemetry.api.trace.Tracer;
import io.opentelemetry.api.trace.TracerProvider;

public interface OpenTelemetry {
  /**
   * Returns the shared default instance of {@link OpenTelemetry}.
   */
  static OpenTelemetry getDefault() {
    return DefaultOpenTelemetry.getInstance();
  }

  /**
   * Looks up a tracer by name and version through getTracerProvider, so implementations only need
   * to supply the provider.
   */
  default Tracer getTracer(String instrumentationName, String instrumentationVersion) {
    return getTracerProvider().get(instrumentationName, instrumentationVersion);
  }

  ContextPropagators getPropagators();

  TracerProvider getTracerProvider();
}
