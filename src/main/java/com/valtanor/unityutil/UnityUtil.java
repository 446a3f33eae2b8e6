/*
 * Reports the device's available system memory to Unity code by querying Android's activity
 * manager through Unity's current activity.
 */
package com.valtanor.unityutil;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class UnityUtil {
    // Available system memory in megabytes.
    public long InfoAvailable() {
        MemoryInfo mi = new MemoryInfo();
        ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Integer division by 1024*1024 truncates, so 1,572,864 bytes yields 1.
        return mi.availMem / 1048576L;
    }
}
