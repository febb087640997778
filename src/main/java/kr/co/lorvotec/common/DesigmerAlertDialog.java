package kr.co.lorvotec.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Alert Dialog를 띄우는 함수 모음
 */
public class DesigmerAlertDialog extends Dialog {

    public DesigmerAlertDialog(Context context) {
        super(context);
    }

    /**
     * Yes/No 선택다이얼로그를 보여준다.
     *
     * @param strMessage          표시할 Message의 Text
     * @param strPositiveButton   Yes 버튼의 Text
     * @param strNegativeButton   No 버튼의 Text
     * @param onClickListener     Yes 버튼이 클릭되었을때 호출할 콜백함수.
     * @param nagativeListener    No 버튼이 클릭되었을때 호출할 콜백함수.
     */
    public void show(String strMessage, String strPositiveButton, String strNegativeButton, android.content.DialogInterface.OnClickListener onClickListener,
                     android.content.DialogInterface.OnClickListener nagativeListener) {

        // Not cancelable, so the back key does nothing and only a button closes it. AlertDialog
        // dismisses after a button's listener runs, so a null listener still closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(strMessage).setCancelable(false).setPositiveButton(strPositiveButton, onClickListener)
                .setNegativeButton(strNegativeButton, nagativeListener);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Yes/No 선택다이얼로그를 보여준다.
     *
     * @param nMessageID          표시할 Message의 Text ID
     * @param nPositiveButtonID   Yes 버튼의 Text ID
     * @param nNegativeButtonID   No 버튼의 Text ID
     * @param onClickListener     Yes 버튼이 클릭되었을때 호출할 콜백함수.
     * @param nagativeListener    No 버튼이 클릭되었을때 호출할 콜백함수.
     */
    public void show(int nMessageID, int nPositiveButtonID, int nNegativeButtonID, android.content.DialogInterface.OnClickListener onClickListener,
                     android.content.DialogInterface.OnClickListener nagativeListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Texts are read with getText, so styled resource text keeps its styling. An unknown ID
        // throws Resources.NotFoundException.
        builder.setMessage(getContext().getResources().getText(nMessageID)).setCancelable(false)
                .setPositiveButton(getContext().getResources().getText(nPositiveButtonID), onClickListener)
                .setNegativeButton(getContext().getResources().getText(nNegativeButtonID), nagativeListener);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 알림용 다이얼로그를 띄운다. 지정된 텍스트를 보여주고 확인 버튼을 누르면 사라진다.
     *
     * @param strMessage        표시할 Message의 Text
     * @param strPositiveButton Yes 버튼의 Text
     */
    public void show(String strMessage, String strPositiveButton) {

        // One-button notice. It cannot be cancelled, so the user must press the button to close
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(strMessage).setCancelable(false)
                .setPositiveButton(strPositiveButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 알림용 다이얼로그를 띄운다. 지정된 텍스트를 보여주고 확인 버튼을 누르면 사라진다.
     *
     * @param messageID        표시할 Message의 Text ID
     * @param positiveButtonID Yes 버튼의 Text ID
     */
    public void show(int messageID, int positiveButtonID) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getContext().getResources().getText(messageID)).setCancelable(false)
                .setPositiveButton(getContext().getResources().getText(positiveButtonID),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 리스트 알림용 다이얼로그를 띄운다.
     *
     * @param title           표시할 title 의 text 값
     * @param items           표시할 Item 의 text 값
     * @param onClickListener 아이템 클릭시 호출될 리스너
     */
    public void showListDialog(String title, final CharSequence[] items, final OnClickListener onClickListener) {

        // Unlike the other methods this one stays cancelable: the back key closes it without
        // calling the listener. Tapping an item passes its index in items to onClickListener and
        // closes the dialog. A null listener throws on tap.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                onClickListener.onClick(dialog, item);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 리스트 알림용 다이얼로그를 띄운다.
     *
     * @param titleID         표시할 title 의 text ID
     * @param items           표시할 Item 의 text 값
     * @param onClickListener 아이템 클릭시 호출될 리스너
     */
    public void showListDialog(int titleID, final CharSequence[] items, final OnClickListener onClickListener) {

        // Same as the title-string version, except the title is read from a resource ID.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getResources().getText(titleID));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                onClickListener.onClick(dialog, item);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
