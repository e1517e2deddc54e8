/*
 * Base Cocos2dx activity that subclasses specialise by overriding the empty sdk* hooks for SDK
 * init, login, pay, logout, role statistics, exit and ads. The public entry points hold a small
 * state machine: sdk_init and sdk_login advance through 0, 1 and 2. Pay, logout and most
 * statistics calls forward to their hooks only once sdk_login reads 2. Only the task-root instance
 * registers itself with LittleHelper and the static instance field, starts the SDK, and installs
 * the battery, orientation and notch listeners. Battery level and orientation changes are pushed
 * to LittleHelper, while the notch result is stored for the getters.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.OrientationEventListener;

import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.talneto.sanguo.BuildConfig;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.LittleHelper;

public class BaseAppActivity extends Cocos2dxActivity
{
    /**
     * Set only by a task-root onCreate; a non-root duplicate leaves it unchanged.
     */
    public static BaseAppActivity instance = null;

    /**
     * Created with the activity on the main thread, so Timer callbacks post through it to touch
     * the UI.
     */
    public Handler mHandler = new Handler();
    LittleHelper mLittleHelper = (LittleHelper)LittleHelper.getActivityInstance();
    public int sdk_init = 0; // 0:not init 1:initing 2:init inited
    public int sdk_login = 0; // 0:not login 1:login not gotten 2:already gotten login result 
    public boolean sdk_needlogin = false; // 记录点击登陆时， sdk是否未初始化，如果未初始化，就需要sdk初始化完之后自动帮忙点一下登陆
    /**
     * 1 or 2, as classified by the orientation listener; starts at 1, so a first reading in the
     * 260 to 280 degree band triggers no notification.
     */
    int mStatusBarOrientation = 1;
    private NotchScreenManager notchScreenManager = NotchScreenManager.getInstance();
    boolean mHasNotch = false;
    int mNotchPadding = 0;

    @Override  
    protected void onCreate(Bundle savedInstanceState){
        Log.d("zwjzwj", "BaseAppActivity onCreate");
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);

        // A non-root duplicate stops after super.onCreate, so none of the registrations below
        // happen. onDestroy's null checks cover that case.
        if (!isTaskRoot())
        {
            Log.d("zwjzwj", "not task root");
            return;
        }

        mLittleHelper.setActivityInstance(this);
        mLittleHelper.setBaseAppActivity(this);
        instance = this;

        // sdk
        baseSdkInit();
        // 穿山甲
        chuanshanjiaInit();

        hideVirtualButton();
        batteryListener();
        orientationListener();

        //notch support
        notchSupport();
    }

    /**
     * Marks init as in progress before calling the hook; the default sdkInit resets it to 0, so
     * without an override init never stays started.
     */
    private void baseSdkInit() {
        sdk_init  = 1;
        sdkInit();
    }

    /**
     * Resolves the application label from its string resource; if the label is not a resource id,
     * or any lookup fails, the trace is printed and null is returned.
     */
    public synchronized String getAppName(Context context) {
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
            return appName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Reads a string from the manifest meta-data; a missing key or an unknown package yields an
     * empty string.
     */
    protected String getMetaData(String key) {
        String appInfo = "";
        try{
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            appInfo = info.metaData.getString(key, "");
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    /**
     * Integer counterpart of getMetaData; a missing key reads as 0 through Bundle.getInt.
     */
    protected Integer getMetaDataInt(String key) {
        Integer appInfo = 0;
        try{
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            appInfo = info.metaData.getInt(key);
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    /**
     * SDK id fixed at build time through BuildConfig.
     */
    public int getSdkId() {return BuildConfig.SDK_ID;}

    protected void sdkInit() {
        sdk_init = 0;
    }

    @Override
    protected void onResume(){
        super.onResume();
        hideVirtualButton();
    }

    /**
     * Every path returns true. For example, with sdk_init 0 it starts init and sets sdk_needlogin,
     * and with sdk_init 1 it only sets the flag. With sdk_init 2 it clears the flag, then either
     * waits on a pending login (sdk_login 1) or sets sdk_login to 1 and calls sdkLogin.
     */
    public boolean login() {
        if (sdk_init == 0)
        {
            Log.i("zwjzwj", "AppActivity login sdk not init");
            sdkInit();
            sdk_needlogin = true;
            return true;
        }
        else if (sdk_init != 2)
        {
            Log.i("zwjzwj", "AppActivity login sdk init no result");
            sdk_needlogin = true;
            return true;
        }
        sdk_needlogin = false;
        if (sdk_login == 1)
        {
            // waiting the login result
            Log.i("zwjzwj", "AppActivity login wait for login result");
            return true;
        }
        sdk_login = 1;
        sdkLogin();
        return true;
    }

    /**
     * Only state 2 counts as logged in; a login that has started but not yet returned (1) does
     * not.
     */
    private boolean isSdkLogin() {
        return sdk_login == 2;
    }

    protected void sdkLogin() {}

    /**
     * Silently drops the request unless the login has completed; the single-string overload below
     * follows the same rule.
     */
    public void pay(String orderId, String amount, String productId, String productName,
                    String serverId, String serverName, String roleId, String roleName, String roleLevel, String extraParam) {
        if (!isSdkLogin())
        {
            return;
        }
        sdkPay(orderId, amount, productId, productName,
                serverId, serverName, roleId, roleName, roleLevel, extraParam);
    }

    public void pay(String paramsString) {
        if (!isSdkLogin())
        {
            return;
        }
        sdkPay(paramsString);
    }
    protected void  sdkPay(String orderId, String amount, String productId, String productName,
                           String serverId, String serverName, String roleId, String roleName, String roleLevel, String extraParam)
    {
    }

    protected void sdkPay(String paramsString) {

    }
    /**
     * A Timer thread re-hides the virtual buttons one second later, posting through mHandler so
     * the call runs on the UI thread. Before login completes, LittleHelper is told of the logout
     * directly; afterwards the sdkLogout hook decides.
     */
    public void logout() {
        Log.i("BaseAppActivity","logout");
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideVirtualButton();
                    }
                });
            }
        }, 1000);
        Log.i("BaseAppActivity","logout");
        if (!isSdkLogin())
        {
            mLittleHelper.logoutCallback();
        }
        else
        {
            sdkLogout();
        }
    }

    protected void sdkLogout() {
    }

    public void statisCreateRole(String roleId, String roleLevel, String roleName, String roleCreateTime,
                                 String serverId, String serverName, String battlePoint, String vipLevel) {
        if (!isSdkLogin())
        {
            return;
        }
        sdkStatisCreateRole(roleId, roleLevel, roleName, roleCreateTime,
                serverId, serverName, battlePoint, vipLevel);
    }

    protected void sdkStatisCreateRole(String roleId, String roleLevel, String roleName, String roleCreateTime,
                                       String serverId, String serverName, String battlePoint, String vipLevel) {

    }

    public void statisLogin(String roleId, String roleLevel, String roleName, String roleCreateTime,
                            String serverId, String serverName, String battlePoint, String vipLevel) {
        if (!isSdkLogin())
        {
            return;
        }
        sdkStatisLogin(roleId, roleLevel, roleName, roleCreateTime,
                serverId, serverName, battlePoint, vipLevel);
    }
    protected void sdkStatisLogin(String roleId, String roleLevel, String roleName, String roleCreateTime,
                                String serverId, String serverName, String battlePoint, String vipLevel) {

    }

    /**
     * Unlike the other statistics calls, this one forwards without checking the login state.
     */
    public void statisCommon(String paramsString) {
        sdkStatisCommon(paramsString);
    }

    protected void sdkStatisCommon(String paramsString) {

    }

    public void statisLevelup(String roleId, String roleLevel, String roleName, String roleCreateTime,
                              String serverId, String serverName, String battlePoint, String vipLevel) {
        if (!isSdkLogin())
        {
            return;
        }
        sdkStatisLevelup(roleId, roleLevel, roleName, roleCreateTime, serverId, serverName, battlePoint, vipLevel);
    }

    protected void sdkStatisLevelup(String roleId, String roleLevel, String roleName, String roleCreateTime,
                                    String serverId, String serverName, String battlePoint, String vipLevel) {

    }

    /**
     * Re-hides the virtual buttons one second later, the same way as logout, then hands the exit
     * flow to sdkGameExit.
     */
    public void gameExit() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideVirtualButton();
                    }
                });
            }
        }, 1000);
        sdkGameExit();
    }

    /**
     * The default shows a confirmation dialog on the main thread: confirming finishes the activity
     * and kills the process, and cancelling only re-hides the virtual buttons.
     */
    protected void sdkGameExit() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(BaseAppActivity.this);

                dialog.setTitle("提示！");
                dialog.setMessage("你是否要退出游戏");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseAppActivity.this.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }

                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideVirtualButton();
                    }

                });
                dialog.create();
                dialog.show();
            }
        });
    }

    public void sendGameStage(int stageId) {
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mOrientationListener != null)
            mOrientationListener.disable();
        if (mBatteryReceiver != null)
            unregisterReceiver(mBatteryReceiver);
    }

    /**
     * The base class reports false; a subclass can override it.
     */
    public boolean isRealName(){
        return false;
    }

    //电量
    BatteryReceiver mBatteryReceiver;

    private void batteryListener(){
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        mBatteryReceiver = new BatteryReceiver();
        // The receiver is kept in a field so onDestroy can unregister it; the battery-changed
        // broadcast is sticky, so a reading arrives right after registration.
        registerReceiver(mBatteryReceiver, ifilter);
    }

    /**
     * The try block covers only posting to the UI thread; the clipboard write itself runs later
     * inside the Runnable.
     */
    public void copyToClipboard(final String text) {
        try {
            Runnable copyRunnable = new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied Text", text);

                    clipboard.setPrimaryClip(clip);
                }
            };

            runOnUiThread(copyRunnable);


        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts each battery broadcast into a 0 to 1 fraction for LittleHelper.
     */
    class BatteryReceiver extends BroadcastReceiver {
        public BatteryReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String  action= intent.getAction();
            if(Intent.ACTION_BATTERY_CHANGED.equals(action))
            {
                int level= intent.getIntExtra("level", 0);
                int scale= intent.getIntExtra("scale", 100);
                // Casting level to float before dividing avoids integer division; level 45 with
                // scale 100 gives 0.45 rather than 0.
                float curBattery =(float) level/scale;
                mLittleHelper.setBattleryPower(curBattery);
            }
        }
    }

    OrientationEventListener mOrientationListener;

    private void orientationListener(){
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL){
            @Override
            public void onOrientationChanged(int orientation){
                // Sensor degrees 260 to 280 map to 1 and 80 to 100 map to 2; any other reading,
                // including the unknown value -1, maps to 0 and is ignored, so the last state
                // holds between the bands. For example, 270 when the state is already 1 does
                // nothing, while 90 switches it to 2 and notifies LittleHelper.
                int orien = 0;
                if ((orientation >= 260) && (orientation <= 280)){
                    orien = 1;
                }else if (orientation >= 80 && orientation <= 100){
                    orien = 2;
                }
                if (orien != 0 && orien != mStatusBarOrientation)
                {
                    Log.i("zwjzwj","statusBarOrientation changed to "+orien);
                    mStatusBarOrientation = orien;
                    // LittleHelper is notified on the GL thread, not the sensor callback thread.
                    runOnGLThread(new Runnable(){
                        @Override
                        public void run(){
                            mLittleHelper.statusBarOrientationChanged();
                        }
                    });
                }
            }
        };
        // On devices without a usable sensor the listener stays disabled, and the orientation
        // remains at its initial 1.
        if (mOrientationListener.canDetectOrientation()){
            Log.v("zwjzwj","Can detect orientation");
            mOrientationListener.enable();
        } else{
            Log.v("zwjzwj","Cannot detect orientation");
            mOrientationListener.disable();
        }
    }
    
    public int getStatusBarOrientation()
    {
        return mStatusBarOrientation;
    }

    /**
     * The display mode is applied before the notch is queried, so the result describes the screen
     * as the game will use it.
     */
    public void notchSupport() {
        // 设置竖向显示区域包括刘海屏
        notchScreenManager.setDisplayInNotch(this);
        refreshNotchInfo();
    }

    private void refreshNotchInfo() {
        // 获取刘海屏信息
        notchScreenManager.getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                Log.i("zwjzwj", "Is this screen notch? " + notchScreenInfo.hasNotch);
                mHasNotch = notchScreenInfo.hasNotch;
                Log.i("zwjzwj", "set mHasNotch" + mHasNotch);
                // Reset before the loop so a device without a notch reports 0. Each rectangle
                // overwrites the value, so the last rectangle's width wins; for example, left 400
                // and right 680 give 280.
                mNotchPadding = 0;
                if ( notchScreenInfo.hasNotch ) {
                    for ( Rect rect : notchScreenInfo.notchRects ) {
                        Log.i("zwjzwj", String.format("notch screen Rect =  {l:%d,r:%d,b:%d,t:%d}", rect.left, rect.right, rect.bottom, rect.top));
                        mNotchPadding = Math.abs(rect.left-rect.right);
                        Log.i("zwjzwj", "set mNotchPadding:"+mNotchPadding);
                    }
                }
            }
        });
    }

    /**
     * Reports false until the notch callback has delivered its result.
     */
    public boolean hasNotch() {
        Log.i("zwjzwj", "get mHasNotch" + mHasNotch);
        return mHasNotch;
    }

    public int getNotchPadding() {
        Log.i("zwjzwj", "get mNotchPadding" + mNotchPadding);
        return mNotchPadding;
    }

    /**
     * 穿山甲
     */
    protected void chuanshanjiaInit() {

    }

    /**
     * 观看激励视频
     */
    public void watchRewardedVideoAd(String slotId, String userId, String extra) {

    }

}
