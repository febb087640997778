/*
 * Abstract base activity that sends requests in two ways and passes every reply to the subclass's
 * successListener or errorListener along with the request path. Form and JSON requests go through
 * a Volley queue, while file uploads run as a multipart POST on a background AsyncTask. The
 * guarded two-, three- and four-argument overloads share one isNetwork flag, which blocks
 * overlapping calls until a reply or failure clears it. The loading dialog is created in
 * setContentView, shown only when isLoading is true, and stopped on every completion path. Login
 * dialog handling, the double-back exit and bitmap recycling on destroy complete the class.
 */
package kr.renrovel.dietbigbook.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import java.util.Set;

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

public abstract class BaseDetailActivity extends CommonActivity {
    /**
     * Static, so every instance of this class shares one typeface; setGlobalFont is its only
     * reader here.
     */
    public static Typeface mTypeface = null;
    /**
     * Checked by the Volley overloads before queuing and by UploadTask.onPreExecute; false
     * suppresses the loading dialog.
     */
    public boolean isLoading = true;
    /**
     * Shared by all guarded overloads, uploads included, so a form request and an upload cannot
     * both start through them at once; cleared only when a reply or failure arrives.
     */
    public boolean isNetwork = false;
    /**
     * True between the first back press and either the delayed reset or the second press.
     */
    boolean isCloseApp = false;
    /**
     * Holds the dialog from the latest callLoginDialog so the click listener can read its fields
     * and dismiss it.
     */
    public LoginDialog login_dialog;

    /**
     * Called on the main thread with the response body (URL-decoded for uploads) and the path
     * without host.
     */
    public abstract void successListener(String response, String url);

    /**
     * For Volley failures this gets the VolleyError text; for uploads, a fixed message string.
     */
    public abstract void errorListener(String response, String url);

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // A fresh loading dialog is built on every setContentView call, with its cancelable
        // setting left at the default.
        loadingDialog = new LoadingDialog(aq.getContext());
    }

    /**
     * Recursive depth-first walk that gives each TextView child the shared typeface before
     * descending into it.
     */
    private void setGlobalFont(View view) {
        if (view != null) {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                int vgCnt = vg.getChildCount();
                for (int i = 0; i < vgCnt; i++) {
                    View v = vg.getChildAt(i);
                    if (v instanceof TextView) {
                        ((TextView) v).setTypeface(mTypeface);
                    } else if (view instanceof EditText) {
                        ((EditText) view).setTypeface(mTypeface);
                    } else if (view instanceof Button) {
                        ((Button) view).setTypeface(mTypeface);
                    } else if (view instanceof RadioButton) {
                        ((RadioButton) view).setTypeface(mTypeface);
                    }
                    setGlobalFont(v);
                }
            }
        }
    }

    /**
     * Builds and shows a new LoginDialog per call; the login button sends credentials through the
     * guarded form overload, and the other two buttons open a screen and dismiss the dialog.
     */
    public void callLoginDialog() {
        login_dialog = new LoginDialog(aq.getContext());
        login_dialog.onOnSetItemClickListener(new LoginDialog.ListViewDialogSelectListener() {
            @Override
            public void onSetOnItemClickListener(int id) {
                switch (id) {
                    case R.id.btn_login:
                        String dialog_id = login_dialog.edit_id.getText().toString();
                        String dialog_pass = login_dialog.edit_pass.getText().toString();
                        // Emptiness is checked first, so the email check only ever sees a
                        // non-empty id.
                        if (!StringUtil.isEmpty(dialog_id)
                                && !StringUtil.isEmpty(dialog_pass)) {
                            // An invalid email leaves the switch early with a notice, sending
                            // nothing and keeping the dialog open.
                            if (!BaseUtil.isEmail(dialog_id)) {
                                ToastUtil.show(aq.getContext(), getString(R.string.notice_input_email));
                                break;
                            }

                            // Sent as form fields with the stored DeviceId preference; the reply
                            // comes back in successListener with the login path as url.
                            HashMap<String, String> item = new HashMap<String, String>();
                            item.put("userid", dialog_id);
                            item.put("passwd", dialog_pass);
                            item.put("device_id", SharePrefUtil.getValue(aq.getContext(), "DeviceId"));
                            callNetwork("/dietbigbook_app/api/api_login.php", item);
                        } else {
                            ToastUtil.show(aq.getContext(), getString(R.string.notice_input_null));
                        }
                        break;

                    case R.id.btn_new:
                        startActivity(new Intent(
                                aq.getContext(), SignUpView.class));
                        login_dialog.dismiss();
                        break;

                    case R.id.btn_repass:
                        startActivity(new Intent(
                                aq.getContext(), RePassView.class));
                        login_dialog.dismiss();
                        break;
                }
            }
        });
        login_dialog.show();
    }

    /**
     * Default-host JSON entry; it is ignored while isNetwork is true.
     */
    public void callNetwork(String url, String json) {
        if (!isNetwork) {
            isNetwork = true;
            callNetwork("https://api.example", url, json);
        }
    }

    public void callNetwork(String url, HashMap<String, String> item) {
        if (!isNetwork) {
            isNetwork = true;
            callNetwork("https://api.example", url, item);
        }
    }

    /**
     * Guarded upload entry; it sets the same isNetwork flag that the reply handling in
     * UploadTask.onPostExecute clears.
     */
    public void callNetwork(String url, HashMap<String, String> item,
                            ArrayList<File> arrFile) {
        if (!isNetwork) {
            isNetwork = true;
            callNetwork("https://api.example", url, item, arrFile);
        }
    }

    // Multipart upload of the given files and fields in the background
    public void callNetwork(final String host, final String url,
                            HashMap<String, String> data, ArrayList<File> arrFile) {
        // A new task is needed per call because an AsyncTask instance can run only once; the
        // Object array order must match the indexes doInBackground reads.
        UploadTask task = new UploadTask();
        Object[] item = {host, url, data, arrFile};
        task.execute(item);
    }

    public void callNetwork(final String host, final String url,
                            final String json) {
        if (this.isLoading) {
            startLoadingDialog();
        }

        // Like the upload path, this overload does not consult isNetwork itself.
        RequestQueue queue = MyVolley.getRequestQueue(this);

        // GET when there is no body, POST otherwise
        int postType = Request.Method.POST;
        if (StringUtil.isEmpty(json)) postType = Request.Method.GET;

        // Listeners receive only url, not host plus url.
        StringRequest storList = new StringRequest(postType, host + url,
                returnSuccess(url), returnError(url)) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The JSON goes out as one URL-encoded form field named JSONDATA, which Volley
                // form-encodes again; for GET, Volley ignores these params.
                Map<String, String> param = null;
                try {
                    param = new HashMap<String, String>();
                    param.put("JSONDATA", URLEncoder.encode(json, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return param;
            }
        };

        // 30000 ms first timeout, one retry, multiplier 1.0: the retry waits 60000 ms, so a silent
        // server takes about 90 seconds to reach errorListener.
        storList.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        queue.add(storList);
    }

    public void callNetwork(final String host, final String url,
                            final HashMap<String, String> param) {
        if (this.isLoading) {
            startLoadingDialog();
        }

        RequestQueue queue = MyVolley.getRequestQueue(this);
        // Always POST, even when param is empty.
        StringRequest storList = new StringRequest(Request.Method.POST, host + url,
                returnSuccess(url), returnError(url)) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // A null or empty map gives a bodiless POST.
                return param;
            }
        };
        storList.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        queue.add(storList);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and handle the dialog, the flag and
     * the listeners, while doInBackground only builds and sends the request; as an inner class it
     * keeps the activity referenced until the task ends.
     */
    private class UploadTask extends AsyncTask<Object, Void, String[]> {

        @Override
        protected void onPreExecute() {
            if (isLoading) {
                startLoadingDialog();
            }
        }

        @Override
        protected void onPostExecute(String[] result) {
            // The flag and dialog are cleared before dispatch, matching the Volley listeners.
            isNetwork = false;
            stopLoadingDialog();
            try {
                // result[0] is always the url path; result[1] is the body or null.
                if (result[1] != null) {
                    // The body is URL-decoded before it is handed on. A failed upload has no body
                    // and goes to errorListener.
                    String str = URLDecoder.decode(result[1], "UTF-8");
                    LogUtil.e("RESULT", str);
                    successListener(str, result[0]);
                } else {
                    // A fixed message is passed rather than details of what failed.
                    errorListener("에러발생", result[0]);
                }
            } catch (Exception e) {
                // Decoding errors and exceptions from successListener end here, reaching neither
                // listener; for example, a body containing a '%' not followed by two hex digits
                // makes URLDecoder throw. Decoding also turns each '+' into a space.
                LogUtil.e("response", result[1]);
                e.printStackTrace();
            }
        }

        // params: host, url, form fields, files; returns url and response body
        @Override
        protected String[] doInBackground(Object... params) {
            try {
                // A new client is built for each upload and uses its default settings, not the
                // Volley retry policy.
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost post = new HttpPost((String) params[0]
                        + (String) params[1]);

                // BROWSER_COMPATIBLE writes part headers the way web browsers do for form uploads.
                MultipartEntity multipart = new MultipartEntity(
                        HttpMultipartMode.BROWSER_COMPATIBLE);

                // Every existing file becomes its own part under the same name image[], so the
                // server receives an array; null or missing files are skipped, and an empty list
                // sends only the fields.
                for (File file : (ArrayList<File>) params[3]) {
                    if (file != null && file.exists())
                        multipart.addPart("image[]", new FileBody(file));
                }

                // Each field value is URL-encoded before it becomes a text part, so "a b" is sent
                // as "a+b".
                HashMap<String, String> map = (HashMap<String, String>) params[2];
                Set<String> keys = map.keySet();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    multipart.addPart(key,
                            new StringBody(URLEncoder.encode(map.get(key),
                                    "UTF-8")));
                }

                post.setEntity(multipart);
                HttpResponse response = null;
                try {
                    // An IOException here is logged and leaves response null, which the next check
                    // turns into a null body.
                    response = httpClient.execute(post);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (response == null) {
                    // Every return path gives the url. The body is null when there was no
                    // response, no entity, or an I/O or encoding exception.
                    return new String[]{(String) params[1], null};
                }
                HttpEntity resEntity = response.getEntity();

                if (resEntity != null) {
                    // EntityUtils.toString reads the whole response body into memory as a string.
                    return new String[]{(String) params[1],
                            EntityUtils.toString(resEntity)};
                } else {
                    LogUtil.e("RESULT", "NULL");
                    return new String[]{(String) params[1], null};
                }
            } catch (UnsupportedEncodingException e) {
                // UnsupportedEncodingException and ClientProtocolException both extend
                // IOException, so they must be caught before it or the code would not compile.
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Reached only after a caught exception, giving the null-body result that sends
            // onPostExecute to errorListener.
            return new String[]{(String) params[1], null};
        }
    }

    /**
     * Captures url per request; clearing isNetwork first lets successListener start the next
     * guarded request.
     */
    private Response.Listener<String> returnSuccess(final String url) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isNetwork = false;
                stopLoadingDialog();
                try {
                    LogUtil.e("RESULT", response);
                    successListener(response, url);
                } catch (Exception e) {
                    // Exceptions from the subclass handler are logged with the raw response rather
                    // than passed to Volley.
                    LogUtil.e("response", response);
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Unlike the success path, nothing here catches an exception thrown by errorListener.
     */
    private Response.ErrorListener returnError(final String url) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isNetwork = false;
                stopLoadingDialog();
                LogUtil.e("RESULT", error.toString());
                errorListener(error.toString(), url);
            }
        };
    }


    // First press shows a notice, a second press within 1.5 seconds finishes the activity
    public void closeApp() {
        Runnable closeRun = new Runnable() {
            @Override
            public void run() {
                isCloseApp = false;
            }
        };

        // Example: presses at 0 ms and 1000 ms finish the activity; presses at 0 ms and 2000 ms
        // show the notice twice, because the reset at 1500 ms cleared the flag.
        if (isCloseApp == false) {
            ToastUtil.show(aq.getContext(), "뒤로 버튼을 한번 더 누르면 앱이 종료 됩니다.");
            isCloseApp = true;
            handler.postDelayed(closeRun, 1500);
        } else {
            handler.removeCallbacks(closeRun);
            isCloseApp = false;
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy, and the cast requires aq's context to be an Activity.
        setGlobalBitmap(((Activity) aq.getContext()).getWindow()
                .getDecorView());
        super.onDestroy();
    }

    // Recycles the bitmaps of the direct child image views
    private void setGlobalBitmap(View view) {
        // Only ImageView or CImageView children holding a BitmapDrawable are recycled; recycled
        // bitmaps cannot be drawn again, so this is meant only for teardown.
        if (view != null) {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                int vgCnt = vg.getChildCount();
                for (int i = 0; i < vgCnt; i++) {
                    View v = vg.getChildAt(i);
                    Bitmap bm;
                    if (v instanceof ImageView) {
                        if (((ImageView) v).getDrawable() instanceof BitmapDrawable) {
                            bm = ((BitmapDrawable) ((ImageView) v).getDrawable())
                                    .getBitmap();
                            if (bm != null) bm.recycle();
                        }
                    } else if (v instanceof CImageView) {
                        if (((CImageView) v).getDrawable() instanceof BitmapDrawable) {
                            bm = ((BitmapDrawable) ((CImageView) v)
                                    .getDrawable()).getBitmap();
                            if (bm != null) bm.recycle();
                        }
                    }
                }
            }
        }
    }

}
