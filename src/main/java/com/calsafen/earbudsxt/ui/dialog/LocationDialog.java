/*
 * Builds a centered dialog from dialog_location that has one settings button and a light
 * background dim of 0.2. Clicking that button dismisses the dialog and then calls goSetting on the
 * listener given to setListener, if one is set.
 */
package com.calsafen.earbudsxt.ui.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.wanlang.base.BaseDialog;

import com.calsafen.earbudsxt.R;
import com.calsafen.earbudsxt.app.base.MyDialogFragment;

public class LocationDialog {

    /**
     * The caller implements this to handle the settings choice; it receives the dialog that was
     * shown.
     */
    public interface OnListener {

        /**
         * 去设置位置信息
         */
        void goSetting(BaseDialog dialog);
    }

    public static final class Builder
            extends MyDialogFragment.Builder<Builder>
            implements View.OnClickListener {

        private OnListener mListener;

        private final TextView mSetting;

        public Builder(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_location);
            setGravity(Gravity.CENTER);
            // Dim amounts run from 0 (no dimming) to 1 (fully dark), so 0.2 leaves the screen
            // behind mostly visible.
            setBackgroundDimAmount(0.2f);


            mSetting = findViewById(R.id.btn_setting);

            mSetting.setOnClickListener(this);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        private boolean mAutoDismiss = true;

        @Override
        public void onClick(View view) {
            // mAutoDismiss starts true, so the dialog closes before the listener runs.
            if (mAutoDismiss) {
                dismiss();
            }
            // Matches by reference to mSetting rather than by id; a click from any other view only
            // dismisses.
            if (view == mSetting) {
                if (mListener != null) {
                    mListener.goSetting(getDialog());
                }
            }
        }

    }

}
