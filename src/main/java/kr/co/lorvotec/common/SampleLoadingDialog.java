/*
 * Shows a non-cancelable, untitled progress dialog with a transparent window background, using the
 * dialog_progress layout. Its image slides sideways back and forth for as long as the dialog
 * lives, and setMessage changes the text beneath it.
 */
package kr.co.lorvotec.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class SampleLoadingDialog extends Dialog {

    public SampleLoadingDialog(Context context){
        super(context);

        // The title feature must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(R.layout.dialog_progress);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        float[] values = new float[9];
        int duration = 2000;


        // Moves the image from 400 px left of its place to its place over 2000 ms. REVERSE then
        // slides it back over the next 2000 ms, and INFINITE repeats the cycle.
        TranslateAnimation trans = new TranslateAnimation(-400f, 0f, 0f, 0f);
        trans.initialize(0, 0, 0, 0);
        trans.setDuration(duration);
        trans.setRepeatCount(Animation.INFINITE);
        trans.setRepeatMode(Animation.REVERSE);
        trans.setFillAfter(true);
        Transformation trasformation = new Transformation();
        trans.start();
        trans.getTransformation(AnimationUtils.currentAnimationTimeMillis(),trasformation);
        trasformation.getMatrix().getValues(values);

        ImageView progressImage = (ImageView)findViewById(R.id.dialog_progress_image);
        // 적용할 애니메이션을 설정한다(위에서 정의한 애니메이션)
        progressImage.setAnimation(trans);
    }

    /**
     * Looks up the text view on each call; it exists because the constructor already set the
     * content view.
     */
    public void setMessage(String message){
        TextView text = (TextView)findViewById(R.id.dialog_progress_text);
        text.setText(message);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
