/*
 * Sends one POST and returns the whole response as a UTF-8 string. It applies the same timeout to
 * connect and to read, sets the content type and user agent, and optionally gzips the body. The
 * connection is closed whether the call returns or throws.
 */
package com.calnenix.mobile.analytics;

import com.jalmeren.model.ServerSetting;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

class WTCoreHttpClient {

    /**
     * POSTs the body, to the jalmeren.server address when that is set, and returns the response
     * text; a status of 400 or more throws.
     */
    String getURLByPost(URL url, byte[] body, String contentType, boolean gzip, int timeoutMillis) throws IOException {
        // The error message below names the URL as passed in, not the address actually opened.
        HttpURLConnection http = (HttpURLConnection) new URL(ServerSetting.rewrite(url.toString())).openConnection();
        try {
            http.setConnectTimeout(timeoutMillis);
            http.setReadTimeout(timeoutMillis);
            http.setDoOutput(true);
            http.setRequestMethod("POST");
            http.setRequestProperty("Content-Type", contentType);
            http.setRequestProperty("User-Agent", WTCoreClientInfo.getUserAgent());
            if (gzip) {
                http.setRequestProperty("Content-Encoding", "gzip");
            }
            // Closing the gzip stream here writes the gzip trailer before the response is
            // requested. Without the close, the server would get a truncated body.
            try (OutputStream out = gzip ? new GZIPOutputStream(http.getOutputStream()) : http.getOutputStream()) {
                out.write(body);
            }
            int code = http.getResponseCode();
            // Any status of 400 or more throws, so a caller sees only a successful status's body.
            if (code >= 400) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            try (InputStream in = http.getInputStream()) {
                byte[] buffer = new byte[4096];
                // This copies 4096-byte chunks until read() returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    response.write(buffer, 0, n);
                }
            }
            return response.toString("UTF-8");
        } finally {
            // This runs on the error path too, including the HTTP error thrown above.
            http.disconnect();
        }
    }
}
