/*
 * Immutable holder for the three required values of a proof-of-work challenge; Lombok supplies a
 * builder, fluent getters (mask(), key(), seed()) and null checks, so building with any field left
 * null throws.
 */
package jp.co.valvilio.sdtd.user.challenges.internal.get.parameters;

import androidx.annotation.Keep;

import jp.co.valvilio.sdtd.user.challenges.internal.annotations.Required;

import lombok.Builder;
import lombok.NonNull;
import lombok.Value;
import lombok.experimental.Accessors;

/**
 * Value object holding the parameters of a proof-of-work challenge.
 */
@Builder(builderClassName = "Builder")
@Value
@Accessors(fluent = true)
@Keep
public class ProofOfWorkParams {
    private @NonNull @Required String mask;
    private @NonNull @Required String key;
    private @NonNull @Required Long seed;
}
