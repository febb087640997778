package kr.co.lorvotec.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.androidquery.AQuery;

/**
 * Fragment counterpart of CommonFragmentActivity. aq is made on the host activity in onCreate, and
 * loadingDialog is left to the subclass.
 */
public class CommonFragment extends Fragment {

    public AQuery aq;
    public Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        aq = new AQuery(getActivity());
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
