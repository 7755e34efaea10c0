/*
 * Encrypts and decrypts strings with Bouncy Castle's Rijndael engine at a 256-bit block size in
 * CBC mode with PKCS7 padding. Key and IV arrive Base64-encoded, and ciphertext goes out and comes
 * in as Base64. Any failure inside the cipher returns null instead of throwing.
 */
package jp.co.ralvonia.qrgeneration.utility;

import android.util.Base64;
import android.util.Log;

import org.bouncycastle.crypto.engines.RijndaelEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class Rijndael {

    /**
     * Rijndael(ブロック長256bit, CBC, PKCS7)で暗号化
     *
     * @param source  暗号化する文字列
     * @param keyStr  暗号化キー(Base64エンコード)
     * @param ivStr   IV(InitialVector：Base64エンコード)
     * @return String 暗号化されたデータ(Base64エンコード)
     */
    public static String encrypt(String source, String keyStr, String ivStr) {

        // Base64 decoding sits outside the try, so malformed Base64 input throws to the caller
        // instead of returning null.
        byte[] key = Base64.decode(keyStr, Base64.DEFAULT);
        byte[] iv = Base64.decode(ivStr, Base64.DEFAULT);

        try {
            // Rijndaelの実装は、Bouncy Castle Crypto APIを使う
            RijndaelEngine e = new RijndaelEngine(256);
            CBCBlockCipher b = new CBCBlockCipher(e);
            PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(b, new PKCS7Padding());

            // With a 256-bit block the IV must be 32 bytes; the length of the decoded key chooses
            // the key size.
            c.init(true, new ParametersWithIV(new KeyParameter(key), iv));

            byte enc[] = source.getBytes();
            // For encryption getOutputSize is exact: 40 input bytes pad to 64, and 32 bytes also
            // pad to 64 because PKCS7 always adds at least one byte.
            byte out[] = new byte[c.getOutputSize(enc.length)];

            int total = c.processBytes(enc, 0, enc.length, out, 0);
            c.doFinal(out, total);

            // Base64.DEFAULT wraps long output, so the returned text may contain newlines.
            byte[] base64Encoded = Base64.encode(out, Base64.DEFAULT);
            String encryptData = new String(base64Encoded, "UTF-8");
            Log.i("CREATERA", "encryptData : " + encryptData);

            return encryptData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Rijndael(ブロック長256bit, CBC, PKCS7)で復号化
     *
     * @param source 復号化するデータ(Base64エンコード済み）
     * @param keyStr 復号化キー（Base64エンコード）
     * @param ivStr  IV（InitialVector：Base64エンコード）
     * @return String 復号化されたデータ
     */
    public static String decrypt(String source, String keyStr, String ivStr) {

        byte[] input = Base64.decode(source, Base64.DEFAULT);
        byte[] key = Base64.decode(keyStr, Base64.DEFAULT);
        byte[] iv = Base64.decode(ivStr, Base64.DEFAULT);

        try {
            // Rijndaelの実装はBouncy Castle Crypto APIを使う
            RijndaelEngine e = new RijndaelEngine(256);
            CBCBlockCipher b = new CBCBlockCipher(e);
            PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(b, new PKCS7Padding());

            c.init(false, new ParametersWithIV(new KeyParameter(key), iv));

            // For decryption getOutputSize returns the ciphertext length, so a 64-byte input that
            // holds 40 bytes of plaintext leaves 24 trailing zero bytes in out.
            byte out[] = new byte[c.getOutputSize(input.length)];
            int total = c.processBytes(input, 0, input.length, out, 0);
            c.doFinal(out, total);

            String decryptStr = new String(out, "UTF-8");
            //  JSONへのパース時に後方の無駄なパデイングを削除する意味で作成
            int index = decryptStr.lastIndexOf("}");
            String decryptDataStr = decryptStr.substring(0, index + 1);
            Log.i("CREATERA", "decryptData : " + decryptDataStr.length());
            return decryptDataStr;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
