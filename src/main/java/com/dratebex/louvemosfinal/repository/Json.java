/*
 * Sends a form-encoded POST request and parses the reply body as a JSON object, returning null
 * when no object can be built. makeHttpRequest opens the connection, writes the map through
 * getEncodedData and reads the reply into static fields. Every call resets these fields first, and
 * all instances share them. The finally block always runs the read and the parse, so the result is
 * decided there whatever the request step did.
 */
package com.dratebex.louvemosfinal.repository;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Json {
    private static InputStream input;
    private static String json = "";
    private static JSONObject jObj;

    public JSONObject makeHttpRequest(String url, String method, Map<String, String> data) {
        input = null;
        json = "";
        try {
            // Only "POST" is handled. Any other method leaves input null, so the read below fails
            // silently, json stays empty, and parsing an empty string yields null.
            if (method.matches("POST")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(5000);
                conn.setDoOutput(true);
                conn.connect();

                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(conn.getOutputStream());
                String dataEncoded = getEncodedData(data);
                outputStreamWriter.write(dataEncoded);
                outputStreamWriter.flush();

                input = conn.getInputStream();
            }
        } catch (SocketTimeoutException e) {
            jObj = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Decodes the body as ISO-8859-1 and joins its lines with newlines. A missing or
                // failing stream is swallowed, which leaves json as the empty string.
                BufferedReader reader = new BufferedReader(new InputStreamReader(input, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                input.close();
                json = sb.toString();
            } catch (Exception ignored) {
            }

            try {
                jObj = new JSONObject(json);
            } catch (JSONException e) {
                jObj = null;
            }
        }
        return jObj;
    }

    /**
     * Values are URL-encoded as UTF-8 but keys are not, so {nome: "a b"} becomes "nome=a+b". Pairs
     * are joined with "&".
     */
    private String getEncodedData(Map<String, String> data) {
        StringBuilder sb = new StringBuilder();
        for (String key : data.keySet()) {
            String value = null;
            try {
                value = URLEncoder.encode(data.get(key), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (sb.length() > 0) sb.append("&");
            sb.append(key + "=" + value);
        }
        return sb.toString();
    }
}
