// Stand-in for the maker's own dialog builder base (cn.wanlang.base.BaseDialogFragment, not servable here).
package cn.wanlang.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

public class BaseDialogFragment {

    /**
     * Builds a BaseDialog around a content view. The settings are kept and applied when show()
     * first creates the dialog; B is the subclass, so the setters chain on it.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder> {
        private final FragmentActivity mActivity;
        private View mContentView;
        private BaseDialog mDialog;

        private int mGravity = Gravity.CENTER;
        private boolean mBackgroundDimEnabled = true;
        private float mBackgroundDimAmount = 0.5f;
        private boolean mCanceledOnTouchOutside = true;
        private boolean mCancelable = true;

        public Builder(FragmentActivity activity) {
            mActivity = activity;
        }

        public B setContentView(int layoutId) {
            // A throw-away parent keeps the layout's own width and height as layout params.
            return setContentView(LayoutInflater.from(mActivity).inflate(layoutId, new FrameLayout(mActivity), false));
        }

        public B setContentView(View contentView) {
            mContentView = contentView;
            return (B) this;
        }

        public <V extends View> V findViewById(int id) {
            return mContentView.findViewById(id);
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            return (B) this;
        }

        public B setBackgroundDimEnabled(boolean enabled) {
            mBackgroundDimEnabled = enabled;
            return (B) this;
        }

        public B setBackgroundDimAmount(float amount) {
            mBackgroundDimAmount = amount;
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return (B) this;
        }

        public String getString(int id) {
            return mActivity.getString(id);
        }

        public int getColor(int id) {
            return ContextCompat.getColor(mActivity, id);
        }

        public Context getContext() {
            return mActivity;
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        /** Creates the dialog on the first call, then shows it and returns it. */
        public BaseDialog show() {
            if (mDialog == null) {
                mDialog = new BaseDialog(mActivity);
                if (mContentView.getLayoutParams() != null) {
                    mDialog.setContentView(mContentView, mContentView.getLayoutParams());
                } else {
                    mDialog.setContentView(mContentView);
                }
                // Touch-outside first: setCanceledOnTouchOutside(true) turns cancelable back on.
                mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
                mDialog.setCancelable(mCancelable);
                Window window = mDialog.getWindow();
                if (window != null) {
                    window.setGravity(mGravity);
                    if (mBackgroundDimEnabled) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        window.setDimAmount(mBackgroundDimAmount);
                    } else {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    }
                }
            }
            mDialog.show();
            return mDialog;
        }

        public void dismiss() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }
}
