/*
 * A title-less dialog built from a fixed layout, with a title, a message and two buttons. Both
 * button clicks are forwarded to one optional listener, and the setters return the dialog so they
 * can be chained before show.
 */
package com.zenbetra.hlib.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenbetra.hlib.R;

/**
 * 通用对话框: 标题, 内容, 取消与确定两个按钮, 设置方法可链式调用
 */
public class GeneralDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final TextView positiveView;
    private OnClickBottomListener onClickBottomListener;

    public GeneralDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_general_hlib);
        titleView = findViewById(R.id.tv_dialog_title_hlib);
        messageView = findViewById(R.id.tv_dialog_message_hlib);
        positiveView = findViewById(R.id.tv_dialog_positive_hlib);
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button dismisses the dialog itself; the listener has to call dismiss.
                // With no listener set, clicks do nothing.
                if (onClickBottomListener != null) onClickBottomListener.onPositiveClick();
            }
        });
        // The negative button is not kept in a field, so its text can only come from the layout.
        findViewById(R.id.tv_dialog_negative_hlib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) onClickBottomListener.onNegtiveClick();
            }
        });
    }

    /**
     * This overloads Dialog's setTitle. A String argument selects this method, while a
     * CharSequence or resource id goes to Dialog's own method and does not reach titleView.
     */
    public GeneralDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public GeneralDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public GeneralDialog setPositive(String positive) {
        positiveView.setText(positive);
        return this;
    }

    public GeneralDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
