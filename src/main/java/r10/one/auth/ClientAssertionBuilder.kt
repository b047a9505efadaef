/*
 * Collects type and value through the DSL and builds a ClientAssertion; build throws if either was
 * never assigned.
 */
package r10.one.auth

@SessionRequestDsl
class ClientAssertionBuilder {
  lateinit var type: String
  lateinit var value: String

  fun build(): ClientAssertion {
    return ClientAssertion(type, value)
  }
}
