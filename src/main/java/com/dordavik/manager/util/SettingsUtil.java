/*
 * Checks network connectivity and GPS state and, when either is off, shows a blocking dialog whose
 * buttons run listeners supplied by the caller.
 */
package com.dordavik.manager.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.net.ConnectivityManager;

/**
 * 检查网络及GPS状态
 */

public class SettingsUtil {
    // 检查网络是否连接
    private static boolean isConn(Context context) {
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); //获取活动网络连接状态
        // Without an active network the check reports false; otherwise the result is that
        // network's availability.
        if (conManager.getActiveNetworkInfo() != null) {
            return conManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    // 弹出网络对话框，提示打开网络连接
    public static boolean checkNetwork(Context context, DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener ok) {
        boolean conn = isConn(context);
        // The returned value reflects the state before the dialog, so any follow-up, such as
        // opening settings, must happen in the caller's listeners.
        if (!conn) { //若当前网络未开启，弹出对话框
            // Not cancelable, so the user has to pick one of the two buttons.
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("当前应用需要打开网络连接。\n\n请点击\"设置\"-\"网络设置\"-打开\"GPRS\"或\"WiFi\"。")
                    .setNegativeButton("取消",cancel)
                    .setPositiveButton("设置", ok)
                    .setCancelable(false);
            builder.show();
        }
        return conn;
    }

    // 检查GPS是否打开
    private static boolean isOpen(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network-based location being on does not make this true.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    // 弹出GPS对话框，提示打开GPS定位
    public static boolean checkGPS(final Context context, DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener ok) {
        boolean open = isOpen(context);
        // Same flow as the network check: a blocking dialog with caller-supplied listeners, and
        // the state at call time is returned.
        if (!open) { //若当前GPS未开启，弹出对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("当前应用需要打开GPS定位功能。\n\n请点击\"设置\"-\"定位服务\"-打开GPS定位。")
                    .setNegativeButton("取消",cancel)
                    .setPositiveButton("设置", ok)
                    .setCancelable(false);
            builder.show();
        }
        return open;
    }
}
