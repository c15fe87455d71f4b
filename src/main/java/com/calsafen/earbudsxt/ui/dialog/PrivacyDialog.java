/*
 * Builds a non-cancelable privacy consent dialog from dialog_privacy with a title, a description,
 * and agree and disagree buttons. The constructor searches the privacy_desc text for
 * privacy_highlight. If found, that substring is colored with R.color.color_orange and made
 * clickable to open SchemeActivity with the privacy type. If it is not found, the description
 * keeps the text from the layout. The title, description and button label setters take text or
 * string resources and return the Builder for chaining. onClick dismisses before calling the
 * optional listener.
 */
package com.calsafen.earbudsxt.ui.dialog;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import cn.wanlang.base.BaseDialog;

import com.calsafen.earbudsxt.R;
import com.calsafen.earbudsxt.app.base.MyDialogFragment;
import com.calsafen.earbudsxt.app.constant.AppConstant;
import com.calsafen.earbudsxt.ui.activity.SchemeActivity;

public final class PrivacyDialog {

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
            implements View.OnClickListener {
        private final TextView mTitle;
        private final TextView mDesc;
        private final TextView mBtnDisagree;
        private final TextView mBtnAgree;

        private OnListener mListener;

        public Builder(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_privacy);

            mTitle = findViewById(R.id.tv_title);
            // 描述码
            mDesc = findViewById(R.id.tv_desc);
            mBtnDisagree = findViewById(R.id.btn_disagree);
            mBtnAgree = findViewById(R.id.btn_agree);

            // Both strings come from resources, so privacy_highlight must appear word for word
            // inside privacy_desc in each locale for the link to show.
            String privacyHint = getString(R.string.privacy_desc);
            String privacySpan = getString(R.string.privacy_highlight);

            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(privacyHint);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getColor(R.color.color_orange));

            // 可点击的 Span
            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void onClick(@NonNull View widget) {
                    // Opens SchemeActivity with the type extra set to TYPE_PRIVACY, started from
                    // the clicked widget's context.
                    Intent intent = new Intent(getContext(), SchemeActivity.class);
                    intent.putExtra(AppConstant.Companion.getType(), AppConstant.TYPE_PRIVACY);
                    widget.getContext().startActivity(intent);

                }

                // Not calling super also skips ClickableSpan's default link coloring, so the
                // ForegroundColorSpan color is what shows.
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // 取消下划线
                    ds.setUnderlineText(false);
                }
            };

            // indexOf returns -1 when the highlight is absent. As an example, a 6-character
            // highlight found at 10 gets spans over indices 10 up to 16, exclusive.
            int index = privacyHint.indexOf(privacySpan);
            if (index != -1) {
                // 需要注意 setSpan 方法的第二个和第三个参数，这个是用来指定上面的规则在字符串的起始和结束位置
                // 设置显示在指定下标的文字（为了凸显隐私协议不一样的颜色和点击事件）
                spannableBuilder.setSpan(colorSpan, index, index + privacySpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted just after the range would join the
                // span, and text inserted just before it would not.
                spannableBuilder.setSpan(clickableSpan, index, index + privacySpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                // The spanned text replaces the description only when the highlight was found.
                mDesc.setText(spannableBuilder);
                // LinkMovementMethod routes touches on the TextView to the ClickableSpan; without
                // it the span would be drawn but would not respond to clicks.
                mDesc.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // The user must pick a button unless setForce(false) is called later.
            setCancelable(false);

            mBtnDisagree.setOnClickListener(this);
            mBtnAgree.setOnClickListener(this);
        }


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
            // Replacing the text removes the clickable privacy span set in the constructor, unless
            // the new text carries its own spans.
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
         * setForce(true) makes the dialog non-cancelable and setForce(false) cancelable,
         * overriding the constructor's setting either way.
         */
        public Builder setForce(boolean force) {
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
            // mAutoDismiss starts true, so the dialog is closed before either callback runs.
            if (mAutoDismiss) {
                dismiss();
            }

            // These are two independent checks, but a view equals at most one button, so at most
            // one callback fires per click.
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
