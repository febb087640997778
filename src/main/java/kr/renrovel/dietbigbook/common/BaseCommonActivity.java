/*
 * Routes server calls through one busy flag and hands every reply to the two abstract callbacks.
 * The short callNetwork overloads set isNetwork, pick a fixed host and pass the call on to a
 * host-taking overload. A string payload goes out as a Volley GET or POST, a map as a Volley POST,
 * and a map with files as a multipart upload on an AsyncTask. Each completion path clears
 * isNetwork, closes the loading dialog and calls successListener or errorListener with the request
 * path as id. setContentView creates the loading dialog and applies the shared typeface, and
 * onDestroy recycles image bitmaps.
 */
package kr.renrovel.dietbigbook.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kr.co.lorvotec.common.CommonActivity;
import kr.co.lorvotec.common.cview.CImageView;
import kr.co.lorvotec.common.http.MyVolley;
import kr.co.lorvotec.common.util.LogUtil;
import kr.co.lorvotec.common.util.SharePrefUtil;
import kr.co.lorvotec.common.util.StringUtil;
import kr.co.lorvotec.common.util.ToastUtil;
import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.dialog.LoadingDialog;
import kr.renrovel.dietbigbook.dialog.LoginDialog;
import kr.renrovel.dietbigbook.view.RePassView;
import kr.renrovel.dietbigbook.view.SignUpView;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public abstract class BaseCommonActivity extends CommonActivity {
    /**
     * Static, so it is shared by every instance. It is applied to text views when a layout is set,
     * so it has to be assigned before setContentView runs.
     */
    public static Typeface mTypeface = null;
    /**
     * When true, every request shows the loading dialog until its reply or error arrives. A
     * subclass can set it false for silent requests.
     */
    public boolean isLoading = true;
    /**
     * Busy flag: true from the moment a short callNetwork overload accepts a request until its
     * success, error or upload result comes back. While it is true, further calls to the short
     * overloads are dropped without notice.
     */
    public boolean isNetwork = false;
    public LoginDialog login_dialog;
    /**
     * Set by the first back press in closeApp and reset after 1.5 seconds, so a second press
     * within that window finishes the activity.
     */
    boolean isCloseApp = false;

    /**
     * Receives the response body and the request path given to callNetwork, which lets one
     * subclass handle several endpoints by switching on the path.
     */
    public abstract void successListener(String result, String id);
    /**
     * Receives the error text, or a fixed message for a failed upload, together with the request
     * path.
     */
    public abstract void errorListener(String result, String id);

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        loadingDialog = new LoadingDialog(aq.getContext());
        loadingDialog.setCancelable(true);
        // Starts at the window's decor view so that every text view in the new layout, however
        // deeply nested, gets mTypeface.
        setGlobalFont(getWindow().getDecorView());
    }

    /**
     * Recurses depth-first: each TextView child of a view group gets mTypeface, and then the child
     * itself is searched. A view that is not a group ends that branch.
     */
    private void setGlobalFont(View view)
    {
        if (view != null)
        {
            if (view instanceof ViewGroup)
            {
                ViewGroup vg = (ViewGroup)view;

                int vgCnt = vg.getChildCount();

                for (int i = 0; i < vgCnt; i++)
                {
                    View v = vg.getChildAt(i);

                    if (v instanceof TextView)
                    {
                        ((TextView)v).setTypeface(mTypeface);
                    }
                    else if(view instanceof EditText)
                    {
                        ((EditText)view).setTypeface(mTypeface);
                    }
                    else if(view instanceof Button)
                    {
                        ((Button)view).setTypeface(mTypeface);
                    }
                    else if(view instanceof RadioButton)
                    {
                        ((RadioButton)view).setTypeface(mTypeface);
                    }
                    setGlobalFont(v);
                }
            }
        }
    }

    /**
     * Shows a login dialog whose buttons either submit credentials or open the sign-up or
     * password-reset screen.
     */
    public void callLoginDialog()
    {
        login_dialog = new LoginDialog(aq.getContext());
        login_dialog.onOnSetItemClickListener(new LoginDialog.ListViewDialogSelectListener() {
            @Override
            public void onSetOnItemClickListener(int id) {
                switch(id)
                {
                    case R.id.btn_login:
                        String  dialog_id = login_dialog.edit_id.getText().toString();
                        String  dialog_pass = login_dialog.edit_pass.getText().toString();

                        // Both fields must be non-empty and the id must pass the e-mail check
                        // before anything is sent. Otherwise a toast explains the problem and the
                        // dialog stays open.
                        if(!StringUtil.isEmpty(dialog_id) && !StringUtil.isEmpty(dialog_pass))
                        {
                            if(!BaseUtil.isEmail(dialog_id))
                            {
                                ToastUtil.show(aq.getContext(),getString(R.string.notice_input_email));
                                return;
                            }

                            HashMap<String, String> item = new HashMap<String, String>();
                            item.put("userid", dialog_id);
                            item.put("passwd", dialog_pass);
                            // The stored device id travels with the credentials. The dialog is
                            // left open while the login request runs.
                            item.put("device_id", SharePrefUtil.getValue(aq.getContext(), "DeviceId"));
                            // Goes through the map overload, so a login press is ignored while
                            // another request is pending.
                            callNetwork("/dietbigbook_app/api/api_login.php", item);
                        }
                        else
                        {
                            ToastUtil.show(aq.getContext(),getString(R.string.notice_input_null));
                        }
                        break;
                    case R.id.btn_new:
                        startActivity(new Intent(aq.getContext(), SignUpView.class));
                        login_dialog.dismiss();
                        break;
                    case R.id.btn_repass:
                        startActivity(new Intent(aq.getContext(), RePassView.class));
                        login_dialog.dismiss();
                        break;
                }
            }
        });
        login_dialog.show();
    }

    /**
     * Entry point for a JSON string payload. The guard drops the call while isNetwork is true;
     * otherwise the call claims the flag and sends the payload to the fixed host.
     */
    public void callNetwork (final String json_url, final String json_param)
    {
        if(!isNetwork) {
            isNetwork = true;
            callNetwork("https://service.example", json_url, json_param);
        }
    }

    /**
     * Same guard as the string form, for plain form fields.
     */
    public void callNetwork (final String json_url, final HashMap<String, String> json_param)
    {
        if(!isNetwork) {
            isNetwork = true;
            callNetwork("https://service.example", json_url, json_param);
        }
    }

    /**
     * Same guard, followed by a multipart upload of the files along with the fields.
     */
    public void callNetwork (final String json_url, final HashMap<String, String> json_param, final ArrayList<File> file)
    {
        if(!isNetwork) {
            isNetwork = true;
            callNetwork("https://service.example", json_url, json_param, file);
        }
    }

    /**
     * Packs the arguments in the order UploadTask reads them: host, path, fields, files. Unlike
     * the short overloads, it neither checks nor sets isNetwork, yet the upload clears the flag
     * when it finishes.
     */
    public void callNetwork (final String host, final String json_url, final HashMap<String, String> json_param, final ArrayList<File> file)
    {
        Object[] item = {host,json_url,json_param, file};
        new UploadTask().execute(item);
    }

    /**
     * An empty payload makes a GET; any other payload makes a POST that carries it as the form
     * field JSONDATA. The JSON is URL-encoded here, and Volley's form encoding of the params map
     * then encodes that value once more.
     */
    public void callNetwork (final String host, final String json_url, final String json_param) {
        // The dialog is started through runOnUiThread, so this method can be called from a
        // background thread.
        if(isLoading) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startLoadingDialog();
                }
            });
        }

        RequestQueue queue = MyVolley.getRequestQueue(this);

        StringRequest storList = null;

        int postType;

        // Volley builds a body from getParams only for requests that carry one, so a GET sends no
        // JSONDATA.
        if(StringUtil.isEmpty(json_param))
        {
            postType = Request.Method.GET;
        }
        else
        {
            postType = Request.Method.POST;
        }

        storList = new StringRequest(postType,host+json_url,returnSuccess(json_url),returnError(json_url)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> param = null;

                try {
                    param = new HashMap<String, String>();
                    param.put("JSONDATA", URLEncoder.encode(json_param, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return param;
            }

        };
        // Each attempt times out after 30 seconds; the retry count and backoff multiplier are
        // Volley's defaults.
        storList.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(storList);
    }
    /**
     * Posts the map as ordinary form fields. This code does not encode them, so Volley's form
     * encoding is the only encoding applied.
     */
    public void callNetwork (final String host, final String json_url, final HashMap<String, String> json_param)
    {
        if(isLoading) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startLoadingDialog();
                }
            });
        }

        RequestQueue queue = MyVolley.getRequestQueue(this);

        StringRequest storList = null;

        storList = new StringRequest(Request.Method.POST,host+json_url,returnSuccess(json_url),returnError(json_url)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return json_param;
            }

        };
        storList.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(storList);
    }

    // Multipart upload of the given files and form fields; params are {host, url, fields, files}
    private class UploadTask extends AsyncTask<Object,Void,String[]>
    {
        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the dialog appears
            // before the upload starts.
            if(isLoading) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startLoadingDialog();
                    }
                });
            }
        }
        @Override
        protected void onPostExecute(String[] result) {
            // Cleared before the callbacks run, so a subclass can start its next request from
            // inside successListener or errorListener.
            isNetwork = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopLoadingDialog();
                }
            });

            try {
                // doInBackground returns a null body when the upload fails, which goes to
                // errorListener.
                if(result[1]!=null) {
                    // Upload replies are URL-decoded before they are handed on. The Volley paths
                    // pass the body on unchanged.
                    String resultStr =  URLDecoder.decode(result[1], "UTF-8");
                    LogUtil.e("RESULT", resultStr);
                    successListener(resultStr, result[0]);
                }
                else
                {
                    // errorListener receives this fixed message for every failed upload, with the
                    // path as id.
                    errorListener("\uc5d0\ub7ec\ubc1c\uc0dd",result[0]);
                }
            } catch (Exception e) {
                LogUtil.e("response",result[1]);
                e.printStackTrace();
            }
        }
        @Override
        protected String[] doInBackground(Object... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost((String)params[0] + (String)params[1]);
                MultipartEntity multi = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                // Each existing file is added under the same part name, so the server receives
                // them as one array. Null or missing files are skipped.
                for(File file : (ArrayList<File>)params[3])
                {
                    if(file != null && file.exists()) {
                        multi.addPart("image[]", new FileBody(file));
                    }
                }

                HashMap<String,String> map = ((HashMap<String,String>)params[2]);
                for( Iterator<String> iter = map.keySet().iterator(); iter.hasNext(); ) { // Map순환 루프
                    String key = iter.next();
                    // Field values are URL-encoded before going into the body, so the server sees
                    // percent-encoded text in each part.
                    multi.addPart(key,new StringBody(URLEncoder.encode(map.get(key),"UTF-8")));
                }

                post.setEntity(multi);
                HttpResponse response = null;
                try {
                    response = client.execute(post);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A failed execute leaves response null, and the null body then stands for
                // failure.
                if(response == null) {
                    return new String[]{(String)params[1],null};
                }
                HttpEntity resEntity = response.getEntity();
                // A response with no entity is treated like a failure: the body is null, so
                // errorListener runs.
                if(resEntity != null) {
                    return new String[]{(String)params[1],EntityUtils.toString(resEntity)};
                }
                else
                {
                    LogUtil.e("RESULT","NULL");
                    return new String[]{(String)params[1],null};
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached after any caught exception above; the null body sends the result to
            // errorListener.
            return new String[]{(String)params[1],null};
        }
    }
    /**
     * Builds the Volley success listener for one request and keeps its path to pass on as the id.
     */
    private Response.Listener<String> returnSuccess (final String json_url) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared before successListener so the subclass can chain another request from
                // it. An exception thrown by the subclass is logged and is not turned into an
                // error.
                isNetwork = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoadingDialog();
                    }
                });

                try {
                    LogUtil.e("RESULT", response);
                    successListener(response,json_url);
                } catch (Exception e) {
                    LogUtil.e("response",response);
                    e.printStackTrace();
                }
            }
        };
    }
    /**
     * Builds the Volley error listener; the text of the VolleyError becomes the result passed to
     * errorListener along with the request path.
     */
    private Response.ErrorListener returnError (final String json_url) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isNetwork = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoadingDialog();
                    }
                });

                LogUtil.e("RESULT", error.toString());
                errorListener(error.toString(),json_url);
            }
        };
    }
    /**
     * Guards exit on back press. The first call shows a toast, sets isCloseApp and schedules its
     * reset in 1500 ms; a second call before the reset finishes the activity. Example: presses at
     * 0 ms and 900 ms close the screen, while presses at 0 ms and 2000 ms only show the toast
     * twice.
     */
    public void closeApp() {
        Runnable closeRun = new Runnable() {
            @Override
            public void run() {
                isCloseApp = false;
            }
        };

        if (!isCloseApp) {
            ToastUtil.show(aq.getContext(), "뒤로 버튼을 한번 더 누르면 앱이 종료 됩니다.");
            isCloseApp = true;
            handler.postDelayed(closeRun, 1500L);
        } else if (isCloseApp) {
            handler.removeCallbacks(closeRun);
            isCloseApp = false;
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Bitmaps are recycled before super.onDestroy, while the window's view tree can still be
        // reached.
        setGlobalBitmap(((Activity)aq.getContext()).getWindow().getDecorView());
        super.onDestroy();
    }

    // Recycles the bitmaps of the direct child image views
    private void setGlobalBitmap(View view)
    {
        if (view != null)
        {
            if (view instanceof ViewGroup)
            {
                ViewGroup vg = (ViewGroup)view;

                int vgCnt = vg.getChildCount();

                for (int i = 0; i < vgCnt; i++)
                {
                    View v = vg.getChildAt(i);

                    if (v instanceof ImageView)
                    {
                        // Only a bitmap drawable has a bitmap to recycle.
                        if (((ImageView) v).getDrawable() instanceof BitmapDrawable)
                            ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().recycle();
                    } else if (v instanceof CImageView) {
                        ((BitmapDrawable) ((CImageView) v).getDrawable()).getBitmap().recycle();
                    }
                }
            }
        }
    }
}
