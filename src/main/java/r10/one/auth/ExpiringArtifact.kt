package r10.one.auth

import java.util.Date

/**
 * Interface that represents an artifact that expires. In other words, has:
 * - A lifetime that can be calculated.
 */
public interface ExpiringArtifact {
    /**
     * Returns the exact moment in time (in milliseconds) in which the artifact was issued.
     * @return The millisecond epoch representing the issued at date of this artifact.
     */
    val issuedAt: Long

    /**
     * Returns the exact moment in time (in milliseconds) in which the artifact will expire.
     * @return The millisecond epoch representing the valid until date of this artifact.
     */
    val validUntil: Long

    /**
     * Checks whether the artifact has expired or not.
     * @return If the artifact has expired.
     */
    val expired: Boolean get() = Date().time >= validUntil
}
