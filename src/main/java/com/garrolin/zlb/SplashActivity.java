/*
 * Splash activity that inherits all behavior from BaseSplashActivity unchanged.
 */
package com.garrolin.zlb;

import com.quavivan.sdk.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity {

}
