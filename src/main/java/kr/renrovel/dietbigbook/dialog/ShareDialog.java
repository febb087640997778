/*
 * Shows a themed share menu with KakaoTalk, KakaoStory, Facebook and URL options. The tapped
 * option's view id is passed to one registered listener, which decides what to do with it.
 */
package kr.renrovel.dietbigbook.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.common.CommonGlobal;

public class ShareDialog extends Dialog implements View.OnClickListener
{
  private static final String TAG = "ListViewDialog";
  
  private Context mContext;
  private ListViewDialogSelectListener mListener;

  private int type;
  boolean isDelete;

  public ShareDialog(Context context)
  {
    super(context, CommonGlobal.THEMA);
    setContentView(R.layout.share_dialog);
    mContext = context;
    this.type = type;
    this.isDelete = isDelete;
    findViews();
  }

  private void findViews()
  {
    // The listener receives one of these four layout ids and must compare against them.
    findViewById(R.id.layout_kakaotalk).setOnClickListener(this);
    findViewById(R.id.layout_kakaostory).setOnClickListener(this);
    findViewById(R.id.layout_facebook).setOnClickListener(this);
    findViewById(R.id.layout_url).setOnClickListener(this);
  }

  /**
   * Must be set before the dialog is shown, since onClick calls the listener without checking for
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
