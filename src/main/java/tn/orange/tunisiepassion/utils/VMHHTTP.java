package tn.orange.tunisiepassion.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Blocking HTTP request (call it off the UI thread) whose reply is a JSON object.
 */
public class VMHHTTP {

    /**
     * Sends params as a form; when files are given, sends params and files as multipart/form-data.
     * Throws on a network error, an HTTP error status or a reply that is not a JSON object.
     */
    public static JSONObject requestObject(String method, String url, HashMap<String, String> params,
                                           HashMap<String, File> files) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod(method);
        con.setDoInput(true);
        try {
            if (files != null && !files.isEmpty()) {
                String boundary = "----VMHHTTP" + System.currentTimeMillis();
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                OutputStream out = con.getOutputStream();
                if (params != null) {
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                                + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
                    }
                }
                for (Map.Entry<String, File> file : files.entrySet()) {
                    String type = URLConnection.guessContentTypeFromName(file.getValue().getName());
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                            + "\"; filename=\"" + file.getValue().getName() + "\"\r\nContent-Type: "
                            + (type != null ? type : "application/octet-stream") + "\r\n\r\n").getBytes("UTF-8"));
                    InputStream in = new FileInputStream(file.getValue());
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    in.close();
                    out.write("\r\n".getBytes("UTF-8"));
                }
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                out.close();
            } else if (params != null && !params.isEmpty()) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = con.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }

            StringBuilder reply = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                reply.append(line);
            }
            br.close();
            return new JSONObject(reply.toString());
        } finally {
            con.disconnect();
        }
    }
}
