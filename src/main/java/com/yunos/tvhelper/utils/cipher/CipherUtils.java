/*
 * Static helpers for MD5 hex digests and for RSA operations on Base64 text. Keys arrive as Base64
 * strings. formatPublicKey rebuilds them from X.509 encoding and formatPrivateKey from PKCS#8
 * encoding. decrypt uses the public key and sign uses the private key. Inputs are checked with
 * logic assertions rather than exceptions, while crypto failures surface as
 * GeneralSecurityException.
 */
package com.yunos.tvhelper.utils.cipher;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class CipherUtils {

    public static class MD5 {

        public static String md5(String data) {
            AssertEx.logic(StrUtil.isValidStr(data));

            // getBytes uses the platform default charset, so for non-ASCII text the digest depends
            // on that charset.
            return md5(data.getBytes());
        }

        public static String md5(byte[] data) {
            AssertEx.logic((null != data) && (data.length > 0));

            String value = "";
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] digestResult = digest.digest(data);
                // Converts the 16-byte MD5 digest to text with StrUtil.hex2String.
                value = StrUtil.hex2String(digestResult);

            } catch (NoSuchAlgorithmException e) {
                // Java platforms are required to support MD5, so reaching this branch is treated
                // as a logic error.
                AssertEx.logic("md5 failed: " + e.toString(), false);
            }

            return value;
        }
    }

    public static class RSA {

        // 用于非对称加密的算法名称
        private static final String ENCRYPT_ALGORITHM_FACTORY = "RSA";
        /**
         * Uses ECB with PKCS#1 v1.5 padding. Because doFinal is called once on the whole input,
         * the decoded ciphertext must be a single block as long as the key modulus, e.g. 256 bytes
         * for a 2048-bit key.
         */
        private static final String ENCRYPT_ALGORITHM = "RSA/ECB/PKCS1Padding";

        // 签名算法
        private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

        public static String decrypt(String cryptograph, String key) throws GeneralSecurityException {
            AssertEx.logic(StrUtil.isValidStr(cryptograph));
            AssertEx.logic(StrUtil.isValidStr(key));

            // The input is the Base64 text itself, not raw ciphertext; the decrypted bytes are
            // turned into a String with the default charset.
            return new String(decrypt(cryptograph.getBytes(), key));
        }

        @SuppressLint("GetInstance")
        public static byte[] decrypt(byte[] cryptograph, String key) throws GeneralSecurityException {
            AssertEx.logic((null != cryptograph) && (cryptograph.length > 0));
            AssertEx.logic(StrUtil.isValidStr(key));

            Cipher cipher = Cipher.getInstance(ENCRYPT_ALGORITHM);

            PublicKey publicKey = formatPublicKey(key);

            // Decrypting with a public key recovers data that was encrypted with the matching
            // private key.
            cipher.init(Cipher.DECRYPT_MODE, publicKey);

            return cipher.doFinal(Base64.decode(cryptograph, Base64.DEFAULT));
        }

        /**
         * 签名
         */
        public static String sign(byte[] content, String privateKey) throws GeneralSecurityException {
            AssertEx.logic("no content", null != content && content.length > 0);
            AssertEx.logic(StrUtil.isValidStr(privateKey));

            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(formatPrivateKey(privateKey));

            signature.update(content);

            // Base64.DEFAULT wraps output lines and ends with a newline, so callers that compare
            // or embed the signature will see those line breaks.
            return Base64.encodeToString(signature.sign(), Base64.DEFAULT);
        }

        /**
         * 还原公钥，从X509EnCodedKeySpec密钥材料规格中<br>
         * 一个公钥对象提供自己<br>
         */
        public static PublicKey formatPublicKey(String key) throws GeneralSecurityException {
            AssertEx.logic(StrUtil.isValidStr(key));

            // Expects the Base64 of a DER X.509 SubjectPublicKeyInfo, which is the body of a BEGIN
            // PUBLIC KEY PEM block.
            byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);

            // 生成X509EncodedKeySpec对象
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);

            // RSA非对称加密算法
            KeyFactory keyFactory = KeyFactory.getInstance(ENCRYPT_ALGORITHM_FACTORY);

            // 获取公钥对象
            PublicKey publicKey = keyFactory.generatePublic(keySpec);

            return publicKey;
        }

        /**
         * 还原私钥，PKCS8EncodedKeySpec密钥规格<br>
         * 一个PrivateKey有其自己的私钥
         */
        public static PrivateKey formatPrivateKey(String key) throws GeneralSecurityException {
            AssertEx.logic(StrUtil.isValidStr(key));

            // Expects the Base64 of a DER PKCS#8 PrivateKeyInfo, not a PKCS#1 RSA key.
            byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);

            // 构造PKCS8EncodedKeySpec对象
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);

            // RSA加密算法
            KeyFactory keyFactory = KeyFactory.getInstance(ENCRYPT_ALGORITHM_FACTORY);

            // 获取私钥对象
            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);

            return privateKey;
        }
    }

}
