/*
 * Base activity that gives subclasses an AQuery helper, a Handler, a blocking progress dialog and
 * a one-way upload of app log data. onCreate builds aq and handler, and the Handler is bound to
 * the looper of the thread running onCreate. setLoadingDialog must run before startLoadingDialog
 * or stopLoadingDialog, since both read loadingDialog without a null check. setAppLogRcm turns an
 * AppLogRcm into JSON with Gson and posts it through the shared Volley queue, and the reply or
 * error is only logged.
 */
package kr.co.lorvotec.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidquery.AQuery;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import kr.co.lorvotec.common.http.MyVolley;
import kr.co.lorvotec.common.http.model.AppLogRcm;
import kr.co.lorvotec.common.util.LogUtil;

public class CommonFragmentActivity extends FragmentActivity {

    public static String APP_LOG_URL = "http://203.0.113.10:8202/AppLog.rcm";

    public AQuery aq;
    public Dialog loadingDialog;
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        aq = new AQuery(this);
        handler = new Handler();
    }

    /**
     * Each call replaces loadingDialog with a new non-cancelable dialog, so call it once before
     * starting or stopping.
     */
    public void setLoadingDialog() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(false);
    }

    public void startLoadingDialog() {
        // The isShowing check makes repeated start calls harmless; stop works the same way in
        // reverse.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void stopLoadingDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void setAppLogRcm(String app_id,String msg_dv_c,String men_c,String mket_dv_c,String app_srt_dtti){
        Gson gson = new Gson();
        AppLogRcm data = new AppLogRcm(CommonFragmentActivity.this,app_id,msg_dv_c,men_c,mket_dv_c,app_srt_dtti);
        String str = gson.toJson(data);
        callAppLogRcm(str);
    }
    /**
     * Sends the JSON as the single form field AppInfo; the request is queued and runs
     * asynchronously, so this returns at once.
     */
    private void callAppLogRcm(final String json) {
        RequestQueue queue = MyVolley.getRequestQueue(this);
        StringRequest storList = new StringRequest(Request.Method.POST, APP_LOG_URL , createMyReqSuccessListener(), createMyReqErrorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> param = null;

                try {
                    param = new HashMap<>();
                    // Volley form-encodes the params again when it builds the body, so after
                    // ordinary form decoding the value is still percent-encoded JSON.
                    param.put("AppInfo", URLEncoder.encode(json, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return param;
            }
        };

        queue.add(storList);
    }
    /**
     * On success the response body is only logged under the tag RESULT, and nothing is handed back
     * to the caller.
     */
    private Response.Listener<String> createMyReqSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.e("RESULT", response);
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("RESULT", error.toString());
            }
        };
    }
    /**
     * These lifecycle overrides only call super, so subclasses can override them freely.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
