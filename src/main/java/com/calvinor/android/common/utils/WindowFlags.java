package com.calvinor.android.common.utils;

import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Define the known window layout flags.
 */
public final class WindowFlags {
    /**
     * Cached value of the flag FLAG_ROCKET_MENU_NOTIFY, or -1 before it is looked up.
     */
    private static int rocketMenuNotifyFlag = -1;

    /**
     * @return The flag FLAG_ROCKET_MENU_NOTIFY, or 0 when it is not available.
     */
    public static int getRocketMenuNotifyFlag() {
        // -1 means not looked up yet. A missing flag is cached as 0, so the reflection runs only
        // until a value is stored.
        if (rocketMenuNotifyFlag == -1) {
            try {
                Field field = WindowManager.LayoutParams.class
                        .getField("FLAG_ROCKET_MENU_NOTIFY");
                rocketMenuNotifyFlag = field.getInt(null);
            } catch (Throwable ex) {
                // Flag not available.
                rocketMenuNotifyFlag = 0;
            }
        }

        return rocketMenuNotifyFlag;
    }
}
