/*
 * Cocos2d-x host activity that connects the app's helpers to the Android lifecycle. onCreate
 * initialises Stats, Sugar and LocalNotification. The pause, resume, destroy and activity-result
 * callbacks go to whichever pay, ad and social adapters the fields hold. It also reads package
 * metadata and boolean resources. It runs a wallpaper flow: prepareWallpaper stores the image,
 * asks for storage permission where needed, and setWallpaper applies it.
 */
package com.teltano.sugar;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.e.a.b_2;
import com.teltano.ad.AdProvider;
import com.teltano.pay.Pay;
import com.teltano.pond.R;
import com.teltano.sns.SnsAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.HashSet;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SugarActivity extends Cocos2dxActivity {

    /**
     * Created in onCreate, which runs on the main thread, so work posted to it runs there; it is
     * null before onCreate.
     */
    protected Handler handler;
    /**
     * Social adapters keyed by an integer id; putSnsAdapter allows the same adapter object under
     * several keys.
     */
    protected HashMap<Integer, SnsAdapter> snsAdapters = new HashMap<Integer, SnsAdapter>();
    /**
     * Optional; every use below is null-checked, and isPayEnabled also needs it set.
     */
    protected Pay pay;
    protected AdProvider adProvider;

    /**
     * Kept between prepareWallpaper and setWallpaper so the request survives the permission
     * dialog; cleared after each attempt.
     */
    private String imageTitle;
    private String imagePath;


    /**
     * Hides the status and navigation bars; with the sticky flag, swiped-in bars hide again by
     * themselves.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setImmersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    public SnsAdapter getSnsAdapter(int snsName) {
        // Returns null when no adapter is registered for the id.
        return snsAdapters.get(snsName);
    }

    protected void putSnsAdapter(int snsName, SnsAdapter adapter) {
        snsAdapters.put(snsName, adapter);
    }

    /*向系统申请权限，仅Android 6.0以上使用*/
    void prepareWallpaper(String imgTitle, String imgPath) {
        // Stored first because, when permission must be requested, setWallpaper runs later from
        // onRequestPermissionsResult and reads these fields.
        this.imageTitle = imgTitle;
        this.imagePath = imgPath;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                String[] perms = { android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
                // Request code 1001 must match the check in onRequestPermissionsResult; the answer
                // arrives asynchronously.
                requestPermissions(perms, 1001);
            } else {
                setWallpaper();
            }
        } else {
            setWallpaper();
        }
    }

    public boolean isAnySnsAuthorized() {
        // Returns true at the first authorized adapter; an empty map gives false.
        for (SnsAdapter adapter : snsAdapters.values()) {
            if (adapter.isAuthorized()) return true;
        }
        return false;
    }

    public boolean getBooleanResource(String name) {
        String packageName = getPackageName();
        Resources resources = getResources();
        // getIdentifier returns 0 for an unknown name, so a missing bool resource reads as false
        // instead of throwing.
        int resId = resources.getIdentifier(name, "bool", packageName);
        if (resId != 0) {
            return resources.getBoolean(resId);
        } else {
            return false;
        }
    }

    // Hook for subclasses; does nothing by default.
    void onSetup() {
    }

    protected void startPay(String index) {
        if (pay != null) {
            pay.purchase(index);
        }
    }

    public String getChannel() {
        String UMENG_CHANNEL_KEY = "UMENG_CHANNEL";
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo appInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).applicationInfo;
            // If the manifest has no meta-data, metaData is null, and the exception is caught
            // below, giving null; a missing key also gives null.
            return appInfo.metaData.getString(UMENG_CHANNEL_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getVersionCode() {
        try {
            // Turns the integer into text, e.g. versionCode 12 becomes "12"; a lookup failure
            // gives null.
            return "" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected boolean isPayEnabled() {
        // Needs a pay object and the native config disPay equal to 0; e.g. disPay 1 disables
        // payment even when pay is set.
        return pay != null && (Sugar.nativeGetIntConfig("disPay") == 0);
    }

    void setWallpaper() {
        try {
            File file = new File(imagePath);
            // The false argument grants read access to everyone, not only the owner.
            file.setReadable(true, false);
            // The returned URL only chooses which toast is shown; the wallpaper step below runs
            // either way.
            String url = MediaStore.Images.Media.insertImage(getContentResolver(), imagePath, imageTitle, "");
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(this, R.string.set_wallpaper_fail, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.set_wallpaper_succ, Toast.LENGTH_SHORT).show();
            }
            // Sets the wallpaper from the original file; try-with-resources closes the stream even
            // if setStream throws.
            try (FileInputStream in = new FileInputStream(file)) {
                WallpaperManager.getInstance(this).setStream(in);
            }
        } catch (Exception e) {
            // Any failure, such as a missing file, ends here and shows the failure toast.
            e.printStackTrace();
            Toast.makeText(this,R.string.set_wallpaper_fail,Toast.LENGTH_SHORT).show();
        }
        // Cleared on every path so a later call cannot reuse an earlier image.
        imagePath = imageTitle = null;
    }

    public void closeActivity() {
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(pay != null) {
            pay.onActivityResult(requestCode, resultCode, data);
        }
        // Iterating a set copy sends the result once to each distinct adapter, even one stored
        // under several ids. It also keeps the loop unaffected by map changes made inside the
        // callbacks.
        for(SnsAdapter adapter : new HashSet<>(snsAdapters.values())){
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stats and Sugar set up here are released in onDestroy.
        Stats.init(this);
        Sugar.init(this);
        LocalNotification.init();

        handler = new Handler();

        b_2.a(this, b_2.a_2.E_UM_GAME);
        new LaunchTask(this).run();

        // The immersive flags need API 19; older devices keep the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setImmersiveMode();
        }
    }

    @Override
    protected void onDestroy() {
        // Adapters are shut down before Stats and Sugar are released.
        if (adProvider != null) adProvider.onDestroy(this);
        if (pay != null) pay.onDestroy();

        Stats.release();
        Sugar.release();
        super.onDestroy();
        // Ends the whole process after cleanup, so no static state carries into the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onPause() {
        super.onPause();
        com.e.a.a.a_2.a(this);
        if (adProvider != null) adProvider.onPause(this);
        if (pay != null) pay.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the wallpaper request is handled; if permission is denied nothing happens, and the
        // stored image fields stay until the next prepareWallpaper.
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaper();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        com.e.a.a.a_2.b(this);
        if (adProvider != null) adProvider.onResume(this);
        if (pay != null) pay.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Any Throwable from saving state is swallowed so it cannot crash the activity; the saved
        // state may then be incomplete.
        try {
            super.onSaveInstanceState(outState);
        } catch (Throwable ignore) {
            /*ignored*/
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Restores the flags whenever the window regains focus, for example after a dialog closes.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setImmersiveMode();
        }
    }
}
