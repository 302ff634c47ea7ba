/*
 * Engine-based main activity that initializes the bridge singleton with itself before the engine's
 * own onCreate runs, and reports the horizontal design orientation.
 */
package com.garrolin.zlb;

import android.os.Bundle;

import com.mitalio.engine.EngineActivity;
import com.mitalio.engine.EngineRenderer;
import com.mitalio.jniHelper.MitalioBridge;

public class MainActivity extends EngineActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MitalioBridge.singleton().init(this, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected byte getDesignOrientation() {
        return EngineRenderer.DESIGN_ORIENTATION_H;
    }
}
