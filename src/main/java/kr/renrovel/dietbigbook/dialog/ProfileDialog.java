/*
 * Shows a themed menu with album, camera and delete options. Each tap is reported to one
 * registered listener as the tapped layout's view id, and the caller decides what each option
 * does.
 */
package kr.renrovel.dietbigbook.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.common.CommonGlobal;

public class ProfileDialog extends Dialog implements View.OnClickListener
{
  private static final String TAG = "ListViewDialog";
  
  private Context mContext;
  private ListViewDialogSelectListener mListener;

  private int type;
  boolean isDelete;

  public ProfileDialog(Context context)
  {
    super(context, CommonGlobal.THEMA);
    setContentView(R.layout.profile_dialog);
    mContext = context;
    this.type = type;
    this.isDelete = isDelete;
    findViews();
  }

  private void findViews()
  {
    // The listener receives R.id.layout_album, layout_camera or layout_delete and must compare
    // against these ids.
    findViewById(R.id.layout_album).setOnClickListener(this);
    findViewById(R.id.layout_camera).setOnClickListener(this);
    findViewById(R.id.layout_delete).setOnClickListener(this);
  }

  /**
   * Register the listener before showing the dialog, because onClick calls it without checking for
   * null.
   */
  public void onOnSetItemClickListener(ListViewDialogSelectListener listener)
  {
    mListener = listener;
  }

  @Override
  public void onClick(View v)
  {
    mListener.onSetOnItemClickListener(v.getId());
  }

  public interface ListViewDialogSelectListener
  {
    public void onSetOnItemClickListener(int resId);
  }
}
