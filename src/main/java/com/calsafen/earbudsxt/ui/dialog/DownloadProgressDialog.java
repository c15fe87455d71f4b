/*
 * Builds a non-cancelable dialog from dialog_upgrade_progress that shows a progress bar and a text
 * label, both updated by the caller. setProgress and setProgressText write straight to those views
 * and return nothing, so they cannot be chained. Because they touch views, they must be called on
 * the main thread.
 */
package com.calsafen.earbudsxt.ui.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calsafen.earbudsxt.R;
import com.calsafen.earbudsxt.app.base.MyDialogFragment;

public class DownloadProgressDialog {

    public static final class Builder
            extends MyDialogFragment.Builder<Builder>
            implements View.OnClickListener
    {

        private final ProgressBar progressView;
        private final TextView tv_progress;

        public Builder(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_upgrade_progress);
            // Back presses and outside taps do not close it, so the caller must dismiss it when
            // the work ends.
            setCancelable(false);
            progressView = findViewById(R.id.progress);
            tv_progress = findViewById(R.id.tv_progress);
        }

        public void setProgress(int progress) {
            // ProgressBar clamps the value to its range, which is 0 to the max set in the layout.
            progressView.setProgress(progress);
        }
        public void setProgressText(String progress) {
            tv_progress.setText(progress);
        }


        @Override
        public void onClick(View view) {

        }
    }

}
