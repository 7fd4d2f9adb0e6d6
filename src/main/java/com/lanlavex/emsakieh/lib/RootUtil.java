package com.lanlavex.emsakieh.lib;

import com.lanlelor.ramadan.MyApplication;

/**
 * The root check is MyApplication.isRooted(); this name points to it.
 */
public class RootUtil {
    public static boolean isDeviceRooted() {
        return MyApplication.isRooted();
    }
}
