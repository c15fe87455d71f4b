package com.calsafen.earbudsxt.ui.dialog;

import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.calsafen.earbudsxt.R;
import com.calsafen.earbudsxt.app.base.MyDialogFragment;

/**
 * Tells the user that the firmware upgrade is running and the screen must not be left.
 */
public final class UpgradeExitDialog {

    public static final class Builder
            extends MyDialogFragment.Builder<Builder>
            implements View.OnClickListener {

        public Builder(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_upgrade_exit);
            setGravity(Gravity.CENTER);
            setBackgroundDimAmount(0.2f);
            findViewById(R.id.btn_confirm).setOnClickListener(this);
        }

        // The only button closes the dialog.
        @Override
        public void onClick(View view) {
            dismiss();
        }
    }
}
