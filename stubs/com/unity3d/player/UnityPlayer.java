/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here). UnitySendMessage
 * logs each message under the tag "Unity" as "object.method(message)", so that the example and
 * the tests can read what the game would have received.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
