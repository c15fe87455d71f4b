/*
 * Supplies a builder that extends BaseDialogFragment.Builder and is created from a
 * FragmentActivity. The nested generic Builder forwards construction and setContentView to its
 * parent and adds toast, which passes the builder itself and the text to mlog.
 */
package com.calsafen.earbudsxt.app.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.wanlang.base.BaseDialogFragment;

import com.calsafen.earbudsxt.app.core.ExtensionKt;

public final class MyDialogFragment {
    public static class Builder<B extends MyDialogFragment.Builder> extends BaseDialogFragment.Builder<B> {
        public Builder(FragmentActivity activity) {
            super(activity);
        }
        @Override
        public B setContentView(View contentView) {
            return super.setContentView(contentView);
        }

        /**
         * 通过Kotlin扩展函数mlog输出文本，Java里调用不了Kotlin扩展函数
         */
        public void toast(CharSequence text) {
            ExtensionKt.mlog(this, text);
        }
    }
}
