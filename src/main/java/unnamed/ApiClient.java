package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApiClient {

    public interface Callback {
        void onSuccess(int code, String body);

        void onFailure(int code, String message);
    }

    // GET baseUrl + path, on the calling thread or (inBackground) on a thread of its own
    public static void request(final String baseUrl, final String path, boolean inBackground, final Callback callback) {
        if (inBackground) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    request(baseUrl, path, false, callback);
                }
            }).start();
            return;
        }
        int code = -1;
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            code = connection.getResponseCode();
            body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            connection.disconnect();
        } catch (IOException e) {
            if (callback != null) {
                callback.onFailure(code, e.toString());
            }
            return;
        }
        if (callback == null) {
            return;
        }
        if (code >= 200 && code < 300) {
            callback.onSuccess(code, body);
        } else {
            callback.onFailure(code, body);
        }
    }

    public static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
