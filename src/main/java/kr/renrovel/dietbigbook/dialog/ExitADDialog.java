/*
 * Shows a themed dialog that lists exit advertisements and passes taps on its exit area to a
 * callback the caller supplies. The caller builds it with an AQuery, registers the exit listener,
 * and then calls setData. setData both binds the ad list to a new adapter and wires up the exit
 * click, so tapping the exit area does nothing until setData has run.
 */
package kr.renrovel.dietbigbook.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.androidquery.AQuery;

import java.util.ArrayList;

import kr.renrovel.dietbigbook.CustomScrollView.ObservableListView;
import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.adapter.ExitAdListAdapter;
import kr.renrovel.dietbigbook.common.CommonGlobal;
import kr.renrovel.dietbigbook.model.exit_ad_info;

public class ExitADDialog extends Dialog
{
    private static final String TAG = "ExitADDialog";
    
    private Context mContext;
 
    private ObservableListView mListView;
    private ExitAdListAdapter mAdapter;
    AQuery _aq;
    ArrayList<exit_ad_info> exitAdList;
    /**
     * Stays null until setOnExitButtonClickListener is called; the click handler checks for null,
     * so with no listener the exit tap does nothing.
     */
    private onExitButtonClickListener exitButtonClickCallback = null;

    public ExitADDialog(Context context, AQuery aq)
    {
        super(context, CommonGlobal.THEMA);
        setContentView(R.layout.exit_ad_dialog);
        mContext = context;
        _aq = aq;

        mListView = (ObservableListView)findViewById(R.id.listview);
        mAdapter = null;
        exitAdList = new ArrayList<exit_ad_info>();
    }

    public void setOnExitButtonClickListener(onExitButtonClickListener callback)
    {
        exitButtonClickCallback = callback;
    }

    public void setData(ArrayList<exit_ad_info> exitAdList)
    {
        // Each call builds a fresh adapter from the list passed in and replaces whatever the list
        // view showed before.
        mAdapter = new ExitAdListAdapter(_aq, R.layout.list_item_exit_ad, exitAdList);
        mListView.setAdapter(mAdapter);


        // The exit click is wired here rather than in the constructor, so calling setData more
        // than once only replaces the same listener.
        LinearLayout llExit = (LinearLayout)findViewById(R.id.layout_exit);
        llExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitButtonClickCallback != null) {
                    exitButtonClickCallback.onExitClick();
                }
            }
        });
    }

    public interface onExitButtonClickListener {
        void onExitClick();
    }
}
