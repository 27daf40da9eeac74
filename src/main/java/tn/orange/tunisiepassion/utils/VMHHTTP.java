/*
 * Sends string fields and files as one multipart body over an HttpURLConnection, then reads the
 * whole reply and parses it as a single JSON object. The connection is opened and configured, the
 * body is written, then the reply is read, and the connection is closed whether this succeeds or
 * throws.
 */
package tn.orange.tunisiepassion.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * Blocking HTTP request (call it off the UI thread) whose reply is a JSON object.
 */
public class VMHHTTP {

    /**
     * Sends params and files as multipart/form-data.
     * Throws on a network error, an HTTP error status or a reply that is not a JSON object.
     */
    public static JSONObject requestObject(String method, String url, HashMap<String, String> params,
                                           HashMap<String, File> files) throws Exception {
        // params and files are iterated directly, so both must be non-null; pass empty maps when
        // there is nothing to send.
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod(method);
        con.setDoInput(true);
        try {
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            for (Map.Entry<String, String> param : params.entrySet()) {
                entity.addPart(param.getKey(), new StringBody(param.getValue(), Charset.forName("UTF-8")));
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                // The type is guessed from the file name's extension, so a name like photo.jpg
                // gives image/jpeg; an unrecognised name falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getValue().getName());
                entity.addPart(file.getKey(), new FileBody(file.getValue(), type != null ? type : "application/octet-stream"));
            }
            con.setDoOutput(true);
            // The header must come from the entity because it carries the boundary string that
            // separates the parts in the body.
            con.setRequestProperty("Content-Type", entity.getContentType().getValue());
            OutputStream out = con.getOutputStream();
            entity.writeTo(out);
            out.close();

            StringBuilder reply = new StringBuilder();
            // getInputStream throws on an HTTP error status, so no error body is ever parsed as
            // JSON.
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine drops line breaks, so the lines are joined directly; this does not
                // change the JSON.
                reply.append(line);
            }
            br.close();
            return new JSONObject(reply.toString());
        } finally {
            con.disconnect();
        }
    }
}
