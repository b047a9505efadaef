/*
 * Stores string pairs in SharedPreferences with both the key and the value encrypted, under a
 * SHA-256 hash of the plain key. Each encrypted part is "iv/ciphertext/mac", with the AES key from
 * a CipherProvider under the store's name and a MAC over IV then ciphertext. A stored entry is the
 * key's tuple and the value's tuple joined by "//", so getAllKeys can recover plain keys that the
 * hashed preference keys no longer show. decrypt first tries the keystore key and MAC and falls
 * back to a fixed legacy key, so entries written in the older format still read.
 */
package jp.co.valvilio.sdtd.user.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptedDataStore {
    private static final Logger2 log = new Logger2("EncryptedDataStore");

    /**
     * URL-safe Base64 has no '/' in its alphabet, so the '/' and "//" separators used below never
     * clash with encoded bytes.
     */
    private static int base64Flags = Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE;

    /**
     * Legacy entries are decrypted with this key, and legacyHmac reuses its raw bytes as the HMAC
     * key.
     */
    private static final SecretKeySpec legacyKey = new SecretKeySpec(
            new byte[32] /* placeholder for the 32-byte legacy AES key */, "AES");

    private final Context context;
    private final String storeName;
    private final SharedPreferences prefs;

    /**
     * Supplies the keyed primitives the store uses; swapping the static cipherProvider changes the
     * keys for every store at once.
     */
    public interface CipherProvider {
        Cipher getCipherForEncrypting(String alias) throws GeneralSecurityException;
        Cipher getCipherForDecrypting(String alias, byte[] iv) throws GeneralSecurityException;
        Mac getSharedMac() throws GeneralSecurityException;
        Signature getSignature();
    }

    /**
     * A single provider is shared by all EncryptedDataStore instances; each store tells it apart
     * only by the alias it passes.
     */
    private static CipherProvider cipherProvider = new KeystoreCipherProvider();

    public static class KeystoreCipherProvider implements CipherProvider {
        /**
         * Returns the keystore key under the spec's alias, generating it on first use. It is
         * synchronized on the provider, so two threads sharing the static provider cannot both see
         * the alias missing and both generate a key for it.
         */
        private synchronized SecretKey getOrCreateKey(String type, KeyGenParameterSpec spec)
                throws GeneralSecurityException {
            String id = spec.getKeystoreAlias();
            SecretKey key;
            KeyStore.SecretKeyEntry entry = loadKeyEntry(id);
            if (entry != null) {
                key = entry.getSecretKey();
                if (key == null) {
                    throw new GeneralSecurityException("Key [" + id + "] disappeared into oblivion");
                }
            } else {
                final KeyGenerator keyGenerator =
                        KeyGenerator.getInstance(type, "AndroidKeyStore");
                keyGenerator.init(spec);
                key = keyGenerator.generateKey();
                if (key == null) {
                    throw new GeneralSecurityException("Generator returned null for key [" + id + "]");
                }
            }
            return key;
        }

        private SecretKey buildKey(final String alias) throws GeneralSecurityException {
            // CBC with PKCS7 and no user authentication, so the key stays usable whether or not
            // the device is locked.
            final KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(alias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setUserAuthenticationRequired(false)
                    .build();

            return getOrCreateKey(KeyProperties.KEY_ALGORITHM_AES, spec);
        }

        /**
         * Returns null when the alias is absent. Every failure, including a wrong entry type in
         * the cast, is rethrown as GeneralSecurityException so callers handle a single exception
         * type.
         */
        static KeyStore.SecretKeyEntry loadKeyEntry(String alias) throws GeneralSecurityException {
            try {
                final KeyStore ks;
                ks = KeyStore.getInstance("AndroidKeyStore");

                try {
                    // The AndroidKeyStore must be loaded, with a null parameter, before any alias
                    // can be queried.
                    ks.load(null);
                } catch (IOException e) {
                    throw new KeyStoreException("Can't load keystore", e);
                }

                if (ks.containsAlias(alias)) {
                    return (KeyStore.SecretKeyEntry) ks.getEntry(alias, null);
                } else {
                    return null;
                }
            } catch (Throwable e) {
                throw new GeneralSecurityException("Failed to access the keystore", e);
            }
        }

        @Override
        public Cipher getCipherForEncrypting(String alias) throws GeneralSecurityException {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            SecretKey key = buildKey(alias);
            // No IV is passed, so the cipher makes a fresh one on each call; encrypt reads it back
            // with getIV() and stores it.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher;
        }

        @Override
        public Cipher getCipherForDecrypting(String alias, byte[] iv) throws GeneralSecurityException {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            SecretKey key = buildKey(alias);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            return cipher;
        }

        @Override
        public Mac getSharedMac() throws GeneralSecurityException {
            // One HMAC-SHA256 key under the fixed alias "default-mac" signs entries in every
            // store, whatever the store's name.
            final KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder("default-mac",
                    KeyProperties.PURPOSE_SIGN)
                    .build();
            SecretKey key = getOrCreateKey(KeyProperties.KEY_ALGORITHM_HMAC_SHA256, spec);
            final Mac hmac = Mac.getInstance("HmacSHA256");
            hmac.init(key);
            return hmac;
        }

        @Override
        public Signature getSignature() {
            return null;
        }
    }

    /**
     * sign() calls getSignature() only for subclasses of this type; any other provider is always
     * signed with the shared MAC.
     */
    public static abstract class SignatureCipherProvider implements CipherProvider {
    }

    public EncryptedDataStore(Context context, String name) {
        // Preferences live in a file named after the store plus "_legacy", while the bare name is
        // the keystore alias for the AES key.
        String prefName = name + "_legacy";
        this.storeName = name;
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        this.context = context;
    }

    /**
     * Splits an "iv/ciphertext/mac" tuple; the -1 limit keeps empty trailing parts so all three
     * indexes exist for well-formed input.
     */
    String decrypt(String tuple) throws GeneralSecurityException {
        final String[] components = tuple.split("/", -1);
        final byte[] iv = Base64.decode(components[0], base64Flags);
        final byte[] data = Base64.decode(components[1], base64Flags);
        final byte[] mac = Base64.decode(components[2], base64Flags);

        try {
            // The MAC is checked before decrypting, so ciphertext that fails the check never
            // reaches the cipher.
            if (!verifySignature(data, iv, mac)) {
                throw new GeneralSecurityException("Signature does not match");
            }
            final Cipher cipher = cipherProvider.getCipherForDecrypting(storeName, iv);
            return new String(cipher.doFinal(data), Charset.forName("UTF-8"));
        } catch (GeneralSecurityException signatureCheckFailed) {
           if (!verifyLegacyMac(data, iv, mac)) {
               throw new GeneralSecurityException("Signature does not match");
           }
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, legacyKey,
                    new IvParameterSpec(iv));
            return new String(cipher.doFinal(data), Charset.forName("UTF-8"));
        }
    }

    /**
     * Output is the three Base64 parts joined by '/', in the order decrypt reads them: IV,
     * ciphertext, MAC.
     */
    String encrypt(String data) throws GeneralSecurityException {
        final Cipher cipher = cipherProvider.getCipherForEncrypting(storeName);
        final byte[] ciphertext = cipher.doFinal(data.getBytes(Charset.forName("UTF-8")));
        final byte[] iv = cipher.getIV();
        final byte[] mac = sign(ciphertext, iv);
        return Base64.encodeToString(iv, base64Flags) + "/" +
                Base64.encodeToString(ciphertext, base64Flags) + "/" +
                Base64.encodeToString(mac, base64Flags);
    }

    /**
     * Only the value half after "//" is decrypted. Security failures are logged and reported, and
     * the default is returned just as for an absent key.
     */
    public String get(String key, String defaultValue) {
        try {
            String hashKey = hashKey(key);
            String stored = prefs.getString(hashKey, null);
            if (stored != null) {
                return decrypt(stored.split("//", -1)[1]);
            }
        } catch (GeneralSecurityException e) {
            log.error("Could not retrieve value for key =", key, e);
            UserEventReporter.reportFailure(this.context, "store.get()", null, e);
        }

        return defaultValue;
    }

    /**
     * Decrypts only the key half before "//" of each entry. Entries that fail are reported and
     * skipped, so the set may hold fewer keys than there are entries.
     */
    public Set getAllKeys() {
        Set<String> keys = new HashSet<>();
        Map<String, String> encryptedKeys = (Map<String, String>) prefs.getAll();
        for (String tuple : encryptedKeys.values()) {
            try {
                keys.add(decrypt(tuple.split("//", -1)[0]));
            } catch (GeneralSecurityException e) {
                log.error("Could not decrypt key for tuple =", tuple, e);
                UserEventReporter.reportFailure(this.context, "store.getAll()", null, e);
            }
        }
        return keys;
    }

    /**
     * Returns the SHA-256 digest as lowercase hex. The %064x width keeps leading zeros, so a
     * digest starting with byte 0x00 still gives 64 characters instead of 62.
     */
    String hashKey(String key) {
        try {
            MessageDigest hash = MessageDigest.getInstance("SHA-256");
            byte[] digest = hash.digest(key.getBytes(Charset.forName("UTF-8")));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new UnsupportedOperationException("Could not hash key", e);
        }
    }

    /**
     * A null value removes the entry and still returns true. Otherwise the plain key is stored
     * encrypted next to the value so it can be listed later. apply() writes asynchronously, so
     * true means the edit was queued.
     */
    public boolean put(String key, String value) {
        try {
            String hashKey = hashKey(key);
            if (value == null) {
                prefs.edit().remove(hashKey).apply();
            } else {
                prefs.edit().putString(hashKey, encrypt(key) + "//" + encrypt(value)).apply();
            }
        } catch (GeneralSecurityException e) {
            log.error("Could not store value for key =", key, e);
            UserEventReporter.reportFailure(this.context, "store.put()", null, e);
            return false;
        }
        return true;
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    /**
     * The MAC covers the IV first and then the ciphertext, so changing either one breaks
     * verification.
     */
    byte[] sign(byte[] data, byte[] iv) throws GeneralSecurityException {
        Signature signature = cipherProvider instanceof SignatureCipherProvider ?
                cipherProvider.getSignature() :
                null;
        if (signature != null) {
            signature.update(data);
            return signature.sign();
        } else {
            Mac mac = cipherProvider.getSharedMac();
            mac.update(iv);
            return mac.doFinal(data);
        }
    }

    /**
     * Same layout as sign(): IV first, then data, keyed with the legacy key bytes.
     */
    byte[] legacyHmac(byte[] data, byte[] iv) throws InvalidKeyException, NoSuchAlgorithmException {
        final Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(legacyKey.getEncoded(), "HmacSHA256"));
        mac.update(iv);
        return mac.doFinal(data);
    }

    /**
     * Recomputes the tag with the current provider and compares the bytes; any difference,
     * including length, gives false.
     */
    boolean verifySignature(byte[] data, byte[] iv, byte[] mac) throws GeneralSecurityException {
        byte[] signature = sign(data, iv);
        return Arrays.equals(signature, mac);
    }

    boolean verifyLegacyMac(byte[] data, byte[] iv, byte[] mac)
            throws InvalidKeyException, NoSuchAlgorithmException {
        byte[] lmac = legacyHmac(data, iv);
        return Arrays.equals(lmac, mac);
    }
}
