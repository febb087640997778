package kr.co.lorvotec.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;

import com.androidquery.AQuery;

/**
 * Activity counterpart of CommonFragmentActivity. aq and handler are made in onCreate, and
 * loadingDialog is left to the subclass.
 */
public class CommonActivity extends Activity {

    public AQuery aq;
    public Dialog loadingDialog;
    public Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        aq = new AQuery(this);
        handler = new Handler();
    }

    public void startLoadingDialog() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void stopLoadingDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
