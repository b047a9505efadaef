package r10.one.auth.fetchers

/**
 * A descriptor for an artifact.
 *
 * @param A the type of the artifact
 */
public interface ArtifactDescriptor<out A> {
    /**
     *  An internal unique name. Should be safe to use all lowercase without spaces.
     */
    public val uniqueName: String

    /**
     * A human readable name for the artifact.
     */
    public val humanizedName: String
}
