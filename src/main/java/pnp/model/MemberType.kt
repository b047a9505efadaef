package pnp.model

/**
 * Who the APIC calls are made for; the segment goes into the APIC request paths.
 */
enum class MemberType(val pathSegment: String) {
    /**
     * These segment strings go into the APIC request paths verbatim.
     */
    NON_MEMBER("nonmember"),
    MEMBER("member")
}
