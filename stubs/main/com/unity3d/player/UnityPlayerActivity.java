/*
 * Stand-in for Unity's UnityPlayerActivity (unity-classes.jar, shipped with the Unity editor and
 * served by no registry): a plain Activity, so that GameCenterActivity runs as the host's
 * launcher without the engine. No engine, no scene.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
