/*
 * Checks the server for a newer app version and, if one exists, shows an update dialog and
 * downloads the package. A single shared instance keeps the latest context, the last server answer
 * and an isRun flag. checkAppVersionInfo posts the device fingerprint and installed version name,
 * parses the reply and, on success, runs check on the UI thread. check compares versions, decides
 * whether the update is forced, configures a download builder and starts it. isRun blocks
 * overlapping checks, and each path that ends without a download clears it.
 */
package com.dordavik.manager.tools;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.NotificationBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.dordavik.manager.R;
import com.dordavik.manager.entity.UpdateVersionEntity;
import com.dordavik.manager.net.DataReceiveCallBack;
import com.dordavik.manager.net.HttpResult;
import com.dordavik.manager.net.NetApi;
import com.dordavik.manager.net.OkHttp3Util;
import com.dordavik.manager.util.AppUtils;
import com.dordavik.manager.util.FileUtils;
import com.dordavik.manager.util.VersionUtils;

import github.nisrulz.easydeviceinfo.base.EasyDeviceMod;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateVersion {

    /**
     * Created lazily on the first getInstance call and reused for the life of the process.
     */
    private static UpdateVersion instance;

    /**
     * Swapped for any later Activity passed to getInstance; the success callback and forceUpdate
     * cast it to Activity, so it must be one by then.
     */
    private Context context;
    /**
     * Last successful server answer; check does nothing while it is null.
     */
    private UpdateVersionEntity updateVersionEntity = null;
    private DownloadBuilder builder;
    /**
     * Set when a check starts; cleared on network failure, a refused or unparsable reply, an
     * up-to-date result, a cancel, or a forced exit.
     */
    private boolean isRun = false;
    /**
     * Kept from the latest call so check can decide whether to report that the app is already
     * current.
     */
    private boolean isToast;

    private UpdateVersion(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context builds the instance; later calls replace it only with an
     * Activity, so a non-Activity context never displaces a screen.
     */
    public static UpdateVersion getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateVersion(context);
        }
        if (context instanceof Activity) {
            instance.context = context; // a new screen replaces a closed one for the dialog
        }
        return instance;
    }

    /**
     * Returns at once while a previous check is still pending; isToast controls the up-to-date
     * message for this run.
     */
    public void checkAppVersionInfo(boolean isToast) {
        if (isRun) {
            return;
        }
        isRun = true;
        this.isToast = isToast;
        EasyDeviceMod easyDeviceMod = new EasyDeviceMod(context);
        Map<String,String> postData = new HashMap<>();
        postData.put("fingerprint", easyDeviceMod.getFingerprint());
        postData.put("versionName", AppUtils.getVersionName(context));
        // The reply arrives through the callback, so nothing after this call can rely on
        // updateVersionEntity yet.
        OkHttp3Util.doPost(
                NetApi.updateVersion,
                "",
                postData,
                new DataReceiveCallBack() {
                    @Override
                    public void netSuccess(String data) {
                        Log.i("test01", data);
                        Gson gson = new Gson();
                        HttpResult<UpdateVersionEntity> result;
                        try {
                            // The TypeToken keeps the generic type, so data is built as
                            // UpdateVersionEntity rather than a plain map.
                            result = gson.fromJson(data,
                                    new TypeToken<HttpResult<UpdateVersionEntity>>(){}.getType());
                        } catch (JsonSyntaxException e) {
                            result = null; // not JSON: handled as a refused answer below
                        }
                        // A retcode of 0 means success; a null result or any other code just
                        // clears isRun.
                        if (result != null && result.getRetcode() == 0) {
                            // The next step builds dialogs, so check is posted to the Activity's
                            // UI thread instead of running in the callback.
                            updateVersionEntity = result.data;
                            /**
                             * 检测成功后
                             *
                             */
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    check();
                                }
                            });
                        } else {
                            isRun = false;
                        }
                    }

                    @Override
                    public void netFail(String errContent) {
                        isRun = false;
                    }
                });
    }

    /**
     * Example: server "2.1.0", installed "2.0.5" gives 1, so an update is offered. With a lower
     * limit of "2.1.0" it is forced; with "2.0.0" the comparison gives -1, and the update is
     * forced only if currentMandatoryUpdate is true.
     */
    public void check() {
        if (updateVersionEntity == null) {
            return;
        }
        String version = updateVersionEntity.getVersion();
        String minLimit = updateVersionEntity.getLessThanMandatoryUpdate(); // 小于必须更新版本
        boolean isForce = updateVersionEntity.getCurrentMandatoryUpdate(); // 当前是否必须更新
        String versionName = VersionUtils.getVersionName(context);
        Log.i("test01", "----------1-----------" + version + "----" + versionName);
        int judge = VersionUtils.compareVersion(version, versionName);
        Log.i("test01", "----------judge-----------" + judge);
        Log.i("test01", "----------isToast-----------" + isToast);
        // A positive result means the server version is newer; equal or older versions go to the
        // else branch.
        if (judge > 0) {
            judge = VersionUtils.compareVersion(minLimit, versionName);
            Log.i("test01", "----------judge-----------" + judge);
            boolean isForceUpdate = false;
            if (judge > 0) {
                isForceUpdate = true;
            }
            Log.i("test01", "----------isForce-----------" + isForce);
            if (isForce) {
                isForceUpdate = true;
            }

            // 获取build
            builder = AllenVersionChecker
                    .getInstance()
                    .downloadOnly(createUIData(updateVersionEntity));
            // Builder is made from the title, download URL and content returned by createUIData.
            if (builder == null) {
                return;
            }
            Log.i("test01", "----------4-----------isForceUpdate=" + isForceUpdate);

            // 取消的监听事件
            if (isForceUpdate) {
                Log.i("test01", "----------4-----------isForceUpdate=" + "in");
                // Forced updates get no cancel path: leaving the dialog runs forceUpdate, which
                // closes the current Activity.
                builder.setForceUpdateListener(() -> forceUpdate(context));
            } else {
                // Clearing isRun here lets a later call start a fresh check after the user
                // declines.
                builder.setOnCancelListener(() -> {
                    Log.i("test01", "-------OnCancelListener----------");
                    isRun = false;
                    ToastUtils.show("取消更新");
                });
            }

            Log.i("test01", "----------5-----------isForceDownload=" + isForce);
            // 强制重新下载
            if (isForce) {
                // Re-download is tied only to the server's mandatory flag, not to the lower
                // version limit.
                builder.setForceRedownload(true);
            }

            // 下载通知样式
            builder.setShowNotification(false);
            // 自定下载通知
            builder.setNotificationBuilder(createCustomNotification());

            //下载失败提示对话框
            builder.setShowDownloadFailDialog(false);

            // 自定义对话框
            builder.setCustomVersionDialogListener(createCustomDialogTwo(!isForceUpdate));

            // 设置下载路径
            String path = FileUtils.getDownLoadDir(context).getAbsolutePath() + File.separator;
            // The path ends with a separator, and FileUtils has already created the directory.
            builder.setDownloadAPKPath(path);
            // 启动任务
            builder.executeMission(context);

        }
        else {
            // Reached when the installed version is equal to or newer than the server's.
            if (isToast) {
                ToastUtils.show("已经前最新版");
            }
            isRun = false;
        }
    }

    /**
     * The content set here is what the custom dialog later reads back through versionBundle.
     */
    private UIData createUIData(UpdateVersionEntity updateVersionEntity) {
        String title = updateVersionEntity.getUpdateTitle();
        String content = updateVersionEntity.getUpdateContent();
        UIData uiData = UIData.create();
        uiData.setTitle(title);
        uiData.setDownloadUrl(updateVersionEntity.getUrl());
        uiData.setContent(content);
        return uiData;
    }

    /**
     * Clears isRun before finishing, so a new check can run when the app is next opened in this
     * process.
     */
    private void forceUpdate(Context context) {
        isRun = false;
        ((Activity) context).finish();
    }

    /**
     * cancelable is false for forced updates, so back or outside taps cannot dismiss the dialog;
     * the lambda's context is the one supplied by the library, not the field.
     */
    private CustomVersionDialogListener createCustomDialogTwo(boolean cancelable) {
        return (context, versionBundle) -> {
            BaseDialog baseDialog = new BaseDialog(context, R.style.BaseDialog, R.layout.custom_dialog_two_layout);
            TextView textView = baseDialog.findViewById(R.id.tv_msg);
            textView.setText(versionBundle.getContent());
            baseDialog.setCancelable(cancelable);
            return baseDialog;
        };
    }

    /**
     * Notification with ringtone, app icon, fixed ticker and title, and text from a string
     * resource.
     */
    private NotificationBuilder createCustomNotification() {
        return NotificationBuilder.create()
                .setRingtone(true)
                .setIcon(R.mipmap.server_icon)
                .setTicker("custom_ticker")
                .setContentTitle("捷途车服")
                .setContentText(context.getString(R.string.custom_content_text));
    }
}
