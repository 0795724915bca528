package com.dalbemex.serenityspa.tasks;

import com.dalbemex.serenityspa.AppTesting;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import stubs.ResortServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class RequestTaskTest extends AppTesting {

    private JSONObject success;
    private Integer error;

    private final RequestTask.IRequestListener listener = new RequestTask.IRequestListener() {
        @Override
        public void onSuccess(JSONObject result) {
            success = result;
        }

        @Override
        public void onError(int code) {
            error = code;
        }
    };

    private void run(RequestTask task) throws InterruptedException {
        task.setRequestListener(listener).execute();
        waitFor(() -> success != null || error != null);
    }

    @Test
    public void getAnswersItsData() throws Exception {
        run(new RequestTask(context, RequestTask.GET_TREATMENTS));
        assertNull(error);
        assertEquals(10, success.getJSONArray("data").getJSONObject(0).getInt("id"));
    }

    @Test
    public void postParamsMakeAPostWithATrailingSlash() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", "Ana");
        params.put("email", "ana@mail.example");
        run(new RequestTask(context, RequestTask.BOOK).setPostParams(params));

        assertNull(error);
        Map<String, String> booking = ResortServer.bookings().get(ResortServer.bookings().size() - 1);
        assertEquals(String.valueOf(success.getJSONObject("data").getInt("id")), booking.get("id"));
        assertEquals("Ana", booking.get("name"));
    }

    @Test
    public void anErrorAnswerGivesItsCode() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", "Ana");
        run(new RequestTask(context, RequestTask.BOOK).setPostParams(params));

        assertEquals(Integer.valueOf(2), error);
    }

    @Test
    public void anAnswerWithoutDataOrCodeGivesMinusOne() throws Exception {
        RequestTask task = new RequestTask(context, RequestTask.GET).setRequestListener(listener);
        task.onPostExecute(new JSONObject("{\"e\": {\"message\": \"x\"}}"));
        assertEquals(Integer.valueOf(-1), error);
        error = null;
        task.onPostExecute(new JSONObject("{}"));
        assertEquals(Integer.valueOf(-1), error);
    }

    @Test
    public void aFailedCallGivesCodeOne() throws Exception {
        ResortServer.stop();
        run(new RequestTask(context, RequestTask.GALLERY));
        assertEquals(Integer.valueOf(1), error);
    }
}
