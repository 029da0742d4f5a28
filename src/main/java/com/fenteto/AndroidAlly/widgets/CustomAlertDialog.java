/*
 * Builds a dialog from the view_alert_dialog layout and sets it up through chained calls.
 * builder() inflates the view, finds the message text and positive button, and creates the Dialog.
 * Every other method uses those fields, so builder() must run first. setMsg and setPositiveButton
 * each fill one part and make it visible again after setGone, and show() displays the dialog.
 */
package com.fenteto.AndroidAlly.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvoto.R;

/**
 * 提示对话框：builder() 之后用 setGone() 隐藏各部分，再由 setMsg / setPositiveButton 显示所需部分
 */
public class CustomAlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView txtMsg;
    private Button btnPos;

    public CustomAlertDialog(Context context) {
        this.context = context;
    }

    public CustomAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        txtMsg = view.findViewById(R.id.txt_msg);
        btnPos = view.findViewById(R.id.btn_pos);
        dialog = new Dialog(context);
        dialog.setContentView(view);
        // With cancel disabled, back presses and outside touches do not close the dialog; within
        // this class, only the positive button's click dismisses it.
        dialog.setCancelable(false);
        return this;
    }

    public CustomAlertDialog setGone() {
        txtMsg.setVisibility(View.GONE);
        btnPos.setVisibility(View.GONE);
        return this;
    }

    public CustomAlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        txtMsg.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        btnPos.setText(text);
        btnPos.setVisibility(View.VISIBLE);
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
