/*
 * Does blocking network I/O, so it must run off the main thread; the settings list starts it on a
 * new Thread. It sends AppUtils.getAuthQuery as a form-encoded POST body, reads the whole reply as
 * UTF-8 text, parses it as JSON, and only then switches to the UI thread. Any failure from
 * connecting through parsing leaves the response null, which shows the connect-error toast. A
 * reply without devId shows the general error instead.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import app.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the auth query to the developer-id endpoint off the UI thread, then opens the returned developer
 * page or shows an error on the UI thread.
 */
public class FetchDevIdTask implements Runnable {

    public final Activity activity;

    public FetchDevIdTask(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The endpoint is stored Base64-encoded and decoded on every run; the DEV_ID_URL
        // preference, when set, points it at another server.
        String url = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("DEV_ID_URL",
                new String(Base64.decode("aHR0cHM6Ly9kZXYuZGVzYS52bi9hcGkvdjEzL21vcmUvZ2V0X2Rldl9pZA==", Base64.DEFAULT)));
        JSONObject json;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            // Ten-second limit on opening the connection only; no read timeout is set here.
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            String param = AppUtils.getAuthQuery(activity);
            OutputStream os = conn.getOutputStream();
            // getBytes() uses the platform default charset, which on Android is UTF-8, the charset
            // declared in the Content-Type header.
            os.write(param.getBytes());
            os.close();
            // HttpURLConnection throws IOException here for error statuses (400 and above), which
            // the outer catch turns into a null response.
            InputStream in = conn.getInputStream();

            char[] buffer = new char[1024];
            StringBuilder out = new StringBuilder();

            // Read errors are caught inside, so whatever text arrived before the error still goes
            // to the JSON parser, and it throws there if that text is not valid JSON.
            try {
                Reader reader = new InputStreamReader(in, "UTF-8");
                for (; ; ) {
                    int charsRead = reader.read(buffer, 0, buffer.length);
                    // read returns -1 at end of stream, which is the only way out of the loop.
                    if (charsRead < 0)
                        break;
                    out.append(buffer, 0, charsRead);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An empty body, "", is not a JSON object, so JSONObject throws and the response
            // becomes null.
            json = new JSONObject(out.toString());
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        // Copied into a final local so the anonymous UI-thread Runnable can capture it.
        final JSONObject response = json;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (response == null) {
                    AppUtils.showToast(activity, activity.getString(R.string.error_connect));
                } else {
                    try {
                        // getString throws JSONException when devId is absent, which leads to the
                        // general-error toast rather than the connect error.
                        AppUtils.openDeveloperPage(activity, response.getString("devId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtils.showGeneralError(activity);
                    }
                }
            }
        });
    }
}
