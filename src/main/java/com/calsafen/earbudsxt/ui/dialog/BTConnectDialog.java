/*
 * Builds a centered, undimmed confirmation dialog from dialog_connect, with a message and a cancel
 * and a connect button. The constructor wires both buttons to the Builder's own onClick. That
 * handler dismisses the dialog and then, by view id, calls onCancel or onConfirm on the listener
 * given to setListener, passing the dialog from getDialog. Touches outside the dialog do not
 * cancel it.
 */
package com.calsafen.earbudsxt.ui.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.wanlang.base.BaseDialog;

import com.calsafen.earbudsxt.R;
import com.calsafen.earbudsxt.app.base.MyDialogFragment;

public class BTConnectDialog {

    public static final class Builder
            extends MyDialogFragment.Builder<Builder>
            implements View.OnClickListener
     {

        private final TextView mContent;
        private final TextView mCancelBtn;
        private final TextView mConnectBtn;


         private OnListener mListener;

        public Builder(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_connect);

            // The lookups must follow setContentView, because findViewById searches the content
            // view just set.
            mCancelBtn = findViewById(R.id.btn_cancel);
            mConnectBtn = findViewById(R.id.btn_connect);
            mContent = findViewById(R.id.tv_content);

            mCancelBtn.setOnClickListener(this);
            mConnectBtn.setOnClickListener(this);
            setGravity(Gravity.CENTER);
            setBackgroundDimEnabled(false);
            setCanceledOnTouchOutside(false);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setContent(CharSequence str) {
            mContent.setText(str);
            return this;
        }

        private boolean mAutoDismiss = true;

        @Override
        public void onClick(View view) {
            // mAutoDismiss starts true, so every click closes the dialog before the listener is
            // called.
            if (mAutoDismiss) {
                dismiss();
            }

            if (view.getId() == R.id.btn_cancel) {
                // The listener is optional; with none set, a click only dismisses.
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            } else if (view.getId() == R.id.btn_connect) {
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
                }
            }
        }

        /**
         * Both callbacks receive the BaseDialog, so a handler can act on it without keeping its
         * own reference.
         */
        public interface OnListener {

            void onCancel(BaseDialog dialog);

            void onConfirm(BaseDialog dialog);
        }

    }

}
