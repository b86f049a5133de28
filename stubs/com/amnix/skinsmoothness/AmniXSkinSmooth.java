// Stand-in for AmniXSkinSmooth (not served here): the app only takes the instance and never uses it.
package com.amnix.skinsmoothness;

public class AmniXSkinSmooth {
    private static final AmniXSkinSmooth instance = new AmniXSkinSmooth();

    private AmniXSkinSmooth() {
    }

    public static AmniXSkinSmooth getInstance() {
        return instance;
    }
}
