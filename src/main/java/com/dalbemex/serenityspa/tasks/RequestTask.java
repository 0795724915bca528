/*
 * Runs one HTTPS call to the server's api/<action> endpoint on an AsyncTask worker thread and
 * reports the parsed JSON reply to an IRequestListener. Callers construct it with an action, chain
 * the setters for the listener, id and parameters, then execute it. doInBackground calls request,
 * which builds the URL, the optional form body and the Accept-Language header, logs through
 * logPrinter and parses the response body. A null result cancels the task, so onCancelled reports
 * code 1 and onPostExecute does not run. Otherwise onPostExecute dispatches on the reply's "data"
 * or "e" key.
 */
package com.dalbemex.serenityspa.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dalbemex.serenityspa.managers.SPM;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestTask extends AsyncTask<Object, Void, JSONObject> {
    public static final int SERVER_PORT = 8001;
    public static final String SERVER_URL = "www.wellness-resort.example";
    private static final String TAG = "RequestTask";
    /**
     * Ten seconds in milliseconds, applied separately to the connect, write and read timeouts.
     */
    private static final int TIMEOUT = 10 * 1000;

    public static final String GET = "get";
    public static final String BOOK = "book";
    public static final String GALLERY = "gallery";
    public static final String GET_TREATMENTS = "get_treatments";

    /**
     * Assigned in request just before logPrinter runs, because logPrinter reads it.
     */
    private HttpUrl httpUrl;
    private Response response;
    private String requestString;
    /**
     * Empty by default; a non-empty map switches the request to POST.
     */
    private HashMap<String, String> postParams = new HashMap<String, String>();
    private HashMap<String, String> getParams = new HashMap<String, String>();
    private Context context;
    private int id = -1;

    public RequestTask(Context context, String requestAction) {
        this.requestString = requestAction;
        this.context = context;
    }

    public RequestTask setRequestListener(IRequestListener requestListener) {
        this.requestListener = requestListener;
        return this;
    }
    private IRequestListener requestListener;

    public RequestTask setId(int id) {
        this.id = id;
        return this;
    }

    /**
     * Replaces the map rather than merging into it; it must not be null, since request calls
     * size() on it.
     */
    public RequestTask setPostParams(HashMap<String, String> postParams) {
        this.postParams = postParams;
        return this;
    }

    public RequestTask setGetParams(HashMap<String, String> getParams) {
        this.getParams = getParams;
        return this;
    }

    @Override
    protected JSONObject doInBackground(Object... params) {
        JSONObject result = request(context, requestString);
        // AsyncTask then calls onCancelled instead of onPostExecute, so onPostExecute never
        // receives null.
        if (result == null)
            cancel(true);
        return result;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // A reply with "data" counts as success even if it also has "e". The HTTP status is never
        // checked, so any JSON body, error responses included, reaches this dispatch.
        if (result.has("data")) {
            if (requestListener != null)
                requestListener.onSuccess(result);
        } else
        if (result.has("e")) {
            try {
                if (requestListener != null)
                    requestListener.onError(result.getJSONObject("e").getInt("code"));
            } catch (JSONException e) {
                if (requestListener != null)
                    requestListener.onError(-1);
            }

        } else {
            if (requestListener != null)
                requestListener.onError(-1);
        }
    }

    @Override
    protected void onCancelled() {
        // Code 1 covers both failures in request (network or parse errors) and cancellation
        // through stopTask.
        if (requestListener != null)
            requestListener.onError(1);
    }

    public boolean isRunning() {
        return getStatus() == Status.RUNNING;
    }

    public void stopTask() {
        cancel(true);
    }

    private JSONObject request(Context context, String functionPath) {
        // A new client is built for each call, so these timeouts apply per request.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .build();

        HttpUrl.Builder httpUrlBuilder = new HttpUrl.Builder()
                .scheme("https")
                .host(RequestTask.SERVER_URL)
                .addPathSegment("api")
                .addPathSegment(requestString);
        FormBody.Builder formBuilder = null;
        if (postParams.size() > 0) {
            // POST requests end with a trailing slash
            httpUrlBuilder.addPathSegment("");
            formBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> parameter : postParams.entrySet())
                formBuilder.add(parameter.getKey(), parameter.getValue());
        }
        // Query parameters are added whether or not the call is a POST, so one request can carry
        // both kinds.
        if (getParams.size() > 0) {
            for (Map.Entry<String, String> parameter : getParams.entrySet())
                httpUrlBuilder.addQueryParameter(parameter.getKey(), parameter.getValue());
        }

        Log.d(TAG, "request: " + SPM.getCurrentLocale(context));
        httpUrl = httpUrlBuilder.build();
        Request.Builder requestBuilder = new Request.Builder()
                .url(httpUrl)
                .addHeader("Accept-Language", SPM.getCurrentLocale(context));
        if (formBuilder != null)
            requestBuilder.post(formBuilder.build());

        try {
            // Must come after httpUrl is assigned above, since logPrinter prints it.
            logPrinter();
            response = client.newCall(requestBuilder.build()).execute();

            String result = response.body().string();
            Log.d(TAG, "REQUEST RESULT : " + result);

            // A body that is not JSON throws JSONException and, like a network IOException, ends
            // in a null return.
            return new JSONObject(result);
        } catch (IOException | JSONException e) {
            e.printStackTrace();

            return null;
        }
    }

    private void logPrinter() {
        String params = "";
        if (postParams.size() > 0)
            for (Map.Entry<String, String> parameter : postParams.entrySet())
                params += "(" + parameter.getKey() + ", " + parameter.getValue() + ")\n";

        Log.d(TAG, "EXECUTING REQUEST: \n" +
                "SERVER URL: " + httpUrl.toString() + "\n" +
                (params.isEmpty() ? "" : "POST PARAMETERS: \n" + params) + "\n");
    }

    public interface IRequestListener {
        void onSuccess(JSONObject result);

        void onError(int code);
    }
}
