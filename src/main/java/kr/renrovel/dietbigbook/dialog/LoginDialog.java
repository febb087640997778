/*
 * Shows a themed login form with id and password fields. Every tap on the login, sign-up and
 * password-reset controls goes to one listener as the tapped view's id. The fields are public so
 * the listener can read the typed values itself; the dialog does no checking of them.
 */
package kr.renrovel.dietbigbook.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.common.CommonGlobal;

public class LoginDialog extends Dialog implements View.OnClickListener
{
  private static final String TAG = "LoginDialog";
  
  private Context mContext;
  private ListViewDialogSelectListener mListener;
  public  EditText edit_id, edit_pass;

  public LoginDialog(Context context)
  {
    super(context, CommonGlobal.THEMA);
    setContentView(R.layout.login_dialog);
    mContext = context;
    findViews();
  }

  private void findViews()
  {
	edit_id = (EditText)findViewById(R.id.edit_id);
	edit_pass = (EditText)findViewById(R.id.edit_pass);
	Button btn_login = (Button)findViewById(R.id.btn_login);
	TextView btn_new = (TextView)findViewById(R.id.btn_new);
	TextView btn_repass = (TextView)findViewById(R.id.btn_repass);
	
	btn_login.setOnClickListener(this);
	btn_new.setOnClickListener(this);
	btn_repass.setOnClickListener(this);
  }

  /**
   * Call this before the dialog is shown, because onClick calls the listener without checking for
   * null.
   */
  public void onOnSetItemClickListener(ListViewDialogSelectListener listener)
  {
    mListener = listener;
  }

  @Override
  public void onClick(View v)
  {
    // The listener tells the buttons apart only by this id: R.id.btn_login, btn_new or btn_repass.
    mListener.onSetOnItemClickListener(v.getId());
  }

  public interface ListViewDialogSelectListener
  {
    public void onSetOnItemClickListener(int resId);
  }
}
