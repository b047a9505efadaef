package crypto;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import common.AppContextHolder;

/**
 * Decrypts a value that the SDK stored encrypted ("enc:" + Base64 of a 12-byte IV and the
 * ciphertext) with the SDK's AES key kept in its own preferences; null when there is no key.
 */
public final class CryptoHelper {

    private CryptoHelper() {
    }

    public static String decrypt(String value, String transformation) throws Exception {
        Context context = AppContextHolder.getContext();
        // Null when AppContextHolder was never set up or has been cleared.
        String key = context == null ? null
                : context.getSharedPreferences("PassiveSdk_Crypto", Context.MODE_PRIVATE).getString("KEY", null);
        if (key == null) {
            return null;
        }
        // The "enc:" prefix is cut without checking it, so the value must carry it. The first 12
        // decoded bytes are the IV. For example, 40 bytes give a 12-byte IV and 28 bytes of
        // ciphertext, including the 16-byte tag.
        byte[] data = Base64.decode(value.substring("enc:".length()), Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(transformation);
        // The tag is 128 bits, so the transformation must be a GCM one such as
        // "AES/GCM/NoPadding". A wrong key or altered data throws from doFinal to the caller.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"),
                new GCMParameterSpec(128, Arrays.copyOf(data, 12)));
        return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
    }
}
