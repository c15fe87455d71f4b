/*
 * Builds a non-cancelable agree-or-disagree dialog from dialog_permission. Its description and
 * both button labels can be set from text or from string resources. Each int overload resolves the
 * resource with getString and forwards to the CharSequence overload, so only that overload touches
 * the views. onClick dismisses first and then tells the optional listener which button was
 * pressed. setForce switches whether the dialog can be canceled.
 */
package com.calsafen.earbudsxt.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import cn.wanlang.base.BaseDialog;

import com.calsafen.earbudsxt.R;
import com.calsafen.earbudsxt.app.base.MyDialogFragment;

public final class PermissionDialog {

    public interface OnListener {

        /**
         * 同意
         */
        void onAgree(BaseDialog dialog);

        /**
         * 拒绝
         */
        void onDisagree(BaseDialog dialog);
    }

    public static final class Builder
            extends MyDialogFragment.Builder<Builder>
            implements View.OnClickListener{
        private final TextView mDesc;
        private final TextView mBtnDisagree;
        private final TextView mBtnAgree;

        private OnListener mListener;

        public Builder(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_permission);

            // 描述码
            mDesc = findViewById(R.id.tv_desc);
            mBtnDisagree = findViewById(R.id.btn_disagree);
            mBtnAgree = findViewById(R.id.btn_agree);

            // Starts non-cancelable, so back and outside taps do nothing until setForce(false)
            // runs, and the two buttons are the way out.
            setCancelable(false);

            mBtnDisagree.setOnClickListener(this);
            mBtnAgree.setOnClickListener(this);
        }


        public Builder setDesc(@StringRes int id) {
            // Resolves the resource text and forwards it, so both overloads update mDesc the same
            // way.
            return setDesc(getString(id));
        }

        public Builder setDesc(CharSequence text) {
            mDesc.setText(text);
            return this;
        }

        public Builder setDisagreeText(@StringRes int id) {
            return setDisagreeText(getString(id));
        }

        public Builder setDisagreeText(CharSequence text) {
            mBtnDisagree.setText(text);
            return this;
        }

        public Builder setAgreeText(@StringRes int id) {
            return setAgreeText(getString(id));
        }

        public Builder setAgreeText(CharSequence text) {
            mBtnAgree.setText(text);
            return this;
        }

        private boolean mAutoDismiss = true;


        private boolean isForceUpdate = false;

        /**
         * setForce(true) makes the dialog non-cancelable and setForce(false) makes it cancelable,
         * overriding the constructor's default either way.
         */
        public Builder setForce(boolean force){
            this.isForceUpdate = force;
            setCancelable(!force);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Dismissal comes before the callback, so a listener that opens another dialog does so
            // while this one is closing.
            if (mAutoDismiss) {
                dismiss();
            }

            // These are two separate checks, not else-if, but a view equals at most one button, so
            // at most one callback fires.
            if (view == mBtnDisagree) {
                if (mListener != null) {
                    mListener.onDisagree(getDialog());
                }
            }
            if (view == mBtnAgree) {
                if (mListener != null) {
                    mListener.onAgree(getDialog());
                }
            }
        }

    }

}
