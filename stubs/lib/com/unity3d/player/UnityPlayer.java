/*
 * Stand-in for the Unity engine's message entry. The engine is not rebuilt: a message for a
 * GameObject's method is written to the log under the tag "Unity", where tests and the example
 * read the replies.
 */
package com.unity3d.player;

import android.util.Log;

public final class UnityPlayer {
    public static void UnitySendMessage(String objectName, String methodName, String message) {
        Log.i("Unity", objectName + "." + methodName + ": " + message);
    }
}
