/*
 * Shows an update prompt built from the dialog_update layout, with a title, a description, and
 * cancel and update buttons whose texts can each be set from a string resource or from text. The
 * Builder looks up the four views in its constructor and registers itself as the click handler for
 * both buttons. The setters return the same Builder so calls can be chained. A click first
 * dismisses the dialog when auto-dismiss is on, then reports the button to the OnListener, if one
 * is set.
 */
package com.calsafen.earbudsxt.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import cn.wanlang.base.BaseDialog;

import com.calsafen.earbudsxt.R;
import com.calsafen.earbudsxt.app.base.MyDialogFragment;

/**
 * 更新提示
 */
public final class UpgradeDialog {

    public static final class Builder extends MyDialogFragment.Builder<Builder>
            implements View.OnClickListener {

        private final TextView mTitle;
        private final TextView mDesc;
        private final TextView mBtnCancel;
        private final TextView mBtnUpdate;

        private OnListener mListener;
        private boolean mAutoDismiss = true; // 是否点击自动对话框消失
        private boolean isForceUpdate=false;
        /**
         * setContentView must run before the findViewById calls, because the views are looked up
         * inside that layout.
         */
        public Builder(FragmentActivity activity) {
            super(activity);

            setContentView(R.layout.dialog_update);
            mTitle = findViewById(R.id.tv_title);
            mDesc = findViewById(R.id.tv_desc);
            mBtnCancel = findViewById(R.id.btn_cancel);
            mBtnUpdate = findViewById(R.id.btn_update);

            mBtnCancel.setOnClickListener(this);
            mBtnUpdate.setOnClickListener(this);
        }

        /**
         * Each resource-id overload resolves the text with getString and delegates to its
         * CharSequence overload.
         */
        public Builder setTitle(@StringRes int id) {
            return setTitle(getString(id));
        }

        public Builder setTitle(CharSequence text) {
            mTitle.setText(text);
            return this;
        }

        public Builder setDesc(@StringRes int id) {
            return setDesc(getString(id));
        }

        public Builder setDesc(CharSequence text) {
            mDesc.setText(text);
            return this;
        }

        public Builder setCancelText(@StringRes int id) {
            return setCancelText(getString(id));
        }

        public Builder setCancelText(CharSequence text) {
            mBtnCancel.setText(text);
            return this;
        }

        public Builder setUpdateText(@StringRes int id) {
            return setUpdateText(getString(id));
        }

        public Builder setUpdateText(CharSequence text) {
            mBtnUpdate.setText(text);
            return this;
        }

        /**
         * Cancelability is the inverse of the flag: setForce(true) calls setCancelable(false),
         * while setForce(false) leaves the dialog cancelable.
         */
        public Builder setForce(boolean force) {
            isForceUpdate = force;
            setCancelable(!force);
            return this;
        }
        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }
        @Override
        public void onClick(View v) {
            // Dismissal happens before the listener runs, so callbacks receive a dialog that is
            // already dismissed.
            if (mAutoDismiss) {
                dismiss();
            }

            // Without a listener, a click only dismisses the dialog.
            if (v == mBtnCancel && mListener != null) {
                mListener.onCancel(getDialog());
            }

            if (v == mBtnUpdate && mListener != null) {
                mListener.onUpdate(getDialog());
            }
        }
    }

    /**
     * Both callbacks receive the value of getDialog() at click time.
     */
    public interface OnListener {

        /**
         * 点击取消
         *
         */
        void onCancel(BaseDialog dialog);

        /**
         * 点击更新
         *
         */
        void onUpdate(BaseDialog dialog);
    }
}
