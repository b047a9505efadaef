/*
 * Collects artifact specifications as JSON: each add encodes a configuration with the
 * specification's serializer, or one looked up from the reified type, and stores it under its
 * identifier, either appended to a list or as one value; toJson then merges both maps into a
 * single object.
 */
package r10.one.auth

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.serializer
import r10.one.auth.internal.JsonKeys

public class ArtifactRequest {
    internal val collections = mutableMapOf<String, MutableList<JsonElement>>()
    private val singles = mutableMapOf<String, JsonElement>()

    public fun <T : Any> add(serializer: KSerializer<T>, specification: ArtifactSpecification<T>) {
        val element = JsonKeys.ignoreUnknownKeys.encodeToJsonElement(serializer, specification.configuration)
        if (specification.allowSiblings) {
            collections.getOrPut(specification.identifier) { mutableListOf() }.add(element)
        } else {
            // A later add with the same identifier overwrites the earlier value.
            singles[specification.identifier] = element
        }
    }

    /**
     * If an identifier is in both maps, its array wins, since the right operand of + overrides
     * matching keys.
     */
    internal fun toJson(): JsonObject = JsonObject(singles + collections.mapValues { JsonArray(it.value) })

    public inline operator fun <reified T : Any> ArtifactSpecification<T>.unaryPlus() {
        add(serializer ?: kotlinx.serialization.serializer<T>(), this)
    }

    /** Adds this configuration as the artifact [identifier]. */
    public inline fun <reified T : Any> T.addToRequest(identifier: String) {
        add(ArtifactSpecification(identifier, this))
    }

    public inline fun <reified T : Any> add(specification: ArtifactSpecification<T>) {
        add(specification.serializer ?: serializer<T>(), specification)
    }
}
