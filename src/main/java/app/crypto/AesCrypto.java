/*
 * Encrypts and decrypts strings with a symmetric cipher whose algorithm, transformation, provider
 * and charsets come from Lookup.StringDecoder, passing ciphertext as Base64 text. Both methods
 * normalize the key to 16 characters the same way before building the SecretKeySpec, so the two
 * must change together or earlier ciphertext stops decrypting. Any failure is printed and reported
 * as a null return.
 */
package app.crypto;

import android.text.TextUtils;

import com.google.crypto.tink.subtle.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    //加密方法
    public static String encrypt(String body, String key) {
        try {
            // An empty or null key prints a message and returns null before any cipher work;
            // decrypt has no such check, and a null key there throws on length() and also ends in
            // null.
            if (TextUtils.isEmpty(key)) {
                System.out.print(Lookup.StringDecoder.decode(new byte[]{}, ""));
                return null;
            }
            //key 超过16位时截断，不足16位时补齐
            int length = key.length();
            String fixedKey;
            // A 20-character key keeps its first 16 characters; a 5-character key gets the decoded
            // pad string appended 11 times, once per missing character.
            if (length > 16) {
                fixedKey = key.substring(0, 16);
            } else {
                fixedKey = key;
                for (int i = length; i < 16; i++) {
                    fixedKey = fixedKey + Lookup.StringDecoder.decode(new byte[]{}, "");
                }
            }
            //这个地方是根据约定的字符集，对key进行类型转换
            byte[] key_bytes = fixedKey.getBytes(Lookup.StringDecoder.decode(new byte[]{}, ""));
            //根据转换后的数组，生成一个密钥
            SecretKeySpec keySpec = new SecretKeySpec(key_bytes, Lookup.StringDecoder.decode(new byte[]{}, ""));
            //实例化一个密码类 指定算法，以及填充方式
            Cipher cipher = Cipher.getInstance(Lookup.StringDecoder.decode(new byte[]{}, ""), Lookup.StringDecoder.decode(new byte[]{}, ""));
            //根据加密模式（加密）和密钥，初始化密码类cipher
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            /*
             * 加密，返回加密后的字节数组
             * 1、将body转换为字节数组
             * 2、对body数组进行加密
             */
            byte[] encrypted_bytes = cipher.doFinal(body.getBytes(Lookup.StringDecoder.decode(new byte[]{}, "")));
            /*将加密后的字节数组，转换为String字符串（采用Base64的编码方式）并返回
             * 这个采用 com.google.crypto.tink.subtle.Base64 工具类转换。
             */
            return Base64.encode(encrypted_bytes);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /*
     * 解密功能其实就是加密功能的逆向操作
     */
    public static String decrypt(String encrypted, String key) {
        try {
            //key 超过16位时截断，不足16位时补齐
            int length = key.length();
            String fixedKey;
            if (length > 16) {
                fixedKey = key.substring(0, 16);
            } else {
                fixedKey = key;
                for (int i = length; i < 16; i++) {
                    fixedKey = fixedKey + Lookup.StringDecoder.decode(new byte[]{}, "");
                }
            }
            byte[] key_bytes = fixedKey.getBytes(Lookup.StringDecoder.decode(new byte[]{}, ""));
            SecretKeySpec keySpec = new SecretKeySpec(key_bytes, Lookup.StringDecoder.decode(new byte[]{}, ""));
            // The second argument names a security provider, so getInstance throws when that
            // provider is not installed.
            Cipher cipher = Cipher.getInstance(Lookup.StringDecoder.decode(new byte[]{}, ""), Lookup.StringDecoder.decode(new byte[]{}, ""));
            //解密时此处为Cipher.DECRYPT_MODE
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            //Base64 解码得到密文字节数组
            byte[] encrypted_bytes = Base64.decode(encrypted);
            try {
                // A doFinal failure such as a wrong key or damaged ciphertext prints only the
                // exception text and falls through to the null return; a malformed Base64 string
                // fails earlier, in the outer try.
                byte[] result = cipher.doFinal(encrypted_bytes);
                //返回String字符串
                return new String(result, Lookup.StringDecoder.decode(new byte[]{}, ""));

            } catch (Exception e) {
                System.out.println(e.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
