// Stand-in for AllenVersionChecker's DownloadBuilder: executeMission shows the custom dialog; its
// commit button downloads UIData's URL (always afresh) into the download path and starts the
// install intent; its cancel button (or cancelling the dialog) calls the force-update listener if
// set, else the cancel listener. No notification and no failure dialog: failures are logged.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.OnCancelListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadBuilder {
    private final UIData uiData;
    private ForceUpdateListener forceUpdateListener;
    private OnCancelListener onCancelListener;
    private CustomVersionDialogListener customVersionDialogListener;
    private String downloadAPKPath;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener listener) {
        forceUpdateListener = listener;
        return this;
    }

    public DownloadBuilder setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    /**
     * Ignored in this stub, so each confirm downloads again; the library can reuse an APK it
     * already downloaded unless this is set.
     */
    public DownloadBuilder setForceRedownload(boolean force) {
        return this;
    }

    /**
     * Ignored: this stub never shows a download notification, while the library shows one when
     * this is true.
     */
    public DownloadBuilder setShowNotification(boolean show) {
        return this;
    }

    public DownloadBuilder setNotificationBuilder(NotificationBuilder notificationBuilder) {
        return this;
    }

    /**
     * Ignored: failures here are only logged, while the library can show a failure dialog when
     * this is true.
     */
    public DownloadBuilder setShowDownloadFailDialog(boolean show) {
        return this;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        customVersionDialogListener = listener;
        return this;
    }

    public DownloadBuilder setDownloadAPKPath(String path) {
        downloadAPKPath = path;
        return this;
    }

    public void executeMission(Context context) {
        Dialog dialog = customVersionDialogListener.getCustomVersionDialog(context, uiData);
        dialog.setOnCancelListener(d -> {
            if (forceUpdateListener != null) {
                forceUpdateListener.onShouldForceUpdate();
            } else if (onCancelListener != null) {
                onCancelListener.onCancel();
            }
        });
        dialog.findViewById(viewId(context, "versionchecklib_version_dialog_cancel")).setOnClickListener(v -> dialog.cancel());
        dialog.findViewById(viewId(context, "versionchecklib_version_dialog_commit")).setOnClickListener(v -> {
            dialog.dismiss();
            download(context);
        });
        dialog.show();
    }

    private static int viewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private void download(Context context) {
        String url = uiData.getDownloadUrl();
        String name = Uri.parse(url).getLastPathSegment();
        File apk = new File(downloadAPKPath, name == null ? "update.apk" : name);
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("AllenVersionChecker", "download failed: " + url, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Log.e("AllenVersionChecker", "download failed: " + url + " " + response.code());
                    response.close();
                    return;
                }
                try (InputStream in = response.body().byteStream()) {
                    Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                new Handler(Looper.getMainLooper()).post(() -> install(context, apk));
            }
        });
    }

    private static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
