package r10.one.auth.rae

/** DSL marker of the RAE configuration builder. */
@DslMarker
public annotation class ConfigurationDsl
