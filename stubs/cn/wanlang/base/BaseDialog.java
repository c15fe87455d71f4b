// Stand-in for the maker's own dialog base (cn.wanlang.base.BaseDialog, not servable here).
package cn.wanlang.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDialog;

public class BaseDialog extends AppCompatDialog {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public BaseDialog(Context context) {
        super(context);
    }

    /** Runs r on the main thread. */
    public boolean post(Runnable r) {
        return HANDLER.post(r);
    }
}
