/*
 * Displays Android toast messages through static helpers; the two-argument show passes
 * LENGTH_SHORT to the three-argument show, which builds the toast with makeText and displays it.
 */
package kr.co.lorvotec.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil extends Toast{
    public ToastUtil(Context context) {
        super(context);
    }

    public static void show(Context context, String message) {
        show(context, message, LENGTH_SHORT);
    }

    public static void show(Context context, String message, int duration) {
        makeText(context, message, duration).show();
    }
}
