/*
 * Shows the sample layout. Its network callbacks do nothing, and closeBack finishes the screen.
 */
package kr.renrovel.dietbigbook;

import android.os.Bundle;
import android.view.View;

import kr.renrovel.dietbigbook.common.BaseCommonActivity;

public class SampleActivity extends BaseCommonActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample);
    }
    
    @Override
    public void successListener(String result, String url)
    {
        
    }
    
    @Override
    public void errorListener(String result, String url)
    {
        
    }
    
    /**
     * The View parameter matches the android:onClick signature, so a layout can bind this method;
     * the view itself is ignored.
     */
    public void closeBack(View v)
    {
        finish();
    }
    
}
