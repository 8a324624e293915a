/*
 * Stand-in for the Unity engine's player activity, which the game activity extends. The engine is
 * not rebuilt: this activity only shows an empty surface where Unity would render.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
