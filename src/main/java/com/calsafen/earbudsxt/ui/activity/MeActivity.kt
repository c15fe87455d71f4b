/*
 * Shows the installed version, asks the upgrade view model for the server's latest release, and
 * reveals an upgrade button when the reported version code is higher than the built one. Tapping
 * the button downloads the package into the app's external "apk" directory through rxdownload4,
 * and progress events drive a progress dialog that is created on first use. Both error and
 * completion dismiss that dialog and clear its fields. On completion the file is kept in
 * downloadFile, and checkInstall either installs it or sends the user to the unknown-sources
 * settings screen, rechecking when request code 996 returns.
 */
package com.calsafen.earbudsxt.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton

import cn.wanlang.base.BaseDialog

import com.calsafen.earbudsxt.BuildConfig
import com.calsafen.earbudsxt.R
import com.calsafen.earbudsxt.app.base.BaseActivity
import com.calsafen.earbudsxt.app.core.click
import com.calsafen.earbudsxt.app.core.mlog
import com.calsafen.earbudsxt.app.utils.RxAppTool
import com.calsafen.earbudsxt.databinding.ActivityMeBinding
import com.calsafen.earbudsxt.ui.dialog.DownloadProgressDialog
import com.calsafen.earbudsxt.viewmodel.request.RequestUpgradeModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import java.io.File

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.view.visible

import zlc.season.rxdownload4.Progress
import zlc.season.rxdownload4.download
import zlc.season.rxdownload4.file
import zlc.season.rxdownload4.task.Task

class MeActivity : BaseActivity<BaseViewModel, ActivityMeBinding>() {
    /**
     * Set only in downloadFinish, so performInstallApp throws UninitializedPropertyAccessException
     * if it runs before a download completes.
     */
    lateinit var downloadFile: File
    private val upgradeModel: RequestUpgradeModel by viewModels()
    /**
     * Null means no progress dialog is showing; onProgress creates this and the builder together
     * on the first progress event.
     */
    var mProgressDialog: BaseDialog? = null
    var mDownloadProgressBuilder: DownloadProgressDialog.Builder? = null
    /**
     * The running download subscription, used to ignore repeat taps and disposed in onDestroy.
     */
    private var mDownload: Disposable? = null

    override fun layoutId(): Int {
        return R.layout.activity_me
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle(R.string.about_app)
        findViewById<TextView>(R.id.tv_version).text = getString(R.string.current_version, BuildConfig.VERSION_NAME)
        // The result arrives asynchronously through upgradeState, which createObserver observes.
        upgradeModel.checkUpgrade()
    }


    override fun createObserver() {
        super.createObserver()
        upgradeModel.run {
            upgradeState.observe(mContext) { bean ->
                // Only offer the upgrade when the server reports a newer version code
                if (BuildConfig.VERSION_CODE < bean.versionCode) {
                    findViewById<TextView>(R.id.tv_version_msg).text =
                        getString(R.string.new_version_available, bean.versionName)
                    findViewById<AppCompatButton>(R.id.btn_upgrade).visible()
                    findViewById<AppCompatButton>(R.id.btn_upgrade).click {
                        // A tap is ignored while a previous subscription exists and is not yet
                        // disposed.
                        if (mDownload?.isDisposed == false) return@click
                        val fileUrl = bean.fileUrl
                        // Results are moved to the main thread because the callbacks touch dialogs
                        // and views.
                        mDownload = Task(fileUrl, savePath = getExternalFilesDir("apk")!!.path).download()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeBy(onError = { err ->
                                onDownloadError()
                                mlog("download: onError ${err.message}")
                            }, onComplete = {
                                downloadFinish(fileUrl.file())
                            }, onNext = {
                                onProgress(it)
                            })
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mDownload?.dispose()
    }

    fun onProgress(progress: Progress) {
        if (null == mDownloadProgressBuilder) {
            mDownloadProgressBuilder = DownloadProgressDialog.Builder(mContext)
            mProgressDialog = mDownloadProgressBuilder?.show()
        }
        // The percentage is truncated for the bar, so 42.7 becomes 42, while the text keeps
        // rxdownload4's own formatted string.
        mDownloadProgressBuilder?.setProgress(progress.percent().toInt())
        mDownloadProgressBuilder?.setProgressText(progress.percentStr())
    }

    fun onDownloadError() {
        // The dismissal is posted to the dialog's queue, and the fields are cleared with it so a
        // later download builds a fresh dialog.
        mProgressDialog?.post {
            mProgressDialog?.dismiss()
            mDownloadProgressBuilder = null
            mProgressDialog = null
        }
        showMsg(getString(R.string.download_fail))
    }

    fun downloadFinish(file: File) {
        mProgressDialog?.post {
            mProgressDialog?.dismiss()
            mDownloadProgressBuilder = null
            mProgressDialog = null
        }
        // Stored before checkInstall so the recheck from onActivityResult can still install the
        // same file.
        downloadFile = file
        checkInstall()
    }

    fun checkInstall() {
        // Only Android O and later has the per-app install-unknown-apps permission; older versions
        // install directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val b = packageManager.canRequestPackageInstalls()
            if (!b) {
                val builder = AlertDialog.Builder(mContext)
                builder.setTitle(getString(R.string.need_permission))
                builder.setMessage(getString(R.string.go_open_permission))
                // Not cancelable, so the user must pick cancel or confirm.
                builder.setCancelable(false)
                builder.setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                builder.setPositiveButton(R.string.confirm) { dialog, _ ->
                    val packageURI = Uri.parse("package:$packageName")
                    // The request code 996 must match the case in onActivityResult, or the recheck
                    // never happens.
                    startActivityForResult(
                        Intent(
                            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            packageURI
                        ), 996
                    )
                    dialog.dismiss()
                }
                builder.show()
            } else {
                performInstallApp()
            }
        } else {
            performInstallApp()
        }
    }

    fun performInstallApp() {
        RxAppTool.installApp(mContext, downloadFile)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from the unknown-sources settings screen: check the permission again
        when (requestCode) {
            996 -> {
                // If the permission is still missing, the same dialog appears again; otherwise
                // installation starts.
                checkInstall()
            }

            else -> {}
        }

    }
}
