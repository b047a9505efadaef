/*
 * Supplies a shared OpenTelemetry implementation whose parts do nothing: the singleton holds no-op
 * context propagators and hands out the no-op tracer provider.
 */
package telemetry;

import io.opentelemetry.context.propagation.ContextPropagators;
import io.opentelemetry.api.trace.TracerProvider;

final class DefaultOpenTelemetry implements OpenTelemetry {
  /**
   * Created once when the class loads, and getInstance returns this same object on every call.
   */
  private static final OpenTelemetry INSTANCE = new DefaultOpenTelemetry(ContextPropagators.noop());

  private final ContextPropagators propagators;

  DefaultOpenTelemetry(ContextPropagators propagators) {
    this.propagators = propagators;
  }

  static OpenTelemetry getInstance() {
    return INSTANCE;
  }

  @Override
  public ContextPropagators getPropagators() {
    return propagators;
  }

  @Override
  public TracerProvider getTracerProvider() {
    // Does not use the propagators; tracing stays a no-op whatever was passed to the constructor.
    return TracerProvider.noop();
  }

  @Override
  public String toString() {
    return "DefaultOpenTelemetry{" + "propagators=" + propagators + '}';
  }
}
