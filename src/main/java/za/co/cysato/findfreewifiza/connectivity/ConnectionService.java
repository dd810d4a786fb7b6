/*
 * Sends HTTP requests to the hotspot web service on background threads and hands each response
 * body to a DataListener. request and post first build a placeholder string: a marker followed by
 * the caller's parameters. A new AsyncTask then expands it in doInBackground into either a GET URL
 * or a form-encoded POST body, sent to a base URL. The base URL comes from the service.url system
 * property or a built-in default, and each RequestType adds its path or query fragment. Every call
 * starts its own task, and the listener gets the response text on the UI thread, or null when the
 * call failed.
 */
package za.co.cysato.findfreewifiza.connectivity;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import za.co.cysato.findfreewifiza.listener.DataListener;
import za.co.cysato.findfreewifiza.util.StringUtil;

public class ConnectionService {

    private static final String TAG = ConnectionService.class.getSimpleName();

    private String  _requestCity;

    private Context        _ctx;
    private DataListener   listener;

    public enum RequestType {

        /**
         * Each attribute is appended directly to the base URL, so GETBYCITY and GETNEAR already
         * begin a query string and rely on the parameters to finish it.
         */
        GETCITIES("getcities"), GETNEAR("locationsnear?"), GETBYCITY("Locations?cityName="), ADDLOCATION("addlocation");

        private String attr;

        RequestType(String attr) {
            this.attr = attr;
        }

        public String getAttribute() {
            return attr;
        }
    }

    public ConnectionService(Context ctx, DataListener dl) {
        _ctx = ctx;
        listener = dl;
    }

    public void post(RequestType rt, String... parameters) {
        try {
            String requestString = "@post";
            // An empty first parameter counts as no parameters and leaves only the marker.
            if (parameters != null && !"".equals(parameters[0])) {
                //We have some parameters
                for (int i = 0; i < parameters.length; i++) {
                    if (!StringUtil.isNull(parameters[i])) {
                        requestString += parameters[i] + (i == (parameters.length - 1) ? "" : "~");
                    }
                }
            }

            new ServicePostTask(rt).execute(requestString);
        } catch (Exception e) {
            Log.e(TAG, "ERROR ON REQUEST", e);
        }
    }

    public void request(RequestType rt, String... parameters) {
        try {
            String requestString = "@request";
            if (parameters != null && !"".equals(parameters[0])) {
                //We have some parameters
                for (int i = 0; i < parameters.length; i++) {
                    requestString += ((i == 0) ? "" : "&") + parameters[i];
                }
            }

            new ServiceGetTask(rt).execute(requestString);
        } catch (Exception e) {
            Log.e(TAG, "ERROR ON REQUEST", e);
        }
    }


    /**
     * The {@link ServiceGetTask} is used to handle a GET request
     * The response is passed to the listener in onPostExecute
     */
    private class ServiceGetTask extends AsyncTask<String, String, String> {

        /**
         * Read each time a task is created, so a change to service.url applies to the next
         * request.
         */
        private final String URI = System.getProperty("service.url", "http://www.hotspot-directory.example/publicjson/");
        private final RequestType _rt;
        public ServiceGetTask(RequestType rt) {
            _rt = rt;
        }

        @Override
        protected String doInBackground(String... uri) {
            HttpClient httpclient = new DefaultHttpClient();
            String responseString = null;
            // Replaces the marker with the base URL and the request path. Spaces are then encoded
            // as %20, because the parameters are not URL-encoded anywhere else.
            String requestString = uri[0].replace("@request", URI + _rt.getAttribute());
            Log.d(TAG, "URI : " + requestString);
            try {
                HttpGet httpGet = new HttpGet(requestString.replaceAll(" ", "%20"));
                HttpResponse response = httpclient.execute(httpGet);
                StatusLine statusLine = response.getStatusLine();
                // Any status other than 200 closes the response stream and throws an IOException,
                // which the catch below logs, leaving the result null.
                if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    out.close();
                    responseString = out.toString();
                } else {
                    //Closes the connection.
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }
            } catch (Exception e) {
                Log.e(TAG, "ERROR", e);
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, and the listener receives null after any failure, so it must
            // handle that case.
            listener.onResponseReceived(result);
        }
    }

    /**
     * The {@link ServicePostTask} is used to handle a POST request
     * The response is passed to the listener in onPostExecute
     */
    private class ServicePostTask extends AsyncTask<String, String, String> {

        private final String URI = System.getProperty("service.url", "http://www.hotspot-directory.example/publicjson/");
        private final RequestType _rt;
        public ServicePostTask(RequestType rt) {
            _rt = rt;
        }

        @Override
        protected String doInBackground(String... uri) {
            HttpClient httpclient = new DefaultHttpClient();
            String responseString = null;

            try {
                // Strips the marker and splits the rest on "~" into pairs, each split at its first
                // "=" only so that values may contain "=". For example, "Name=A~City=B" becomes
                // (Name, A) and (City, B).
                String u = uri[0].replace("@post", "");
                HttpPost httppost = new HttpPost(URI + _rt.getAttribute());
                String[] params = u.split("~");
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(params.length);
                for (int i = 0; i < params.length; i++) {
                    String[] nameval = params[i].split("=", 2);
                    if (nameval != null && nameval.length > 0) {
                        nameValuePairs.add(new BasicNameValuePair(nameval[0], nameval[1]));
                    }
                }

                // UrlEncodedFormEntity encodes the pairs as a form body, so unlike GET the values
                // need no manual escaping.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpclient.execute(httppost);
                StatusLine statusLine = response.getStatusLine();
                if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    out.close();
                    responseString = out.toString();
                } else {
                    //Closes the connection.
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }
            } catch (Exception e) {
                Log.e(TAG, "ERROR", e);
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            // Same contract as the GET task: null means the request failed.
            listener.onResponseReceived(result);
        }
    }
}
