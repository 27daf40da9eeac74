/*
 * Fetches current weather from the OpenWeatherMap HTTP API for a latitude/longitude pair, and
 * downloads weather icon images. Both methods open a GET connection and read the whole response
 * into memory. If anything throws, they print the stack trace and return null. Their finally
 * blocks release the stream and connection on every path.
 */
package tn.orange.tunisiepassion.parsers;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class WeatherHttpClient {


    private static String BASE_URL = "http://api.openweathermap.org/data/2.5/weather?lat=";

    public static String IMG_URL = "http://openweathermap.org/img/w/";

    public WeatherHttpClient() {
    }

    public String getWeatherData(String lat, String lon, String lang) {
        String str = "";
        HttpURLConnection con = null;
        InputStream is = null;

        try {

            // Values are concatenated into the query exactly as given, so callers must pass them
            // already in query-safe form; units=metric makes the service report Celsius.
            con = (HttpURLConnection) (new URL(BASE_URL + lat + "&lon="
                    + lon + "&lang=" + lang
                    + "&units=metric" + "&APPID=YOUR_OPENWEATHERMAP_APP_ID"))
                    .openConnection();
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.setDoOutput(false);
            con.connect();


            // Let's read the result weather
            StringBuffer buffer = new StringBuffer();

            is = con.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = br.readLine()) != null) {
                // readLine strips line terminators, so one "\r\n" is restored per line; a body
                // "a\nb" comes back as "a\r\nb\r\n".
                buffer.append(line + "\r\n");
            }
            is.close();
            con.disconnect();

             str = buffer.toString();
            return str;

        } catch (Throwable t) {
            t.printStackTrace();
        } finally {

            // The finally block also runs after the successful return above; if the request failed
            // before a stream or connection existed, the empty catches swallow the resulting
            // exception.
            try {
                is.close();
            } catch (Throwable t) {
            }

            try {
                con.disconnect();
            } catch (Throwable t) {
            }

        }

        // Reached only when an exception was caught, so null means the request failed.
        return null;

    }
    public byte[] getImage(String code) {
        HttpURLConnection con = null;
        InputStream is = null;
        try {

            con = (HttpURLConnection) (new URL(IMG_URL + code))
                    .openConnection();
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.setDoOutput(false);
            con.connect();

            is = con.getInputStream();

            byte[] buffer = new byte[1024];

            ByteArrayOutputStream baos = new ByteArrayOutputStream();


            int read;

            // read returns -1 at end of stream and otherwise the byte count, so only that many
            // bytes are copied; a 2500-byte icon arrives as 1024, 1024 and 452.
            while ((read = is.read(buffer)) != -1)
                baos.write(buffer, 0, read);

            return baos.toByteArray();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {

            try {
                is.close();
            } catch (Throwable t) {
            }

            try {
                con.disconnect();
            } catch (Throwable t) {
            }

        }

        return null;
    }

}
