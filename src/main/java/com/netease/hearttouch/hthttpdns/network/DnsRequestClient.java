/*
 * Builds the "/d" query URL for one DNS server, opens an HttpURLConnection with 5 s connect and
 * read timeouts, and returns the body as UTF-8 text, decrypted when AES is used. Network failures
 * pass to the caller as IOException. A non-200 status or any crypto failure becomes a
 * ServerException. The connection is disconnected on every path once it is open.
 */
package com.netease.hearttouch.hthttpdns.network;

import android.net.Uri;

import com.netease.hearttouch.hthttpdns.HTHttpDNS;
import com.netease.hearttouch.hthttpdns.model.EncryptType;
import com.netease.hearttouch.hthttpdns.utils.CryptoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Asks one DNS server for the addresses of comma-separated hosts; the answer is the server's JSON text. With AES the
 * host list goes out encrypted, with the product id, and the answer comes back encrypted.
 */
public class DnsRequestClient {
    /**
     * Connect and read are bounded separately, and the read timeout applies to each read, so one
     * call can last longer than 5 s in all.
     */
    private static final int TIMEOUT_MILLIS = 5000;

    public static String request(String hosts, String serverIp, EncryptType encryptType, String requestId)
            throws IOException, ServerException {
        try {
            boolean aes = encryptType == EncryptType.AES;
            Uri.Builder uri = new Uri.Builder()
                    .scheme(encryptType == EncryptType.HTTPS ? "https" : "http")
                    .encodedAuthority(serverIp)
                    .path("/d")
                    .appendQueryParameter("dn", aes ? CryptoUtil.getInstance().encrypt(hosts) : hosts)
                    .appendQueryParameter("requestId", requestId);
            if (aes) {
                uri.appendQueryParameter("pdid", HTHttpDNS.getInstance().getProductId());
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            try {
                // getResponseCode is what sends the request; a failure to connect throws
                // IOException here, which is not wrapped.
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new ServerException("DNS server " + serverIp + " answered " + code);
                }
                String body = read(connection.getInputStream());
                // Under AES the body is Base64 ciphertext under the same key; a bad body throws
                // CryptoException, turned into ServerException below.
                return aes ? CryptoUtil.getInstance().decrypt(body) : body;
            } finally {
                connection.disconnect();
            }
        } catch (CryptoUtil.CryptoException e) {
            // Covers both the encrypt of the host list and the decrypt of the answer, so callers
            // see two exception types only.
            throw new ServerException("AES query failed: " + e.getMessage());
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until end of stream in 4096-byte chunks; the whole body is held in memory
            // before it is decoded.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
