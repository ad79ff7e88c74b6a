/*
 * Stand-in for the outside hook com.savegame.SavesRestoringPortable that GameCenterActivity.onCreate
 * calls (a save restorer injected into a repackaged game, served by no registry): does nothing.
 */
package com.savegame;

import android.content.Context;

public class SavesRestoringPortable {
    public static void DoSmth(Context context) {
    }
}
