/*
 * Shows an untitled dialog holding one image whose background is a frame animation, used as a
 * loading indicator. The constructor builds the layout in code. It then posts the animation start
 * to a handler with a 100 ms delay, so the animation begins only after construction has returned.
 */
package kr.renrovel.dietbigbook.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kr.co.lorvotec.common.util.ScreenUtil;
import kr.renrovel.dietbigbook.R;

public class LoadingDialog extends Dialog {

	ImageView prog;
	Handler mHandler;
	Runnable mRunnable;

	public LoadingDialog(Context con) {
		super(con);
        super.requestWindowFeature( Window.FEATURE_NO_TITLE );
        
        // A new ARGB_8888 bitmap is fully transparent, so this replaces the default dialog frame
        // with an invisible backdrop the same size as the image.
        Bitmap temp_bitmap = Bitmap.createBitmap( ScreenUtil.px2dip(150,con), ScreenUtil.px2dip(150,con), Bitmap.Config.ARGB_8888 ); 
        BitmapDrawable back_draw = new BitmapDrawable( temp_bitmap );
        
        super.getWindow().setBackgroundDrawable( back_draw );
        
        LinearLayout layout = new LinearLayout(con);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        
        prog = new ImageView(con);
        prog.setBackgroundResource(R.drawable.ani_loading);
        prog.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.px2dip(150,con), ScreenUtil.px2dip(150,con)));
        layout.addView(prog);
        super.setContentView(layout);
        
        mHandler = new Handler();
        mRunnable = new Runnable() {
			@Override
			public void run() {
				// The cast needs R.drawable.ani_loading to be an animation-list drawable. Removing
				// the callback afterwards drops any other pending post of this runnable.
				AnimationDrawable loading = (AnimationDrawable) prog.getBackground();
				loading.start();
				mHandler.removeCallbacks(mRunnable);
			}
        };
        mHandler.postDelayed(mRunnable, 100);
    }
}
