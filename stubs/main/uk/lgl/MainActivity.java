/*
 * Stand-in for the outside hook uk.lgl.MainActivity that GameCenterActivity.onCreate calls
 * (code injected into a repackaged game, served by no registry): does nothing.
 */
package uk.lgl;

import android.content.Context;

public class MainActivity {
    public static void Start(Context context) {
    }
}
