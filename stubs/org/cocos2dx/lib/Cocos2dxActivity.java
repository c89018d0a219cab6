package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's activity, which PSDevice.init takes. The engine is not here.
 */
public class Cocos2dxActivity extends Activity {
}
