package app.crypto;

import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.aead.AesGcmKeyManager;

// Key kinds and Tink key templates TinkCipher builds its keyset with.
public class CipherKeys {
    public enum KeyType {
        AEAD
    }

    public static class KeyTemplates {
        public static class AesGcm {
            public static KeyTemplate keyTemplate() {
                return AesGcmKeyManager.aes256GcmTemplate();
            }
        }
    }
}
