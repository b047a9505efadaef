/*
 * Immutable value for a challenge reply, holding a numeric type and a sealed envelope string;
 * Lombok generates its builder, fluent getters, equality and string form.
 */
package jp.co.valvilio.sdtd.user.challenges.internal.get.challenge;

import androidx.annotation.Keep;

import jp.co.valvilio.sdtd.user.challenges.internal.annotations.Enveloped;
import jp.co.valvilio.sdtd.user.challenges.internal.annotations.Required;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;
import lombok.experimental.Accessors;

@Accessors(fluent = true)
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder(builderClassName = "Builder")
@Enveloped
@Getter
@Keep
@ToString
@EqualsAndHashCode
public final class Response {
    /**
     * Lombok's NonNull makes the generated constructor throw NullPointerException when either
     * field is null.
     */
    @Required
    @NonNull
    private final Integer type;

    @Required
    @NonNull
    private final String sealedEnvelope;
}
