/*
 * Checks that SignUtil's signature is the SHA-256 of a fixed run of header values plus the body,
 * RSA-encrypted with the public key set beforehand. OAEP padding is randomized, so the test
 * decrypts with the matching private key and compares hashes rather than signatures.
 */
package com.elvator.gamecenter.payment.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;

import javax.crypto.Cipher;

import okhttp3.Headers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUtilTest {

    @Test
    public void signatureIsTheRsaEncryptedHashOfSigningHeadersAndBody() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // The PEM text is built on one line, with no newlines between the markers and the Base64
        // body.
        String pem = "-----BEGIN PUBLIC KEY-----" + Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP) + "-----END PUBLIC KEY-----";
        SignUtil.INSTANCE.setPublicKey(pem);

        // "Other" is added so that the expected plaintext proves headers outside the five signing
        // ones are left out.
        Headers headers = new Headers.Builder().add("Xh-Os", "android").add("Xh-Sdk-Version", "1.0.2")
                .add("Sign-Version", "1").add("Key", "k1").add("Request-Id", "r-9").add("Other", "ignored").build();
        String body = "{\"order_id\":\"o1\"}";
        String sign = SignUtil.INSTANCE.getSignStr(body, headers);
        assertNotNull(sign);

        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        byte[] hash = cipher.doFinal(Base64.decode(sign, Base64.DEFAULT));
        // The five signing header values are joined in order Xh-Os, Xh-Sdk-Version, Sign-Version,
        // Key, Request-Id with no separators: "android" + "1.0.2" + "1" + "k1" + "r-9" gives
        // "android1.0.21k1r-9", and then the body is appended.
        byte[] expected = MessageDigest.getInstance("SHA-256")
                .digest(("android1.0.21k1r-9" + body).getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(expected, hash);
    }
}
