/*
 * Signs a token with a key for requests. The result is 64 hex characters, or "" when signing
 * fails.
 */
package com.velretia.sdk.base.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Signer {
    /** HMAC-SHA256(key, token)，小写十六进制 */
    public static String sign(String token, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(token.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros and prints the byte unsigned, so -1 gives ff and 10
                // gives 0a; 32 bytes make 64 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null key or token, returns "" instead of throwing.
            return "";
        }
    }
}
