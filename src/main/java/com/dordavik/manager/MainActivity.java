/*
 * Main React screen, mounting the "XunLian" component with the SCREEN and DATA intent extras as
 * launch options. Creation sets up logging to logcat and a daily file, writes a device description
 * file once, schedules an app version check three seconds later, starts ForegroundService, and
 * opens the battery optimization prompt when the app is not exempt. Each resume checks the network
 * and then location, offering the matching settings screen. onActivityResult routes each return by
 * request code: network settings end the process, battery settings only log, and any other code
 * feeds a result string into AMapConstants.myBlockingQueue.
 */
package com.dordavik.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.dordavik.manager.keep.service.ForegroundService;
import com.dordavik.manager.myreact.view.AMapConstants;
import com.dordavik.manager.tools.FileUtil;
import com.dordavik.manager.tools.UpdateVersion;
import com.dordavik.manager.util.FileUtils;
import com.dordavik.manager.util.SettingsUtil;

import github.nisrulz.easydeviceinfo.base.EasyDeviceMod;
import github.nisrulz.easydeviceinfo.base.EasyIdMod;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.pqpo.librarylog4a.Log4a;
import me.pqpo.librarylog4a.LogData;
import me.pqpo.librarylog4a.appender.AndroidAppender;
import me.pqpo.librarylog4a.appender.FileAppender;
import me.pqpo.librarylog4a.formatter.DateFileFormatter;
import me.pqpo.librarylog4a.interceptor.Interceptor;
import me.pqpo.librarylog4a.logger.AppenderLogger;

public class MainActivity extends ReactActivity {
    /**
     * The request codes 1000, 1001 and 1002 must stay distinct from each other and from codes used
     * by other callers, because onActivityResult sends every other code's result to the queue.
     */
    public static final int REQUEST_IGNORE_BATTERY_CODE = 1000;
    /**
     * Log4a buffer size for the file appender: 400 * 1024 = 409600 bytes.
     */
    public final static int BUFFER_SIZE = 400 * 1024;

    /**
     * Set to this in onCreate and used as the Context for UpdateVersion and logSHA1.
     */
    private Context actContext;
    private int GPS_REQUEST_CODE = 1001;
    private int NETWORK_REQUEST_CODE = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actContext = this;

        initLog4a();

        initDeviceInfo();

        // The version check is posted with a 3000 ms delay on a Handler bound to the main looper,
        // so it runs well after onCreate returns; false is passed through to checkAppVersionInfo
        // unchanged.
        UpdateVersion updateVersion = UpdateVersion.getInstance(actContext);
        int sTime = 3000;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateVersion.checkAppVersionInfo(false);

            }
        }, sTime);

        // ForegroundService is started with a plain startService call on every creation of this
        // activity.
        toDaemon();

        // Below Android M, isIgnoringBatteryOptimizations returns false, but
        // gotoSettingIgnoringBatteryOptimizations then does nothing. The prompt therefore appears
        // only on M and later, and only while the app is not yet exempt.
        if (!isIgnoringBatteryOptimizations()) {
            gotoSettingIgnoringBatteryOptimizations();
        }

        // Runs on every creation and writes to logcat only.
        logSHA1(actContext);
    }

    private void toDaemon(){
        Intent intent = new Intent(this, ForegroundService.class);
        startService(intent);
    }


    /**
     * Installs the global Log4a logger. It sends each record at DEBUG level and above both to
     * logcat and to a buffered file named after today's date, and both targets share the same
     * tag-prefixing interceptor.
     */
    private void initLog4a() {
        Interceptor interceptor = new Interceptor() {
            @Override
            public boolean intercept(LogData logData) {
                // Prefixes the tag, so for example "Net" becomes "Log4a-Net"; returning true lets
                // the record continue to the appender.
                logData.tag = "Log4a-" + logData.tag;
                return true;
            }
        };
        AndroidAppender androidAppender = new AndroidAppender.Builder()
                .setLevel(Log4a.DEBUG)
                .addInterceptor(interceptor)
                .create();
        File logDir = FileUtils.getLogDir(this);
        // The hidden ".logCache" file in the log directory serves as the file appender's buffer
        // file.
        String cacheFilePath = logDir.getAbsolutePath() + File.separator + ".logCache";
        // The date is read once here, so a process started on one day keeps writing to that day's
        // file after midnight until initLog4a runs again.
        String YMD = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        String logPath = logDir.getAbsolutePath() + File.separator + YMD;
        FileAppender fileAppender = new FileAppender.Builder(this)
                .setLogFilePath(logPath)
                .setLevel(Log4a.DEBUG)
                .addInterceptor(interceptor)
                .setBufferFilePath(cacheFilePath)
                .setFormatter(new DateFileFormatter())
                .setCompress(false)
                .setBufferSize(BUFFER_SIZE)
                .create();
        // Replaces the global logger, so each new MainActivity swaps in a fresh logger with a
        // newly dated file path.
        Log4a.setLogger(new AppenderLogger.Builder()
                .addAppender(androidAppender)
                .addAppender(fileAppender)
                .create()
        );
    }


    /**
     * Writes a one-time text snapshot of device and build properties to logs/device. It prefers
     * the app's external files directory and falls back to internal storage when
     * getExternalFilesDir returns null.
     */
    private void initDeviceInfo() {

        File file = this.getExternalFilesDir("logs");
        if (file == null) {
            file = new File(this.getFilesDir(), "logs");
        }
        // Only the internal fallback can be missing here, because getExternalFilesDir creates its
        // own directory and getFilesDir already exists; a single-level mkdir is therefore enough.
        if (!file.exists()) {
            file.mkdir();
        }
        String path = file.getAbsolutePath() + File.separator + "device";
        // Once the file exists the method returns, so the snapshot is taken only while the file is
        // absent and is not refreshed later, for example after an OS update.
        if (FileUtil.checkIsExists(path)) {
            return;
        }

        EasyDeviceMod easyDeviceMod = new EasyDeviceMod(this);
        EasyIdMod easyIdMod = new EasyIdMod(this);
        // HashMap keeps no fixed order, so the entries may appear in the written file in any
        // order.
        Map<String, String> map = new HashMap<>();
        map.put("Language", easyDeviceMod.getLanguage());
        map.put("Android ID", easyIdMod.getAndroidID());
        map.put("User-Agent", easyIdMod.getUA());
        map.put("GSF ID", easyIdMod.getGSFID());
        map.put("Pseudo ID", easyIdMod.getPseudoUniqueID());

        map.put("Device Serial", easyDeviceMod.getSerial());
        map.put("Manufacturer", easyDeviceMod.getManufacturer());
        map.put("Model", easyDeviceMod.getModel());
        map.put("OS Codename", easyDeviceMod.getOSCodename());
        map.put("OS Version", easyDeviceMod.getOSVersion());
        map.put("Display Version", easyDeviceMod.getDisplayVersion());
        map.put("Radio Version", easyDeviceMod.getRadioVer());
        map.put("Product ", easyDeviceMod.getProduct());
        map.put("Device", easyDeviceMod.getDevice());
        map.put("Board", easyDeviceMod.getBoard());
        map.put("Hardware", easyDeviceMod.getHardware());
        map.put("BootLoader", easyDeviceMod.getBootloader());
        // Boolean and numeric values are converted with String.valueOf so the map stays String to
        // String.
        map.put("Device Rooted", String.valueOf(easyDeviceMod.isDeviceRooted()));
        map.put("Fingerprint", easyDeviceMod.getFingerprint());
        map.put("Build Brand", easyDeviceMod.getBuildBrand());
        map.put("Build Host", easyDeviceMod.getBuildHost());
        map.put("Build Tag", easyDeviceMod.getBuildTags());
        map.put("Build Time", String.valueOf(easyDeviceMod.getBuildTime()));
        map.put("Build User", easyDeviceMod.getBuildUser());
        map.put("Build Version Release", easyDeviceMod.getBuildVersionRelease());
        map.put("Screen Display ID", easyDeviceMod.getScreenDisplayID());
        map.put("Build Version Codename", easyDeviceMod.getBuildVersionCodename());
        map.put("Build Version Increment", easyDeviceMod.getBuildVersionIncremental());
        map.put("Build Version SDK", String.valueOf(easyDeviceMod.getBuildVersionSDK()));

        try {
            // The content is HashMap.toString, a single line such as {Model=X, Language=en, ...}
            // with no escaping of commas or equals signs inside values. A write failure is only
            // printed; if the file was not created, the next launch tries again.
            FileUtil.writeFile(path, map.toString(), false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location is checked only when checkNetwork returns true.
        if (setNETWORK()) {
            setGPS();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // The custom delegate exists so that launch options are built from this activity's intent.
        return new MyReactDelegate(this, getMainComponentName());
    }


    class MyReactDelegate extends ReactActivityDelegate {
        public MyReactDelegate(Activity activity, String mainComponentName) {
            super(activity, mainComponentName);
        }

        @Override
        protected Bundle getLaunchOptions() {
            // Forwards the SCREEN and DATA string extras as initial props to the React root; an
            // absent extra is stored as null under its key rather than left out.
            Intent intent = getIntent();
            String screen = intent.getStringExtra("SCREEN");
            String data = intent.getStringExtra("DATA");
            Bundle bundle = new Bundle();
            bundle.putString("SCREEN", screen);
            bundle.putString("DATA", data);
            return bundle;
        }
    }


    /**
     * Returns what SettingsUtil.checkNetwork returns. Of the two listeners, the first finishes
     * this activity and the second opens the data roaming settings under NETWORK_REQUEST_CODE,
     * which onActivityResult handles by ending the process.
     */
    private boolean setNETWORK() {
        return SettingsUtil.checkNetwork(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                Bundle bundle = new Bundle();
                // The empty Bundle is passed as activity options and adds nothing to the launch.
                startActivityForResult(intent, NETWORK_REQUEST_CODE, bundle);
            }
        });
    }

    /**
     * Same pattern as setNETWORK. Returning from location settings re-runs this check through
     * onResume.
     */
    private void setGPS() {
        SettingsUtil.checkGPS(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                Bundle bundle = new Bundle();
                startActivityForResult(intent, GPS_REQUEST_CODE, bundle);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GPS_REQUEST_CODE) {
            // GPS is re-checked after the settings screen closes, whatever resultCode is, by
            // onResume, which runs next.
        } else if (requestCode == NETWORK_REQUEST_CODE) {
            // A return from network settings, whatever its resultCode, kills this app's own
            // process at once, so nothing after this line runs.
            android.os.Process.killProcess(android.os.Process.myPid());
        } else if (requestCode != REQUEST_IGNORE_BATTERY_CODE) {
            // Any other request is a screen opened by RNAMapActivity.startActivityForResult, which
            // waits on the queue for its "result" extra (empty when there is none).
            String result = data == null ? null : data.getStringExtra("result");
            AMapConstants.myBlockingQueue.offer(result == null ? "" : result);
        }
        // Logged on every return from the battery prompt, whatever resultCode is;
        // isIgnoringBatteryOptimizations gives the actual exemption state.
        if (requestCode == REQUEST_IGNORE_BATTERY_CODE) {
            Log.d("test01", "开启省电模式成功");
        }
    }

    @Override
    protected String getMainComponentName() {
        // Must match the component name registered on the JavaScript side.
        return "XunLian";
    }

    /**
     * On M and later, opens the system dialog asking to exempt this package, named by a "package:"
     * URI, from battery optimization. An exception from startActivityForResult, such as when no
     * activity handles the action, is caught and printed.
     */
    private void gotoSettingIgnoringBatteryOptimizations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Intent intent = new Intent();
                String packageName = this.getPackageName();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivityForResult(intent, REQUEST_IGNORE_BATTERY_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false below M, where this API does not exist; otherwise returns PowerManager's
     * answer for this package.
     */
    private boolean isIgnoringBatteryOptimizations() {
        boolean isIgnoring = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = this.getPackageName();
            PowerManager powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName);
        }
        return isIgnoring;
    }


    /**
     * Logs the SHA-1 fingerprint of the first signing certificate as colon-separated uppercase
     * hex.
     */
    public void logSHA1(Context context){
        StringBuffer hexString;
        String byteHex;
        try {
            PackageInfo info =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // only the first signing certificate is logged
            Signature signature = info.signatures[0];
            byte[] publicKey = signature.toByteArray();
            // A SHA-1 digest is 20 bytes, so the logged value is 20 hex pairs joined by 19 colons,
            // 59 characters in all.
            byte[] result = MessageDigest.getInstance("SHA1").digest(publicKey);
            hexString = new StringBuffer();
            for (int i = 0; i < result.length; i++) {
                // Masking with 0xFF prevents sign extension: byte -1 would otherwise print as
                // ffffffff, but becomes FF. A byte of 0x0A prints as "a", is upper-cased to "A",
                // and is padded to "0A" by the next check.
                byteHex = Integer.toHexString(0xFF & result[i]).toUpperCase(Locale.US);
                if (byteHex.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(byteHex).append(":");
            }
            String s = hexString.toString();
            // substring drops the colon appended after the last byte.
            Log.i("logSHA1","logSHA1: " + s.substring(0, s.length() - 1));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
