package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's UnityPlayer (the host engine, not rebuilt here): only the field that
 * UnityUtil reads. The game sets it; it is compiled for the build but kept out of the jar.
 */
public class UnityPlayer {
	public static Activity currentActivity;
}
