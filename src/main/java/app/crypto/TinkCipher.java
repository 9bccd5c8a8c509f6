/*
 * Wraps a Tink AEAD primitive for string encryption behind a lazily created singleton. The
 * constructor registers Tink, reads a master-key name from MasterKeyPrefs and asks
 * AndroidKeysetManager for an AES-256-GCM keyset kept in SharedPreferences and protected by the
 * master key at the built URI, generating one when none is stored. encrypt and decrypt then
 * convert between UTF-8 text and Base64 ciphertext.
 */
package app.crypto;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.aead.AeadFactory;
import com.google.crypto.tink.aead.AesGcmKeyManager;
import com.google.crypto.tink.config.TinkConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import com.google.crypto.tink.subtle.Base64;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.security.GeneralSecurityException;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * 基于 Tink AEAD 的字符串加解密，密钥集保存在 SharedPreferences 中
 */
@RequiresApi(Build.VERSION_CODES.M)
public class TinkCipher {

    private static final String MASTER_KEY_PREFIX = Lookup.StringDecoder.decode(new byte[]{}, "");

    private static final String KEYSET_PREF_PREFIX = Lookup.StringDecoder.decode(new byte[]{}, "");
    private static TinkCipher instance;

    /**
     * Synchronized so only one instance is built; the first Context passed fixes the keyset, and a
     * constructor exception leaves instance null so the next call tries again.
     */
    public static synchronized TinkCipher getInstance(Context context) throws GeneralSecurityException, IOException {
        if (instance == null) {
            instance = new TinkCipher(context);
        }
        return instance;
    }

    private final Aead aead;
    private final String packageName;
    private TinkCipher(Context context) throws GeneralSecurityException, IOException {
        TinkConfig.register();
        packageName = context.getPackageName();
        String masterKeyName = MasterKeyPrefs.getString(MasterKeyPrefs.KEY_NAME);
        // The keyset name and the preferences file name are each a decoded prefix plus the package
        // name.
        final KeysetHandle handle = new AndroidKeysetManager.Builder()
                .withKeyTemplate(AesGcmKeyManager.aes256GcmTemplate())
                .withSharedPref(context, Lookup.StringDecoder.decode(new byte[]{}, "") + context.getPackageName(), Lookup.StringDecoder.decode(new byte[]{}, "") + context.getPackageName())
                .withMasterKeyUri(Lookup.StringDecoder.decode(new byte[]{}, "") + masterKeyName)
                .build().getKeysetHandle();
        aead = AeadFactory.getPrimitive(handle);
    }

    public String encrypt(String plaintext, String associatedData) throws GeneralSecurityException {
        // Null and empty associatedData both become null, so decrypt must get the same data, or
        // null or empty if none was used, or it throws GeneralSecurityException.
        byte[] ciphertext = aead.encrypt(plaintext.getBytes(UTF_8),
                TextUtils.isEmpty(associatedData) ? null : associatedData.getBytes(UTF_8));
        return Base64.encode(ciphertext);
    }

    public String decrypt(String ciphertext, String associatedData) throws GeneralSecurityException {
        byte[] ciphertextBytes = Base64.decode(ciphertext, Base64.DEFAULT);
        byte[] plaintext = aead.decrypt(ciphertextBytes,
                TextUtils.isEmpty(associatedData) ? null : associatedData.getBytes(UTF_8));
        // Charset.decode replaces malformed UTF-8 bytes instead of rejecting them.
        CharBuffer charBuffer = UTF_8.decode(ByteBuffer.wrap(plaintext));
        return charBuffer.toString();
    }

}
