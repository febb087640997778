/*
 * Abstract base for fragment screens that send form or JSON requests through a Volley queue and
 * pass each reply to the subclass's successListener or errorListener, together with the request
 * path. The two-argument callNetwork overloads set isNetwork and then delegate to the overloads
 * that take a host. Both reply listeners clear isNetwork and stop the loading dialog, which
 * setContentView builds and which is shown only while isLoading is true. callLoginDialog sends a
 * login through the same guarded path or opens the sign-up or password-reset screen. closeApp
 * handles a double back press, and onDestroy recycles image bitmaps under the window's decor view.
 */
package kr.renrovel.dietbigbook.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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

import kr.co.lorvotec.common.CommonFragmentActivity;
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

public abstract class BaseCommonFragmentActivity extends CommonFragmentActivity {

    /**
     * Static, so one typeface serves every instance of this class; setGlobalFont is the only
     * reader here, and it stays null until assigned from outside.
     */
    public static Typeface mTypeface = null;
    /**
     * When true, each host-taking callNetwork overload shows the loading dialog before it queues
     * the request; set it false to send a request without the dialog.
     */
    public boolean isLoading = true;
    /**
     * While true, the two-argument callNetwork overloads drop new calls with no request and no
     * callback; it is cleared only by the reply listeners.
     */
    public boolean isNetwork = false;
    /**
     * True during the window after the first back press; the delayed runnable or a second press
     * resets it.
     */
    boolean isCloseApp = false;
    /**
     * Kept in a field so the click listener can read this dialog's id and password fields and
     * dismiss it; each callLoginDialog replaces it.
     */
    public LoginDialog login_dialog;

    /**
     * Receives the raw response body and only the path part of the address, so one subclass can
     * tell apart replies from different endpoints; returnSuccess catches and logs anything this
     * throws.
     */
    public abstract void successListener(String response, String url);

    /**
     * Gets the VolleyError's toString text in place of a body, with the same path that was used to
     * send the request.
     */
    public abstract void errorListener(String response, String url);

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Each setContentView call builds a new loading dialog; marking it cancelable lets the
        // back key close it while a request is pending.
        loadingDialog = new LoadingDialog(aq.getContext());
        loadingDialog.setCancelable(true);

    }

    /**
     * Walks the tree depth-first, giving each TextView child the shared typeface and then
     * recursing into every child; a view that is not a ViewGroup ends the recursion.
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
     * Each call builds and shows a fresh LoginDialog; its button id decides between sending a
     * login and opening another screen.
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
                        // The empty check runs before the email check, so a blank id or password
                        // gets the input-null notice and never the email notice.
                        if (!StringUtil.isEmpty(dialog_id)
                                && !StringUtil.isEmpty(dialog_pass)) {
                            // A non-email id shows a notice and breaks out of the switch, so
                            // nothing is sent and the dialog stays open.
                            if (!BaseUtil.isEmail(dialog_id)) {
                                ToastUtil.show(aq.getContext(), getString(R.string.notice_input_email));
                                break;
                            }

                            // device_id comes from the stored DeviceId preference; the guarded
                            // overload drops a second press made while a login is pending, and the
                            // reply arrives in successListener with the login path as url.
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
                        // Starts sign-up first and then dismisses the dialog; the password-reset
                        // branch below works the same way.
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
     * Uses the default host and drops the call while isNetwork is true, so a second call before a
     * reply does nothing.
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
     * Calling this directly skips the isNetwork check, but its reply still clears the flag.
     */
    public void callNetwork(final String host, final String url, final String json) {
        if (isLoading) {
            startLoadingDialog();
        }

        RequestQueue queue = MyVolley.getRequestQueue(this);

        // GET when there is no body, POST otherwise
        int postType = Request.Method.POST;
        if (StringUtil.isEmpty(json)) postType = Request.Method.GET;
        // The full address is host plus url, while only url is handed to the listeners.
        StringRequest storList = new StringRequest(postType, host + url, returnSuccess(url), returnError(url)) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // For POST, the JSON travels as the single form field JSONDATA, URL-encoded here
                // and form-encoded again by Volley when it builds the body; for GET, Volley does
                // not use these params.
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

        // Initial timeout of 30000 ms with one retry and a backoff multiplier of 1.0; the retry's
        // timeout grows to 30000 + 30000 = 60000 ms, so an unanswered request reaches
        // errorListener after about 90 seconds.
        storList.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        queue.add(storList);
    }

    public void callNetwork(String host, final String url, final HashMap<String, String> param) {
        if (isLoading) {
            startLoadingDialog();
        }

        RequestQueue queue = MyVolley.getRequestQueue(this);
        // Always POST, even when param is empty.
        StringRequest storList = new StringRequest(Request.Method.POST, host + url, returnSuccess(url), returnError(url)) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // A null or empty map produces a POST with no body.
                return param;
            }
        };
        storList.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        queue.add(storList);
    }

    /**
     * Each request gets its own listener that captures url; clearing isNetwork before calling
     * successListener lets the subclass start the next guarded request from inside its handler.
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
                    LogUtil.e("response", response);
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Unlike the success path, an exception thrown from errorListener is not caught here.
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

        // Example: a press at 0 ms shows the notice and arms the reset for 1500 ms, a press at
        // 1000 ms finishes the activity, and a press at 2000 ms would instead show the notice
        // again.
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
        // Runs before super.onDestroy; the cast requires aq's context to be an Activity.
        setGlobalBitmap(((Activity) aq.getContext()).getWindow().getDecorView());
        super.onDestroy();
    }

    // Recycles the bitmaps of the direct child image views
    private void setGlobalBitmap(View view) {
        // Only ImageView or CImageView children whose drawable is a BitmapDrawable are touched,
        // and a recycled bitmap can no longer be drawn, so this belongs only in teardown.
        if (view != null) {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                int vgCnt = vg.getChildCount();
                for (int i = 0; i < vgCnt; i++) {
                    View v = vg.getChildAt(i);
                    Bitmap bm;
                    if (v instanceof ImageView) {
                        if (((ImageView) v).getDrawable() instanceof BitmapDrawable) {
                            bm = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
                            if (bm != null) bm.recycle();
                        }
                    } else if (v instanceof CImageView) {
                        if (((CImageView) v).getDrawable() instanceof BitmapDrawable) {
                            bm = ((BitmapDrawable) ((CImageView) v).getDrawable())
                                    .getBitmap();
                            if (bm != null) bm.recycle();
                        }
                    }
                }
            }
        }
    }
}
