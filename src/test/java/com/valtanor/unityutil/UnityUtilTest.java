/*
 * Checks that UnityUtil.InfoAvailable reads free memory through the activity that Unity sets, and
 * that it reports the result in whole megabytes.
 */
package com.valtanor.unityutil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Free memory. */
@RunWith(RobolectricTestRunner.class)
public class UnityUtilTest {

	@Test
	public void availableMemoryIsGivenInWholeMegabytes() {
		// The game's part: Unity sets its current activity.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).get();
		ActivityManager am = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// 1572864 bytes is 1.5 MB. The result of 1 shows that the fraction is dropped, not rounded
		// up.
		info.availMem = 1572864L;
		shadowOf(am).setMemoryInfo(info);
		assertEquals(1, new UnityUtil().InfoAvailable());

		// 512 × 1024 × 1024 bytes gives exactly 512.
		info.availMem = 512L * 1024 * 1024;
		shadowOf(am).setMemoryInfo(info);
		assertEquals(512, new UnityUtil().InfoAvailable());
	}
}
