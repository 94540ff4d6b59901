/*
 * Serialises runtime permission requests so that only one ActivityPermission screen is started at
 * a time. check() answers at once when PermissionUtils reports no runtime check is needed or every
 * permission is already held; otherwise it queues the item with its listener and starts it only if
 * no request is current. mCurPermissionRequestWrapper marks the request on screen. The finished
 * listener registered with ActivityPermission polls the queue to start the next request, or clears
 * the marker when the queue is empty. The singleton also fills PERMISSION_MAP with a hint string
 * for each listed permission.
 */
package com.calrovel.game.sdk.util.permissiondispatcher;

import android.Manifest;
import android.content.Context;

import com.calrovel.game.sdk.activity.permission.ActivityPermission;
import com.daldara.game.common.util.UtilResources;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import junit.framework.Assert;

/**
 * 运行时权限申请类
 *
 */
public class CheckPermission {
    @SuppressWarnings("UnusedDeclaration")
    private static final String TAG = "CheckPermission";
    /**
     * Created lazily by instance(), and only the first caller's context is used, through its
     * application context.
     */
    private static CheckPermission sInstance;


    /**
     * Static but filled only by the constructor, so it stays empty until instance() has run once;
     * several permissions share one hint, e.g. READ_CALENDAR and WRITE_CALENDAR both map to the
     * calendar hint.
     */
    public static final HashMap<String, String> PERMISSION_MAP = new HashMap<>();

    private final Context mContext;
    /**
     * Null means no request is on screen, which is what lets check() start a queued item
     * immediately.
     */
    private PermissionRequestWrapper mCurPermissionRequestWrapper;
    /**
     * Holds the requests waiting behind the current one, in arrival order.
     */
    private Queue<PermissionRequestWrapper> mPermissionRequestWrappers;


    /**
     * Runs when a request finishes: the next waiting wrapper becomes current and is started, and
     * the return value tells the caller whether another request is now running.
     */
    private ActivityPermission.OnPermissionRequestFinishedListener mOnPermissionRequestFinishedListener = new ActivityPermission.OnPermissionRequestFinishedListener() {
        @Override
        public boolean onPermissionRequestFinishedAndCheckNext(String[] permissions) {
            // An empty queue yields null here, which also clears the on-screen marker.
            mCurPermissionRequestWrapper = mPermissionRequestWrappers.poll();
            if (mCurPermissionRequestWrapper != null) {
                requestPermissions(mCurPermissionRequestWrapper);
            }
            return mCurPermissionRequestWrapper != null;
        }
    };

    private CheckPermission(Context context) {
        mPermissionRequestWrappers = new ConcurrentLinkedQueue<>();
        // Kept as the application context so the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();

        // The resource lookups need mContext, which is why the map is filled here and not in a
        // static block.
        PERMISSION_MAP.put(Manifest.permission.READ_CALENDAR, mContext.getString(UtilResources.getStringId("qy_permission_hint_calendar")));
        PERMISSION_MAP.put(Manifest.permission.WRITE_CALENDAR, mContext.getString(UtilResources.getStringId("qy_permission_hint_calendar")));
        PERMISSION_MAP.put(Manifest.permission.CAMERA, mContext.getString(UtilResources.getStringId("qy_permission_hint_camera")));
        PERMISSION_MAP.put(Manifest.permission.READ_CONTACTS, mContext.getString(UtilResources.getStringId("qy_permission_hint_contacts")));
        PERMISSION_MAP.put(Manifest.permission.WRITE_CONTACTS, mContext.getString(UtilResources.getStringId("qy_permission_hint_contacts")));
        PERMISSION_MAP.put(Manifest.permission.GET_ACCOUNTS, mContext.getString(UtilResources.getStringId("qy_permission_hint_contacts")));
        PERMISSION_MAP.put(Manifest.permission.ACCESS_FINE_LOCATION, mContext.getString(UtilResources.getStringId("qy_permission_hint_location")));
        PERMISSION_MAP.put(Manifest.permission.ACCESS_COARSE_LOCATION, mContext.getString(UtilResources.getStringId("qy_permission_hint_location")));
        PERMISSION_MAP.put(Manifest.permission.RECORD_AUDIO, mContext.getString(UtilResources.getStringId("qy_permission_hint_microphone")));
        PERMISSION_MAP.put(Manifest.permission.READ_PHONE_STATE, mContext.getString(UtilResources.getStringId("qy_permission_hint_phone")));
        PERMISSION_MAP.put(Manifest.permission.CALL_PHONE, mContext.getString(UtilResources.getStringId("qy_permission_hint_phone")));
        PERMISSION_MAP.put(Manifest.permission.READ_CALL_LOG, mContext.getString(UtilResources.getStringId("qy_permission_hint_phone")));
        PERMISSION_MAP.put(Manifest.permission.WRITE_CALL_LOG, mContext.getString(UtilResources.getStringId("qy_permission_hint_phone")));
        PERMISSION_MAP.put(Manifest.permission.ADD_VOICEMAIL, mContext.getString(UtilResources.getStringId("qy_permission_hint_phone")));
        PERMISSION_MAP.put(Manifest.permission.USE_SIP, mContext.getString(UtilResources.getStringId("qy_permission_hint_phone")));
        PERMISSION_MAP.put(Manifest.permission.PROCESS_OUTGOING_CALLS, mContext.getString(UtilResources.getStringId("qy_permission_hint_phone")));
        PERMISSION_MAP.put(Manifest.permission.BODY_SENSORS, mContext.getString(UtilResources.getStringId("qy_permission_hint_sensors")));
        PERMISSION_MAP.put(Manifest.permission.SEND_SMS, mContext.getString(UtilResources.getStringId("qy_permission_hint_sms")));
        PERMISSION_MAP.put(Manifest.permission.RECEIVE_SMS, mContext.getString(UtilResources.getStringId("qy_permission_hint_sms")));
        PERMISSION_MAP.put(Manifest.permission.READ_SMS, mContext.getString(UtilResources.getStringId("qy_permission_hint_sms")));
        PERMISSION_MAP.put(Manifest.permission.RECEIVE_WAP_PUSH, mContext.getString(UtilResources.getStringId("qy_permission_hint_sms")));
        PERMISSION_MAP.put(Manifest.permission.RECEIVE_SMS, mContext.getString(UtilResources.getStringId("qy_permission_hint_sms")));
        PERMISSION_MAP.put(Manifest.permission.READ_EXTERNAL_STORAGE, mContext.getString(UtilResources.getStringId("qy_permission_hint_storage")));
        PERMISSION_MAP.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, mContext.getString(UtilResources.getStringId("qy_permission_hint_storage")));
        PERMISSION_MAP.put(Manifest.permission.WRITE_SETTINGS, mContext.getString(UtilResources.getStringId("qy_permission_hint_write_setting")));
        PERMISSION_MAP.put(Manifest.permission.SYSTEM_ALERT_WINDOW, mContext.getString(UtilResources.getStringId("qy_permission_hint_sys_alert_window")));

        // Registered once, because the constructor runs only when the first instance is created.
        ActivityPermission.setOnPermissionRequestFinishedListener(mOnPermissionRequestFinishedListener);
    }

    /**
     * 初始化，建议在application中初始化
     *
     * @param context context
     */
    public static CheckPermission instance(Context context) {
        // Double-checked: the unlocked test skips locking once the instance exists, and the locked
        // test stops two threads from both constructing it.
        if (sInstance == null) {
            synchronized (CheckPermission.class) {
                if (sInstance == null) {
                    sInstance = new CheckPermission(context);
                }
            }
        }
        return sInstance;
    }


    /**
     * 检测权限
     *
     * @param permissionItem     PermissionItem
     * @param permissionListener PermissionListener
     */
    public void check(PermissionItem permissionItem, PermissionListener permissionListener) {
        // A null item or listener ends the call without any callback.
        if (permissionItem == null) return;
        if (permissionListener == null) return;

        // In this branch the result is reported before check() returns, while queued requests
        // report later.
        if (!PermissionUtils.isOverMarshmallow() || PermissionUtils.hasSelfPermissions(
                mContext, permissionItem.permissions)) {
            // Besides notifying the listener, this polls the queue when no request is on screen.
            onPermissionGranted(permissionItem, permissionListener);
        } else {
            // Example: two checks that both need permissions arrive together; the first is polled
            // straight back out and started, and the second waits until the finished listener
            // polls it.
            mPermissionRequestWrappers.add(new PermissionRequestWrapper(permissionItem, permissionListener));
            if (mCurPermissionRequestWrapper == null) {
                mCurPermissionRequestWrapper = mPermissionRequestWrappers.poll();
                requestPermissions(mCurPermissionRequestWrapper);
            }
        }
    }

    /**
     * Pairs an item with the listener that must receive its result while it waits in the queue.
     */
    class PermissionRequestWrapper {

        public PermissionRequestWrapper(PermissionItem permissionItem, PermissionListener permissionListener) {
            this.permissionItem = permissionItem;
            this.permissionListener = permissionListener;
        }

        PermissionItem permissionItem;
        PermissionListener permissionListener;
    }

    /**
     * Passes the item's rationale, settings and denial texts, plus the caller's listener, straight
     * to ActivityPermission.start using the application context.
     */
    private void requestPermissions(PermissionRequestWrapper permissionRequestWrapper) {
        PermissionItem permissionItem = permissionRequestWrapper.permissionItem;
        PermissionListener permissionListener = permissionRequestWrapper.permissionListener;
        ActivityPermission.start(mContext, permissionItem.permissions, permissionItem.rationalMessage, permissionItem.rationalButton, permissionItem.needGotoSetting, permissionItem.settingText, permissionItem.deniedMessage, permissionItem.deniedButton, permissionListener);
    }

    private void onPermissionGranted(PermissionItem permissionItem, PermissionListener
            permissionListener) {
        // A null item throws junit's AssertionFailedError instead of being ignored.
        Assert.assertNotNull(permissionItem);
        if (permissionListener != null) {
            permissionListener.permissionGranted();
        }
        // A request on screen advances the queue itself when it finishes.
        if (mCurPermissionRequestWrapper == null) {
            mOnPermissionRequestFinishedListener.onPermissionRequestFinishedAndCheckNext(permissionItem.permissions);
        }
    }

    /**
     * Unlike onPermissionGranted, this always advances the queue after notifying, whatever request
     * is current.
     */
    private void onPermissionDenied(PermissionItem permissionItem, PermissionListener
            permissionListener) {
        Assert.assertNotNull(permissionItem);
        if (permissionListener != null) {
            permissionListener.permissionDenied();
        }
        mOnPermissionRequestFinishedListener.onPermissionRequestFinishedAndCheckNext(permissionItem.permissions);
    }

}
