/*
 * Gives fragments the same request handling as the activity base: a busy flag, a fixed host,
 * Volley GET or POST requests, and replies sent to successListener or errorListener with the
 * request path as id. The short callNetwork overloads set isNetwork and pass the call on to the
 * host-taking overloads. Volley's listeners clear the flag and close the loading dialog. The
 * loading dialog is built in onCreate, so requests should follow it. onDestroy recycles bitmaps
 * found directly under the host activity's decor view.
 */
package kr.renrovel.dietbigbook.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import kr.co.lorvotec.common.CommonFragment;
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

public abstract class BaseCommonFragment extends CommonFragment {

    /**
     * Receives the response body and the request path, so one fragment can tell several endpoints
     * apart.
     */
    public abstract void successListener(String result, String id);
    public abstract void errorListener(String result, String id);

    /**
     * Static like the activity's field but a separate value, so assigning one does not assign the
     * other.
     */
    public static Typeface mTypeface = null;
    /**
     * When true, each request shows the loading dialog until its reply or error arrives.
     */
    public boolean isLoading = true;
    /**
     * Busy flag for each fragment: set by the short callNetwork overloads and cleared when Volley
     * reports success or error. Requests made while it is set are dropped.
     */
    public boolean isNetwork = false;
    public LoginDialog login_dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests show and hide this dialog, so they rely on onCreate having run.
        loadingDialog = new LoadingDialog(aq.getContext());
        loadingDialog.setCancelable(true);
    }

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
     * Same login flow as the activity base; the login press goes through this fragment's own busy
     * flag and callbacks.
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

                        // Empty fields or an id that fails the e-mail check only raise a toast; no
                        // request is sent and the dialog stays open.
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
                            item.put("device_id", SharePrefUtil.getValue(aq.getContext(), "DeviceId"));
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
     * Drops the call while a request is pending; otherwise the call claims the flag and sends the
     * string payload to the fixed host.
     */
    public void callNetwork (final String json_url, final String json_param)
    {
        if(!isNetwork) {
            isNetwork = true;
            callNetwork("https://service.example", json_url, json_param);
        }
    }

    public void callNetwork (final String json_url, final HashMap<String, String> json_param)
    {
        if(!isNetwork) {
            isNetwork = true;
            callNetwork("https://service.example", json_url, json_param);
        }
    }

    /**
     * An empty JSON string makes a GET with no body; any other makes a POST whose single form
     * field JSONDATA holds the URL-encoded JSON. The dialog is started directly, without switching
     * to the UI thread, so callers should already be on it.
     */
    public void callNetwork (final String host, final String json_url, final String json_param) {
        if(isLoading) {
            startLoadingDialog();
        }

        RequestQueue queue = MyVolley.getRequestQueue(getActivity());

        StringRequest storList = null;

        int postType;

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
        // Each attempt times out after 30 seconds; the retry count and backoff are Volley's
        // defaults.
        storList.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(storList);
    }
    /**
     * Posts the map as plain form fields. This overload neither checks nor sets isNetwork, yet its
     * reply still clears the flag.
     */
    public void callNetwork (final String host, final String json_url, final HashMap<String, String> json_param)
    {
        if(isLoading) {
            startLoadingDialog();
        }

        RequestQueue queue = MyVolley.getRequestQueue(getActivity());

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
    private Response.Listener<String> returnSuccess (final String json_url) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared before successListener so the fragment can start its next request from
                // inside that callback. Exceptions from the callback are only logged.
                isNetwork = false;
                stopLoadingDialog();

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
    private Response.ErrorListener returnError (final String json_url) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The text of the VolleyError becomes the result passed to errorListener together
                // with the request path.
                isNetwork = false;
                stopLoadingDialog();

                LogUtil.e("RESULT",error.toString());
                errorListener(error.toString(),json_url);
            }
        };
    }

    @Override
    public void onDestroy() {
        // Recycles bitmaps in the host activity's window, not only in this fragment's views,
        // before the fragment is torn down.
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
