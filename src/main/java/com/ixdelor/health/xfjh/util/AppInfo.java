/*
 * Static helpers that read this app's version from the package manager, build a device model
 * string, check a phone number's shape and pad or cut a money string to two decimals, each working
 * alone with no shared state.
 */
package com.ixdelor.health.xfjh.util;

import android.os.Build;

import com.ixdelor.health.xfjh.HealthApplication;

public class AppInfo {

    /**
     * 获取应用版本名
     */
    public static String getVersionName() {
        // Any failure in the package lookup is logged and turned into a null return, so callers
        // must handle null.
        try {
            return HealthApplication.getInstance().getPackageManager()
                    .getPackageInfo(HealthApplication.getInstance()
                            .getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取应用版本代码
     */
    public static String getVersionCode() {
        try {
            // Appending the empty string turns the integer version code into text.
            return HealthApplication.getInstance().getPackageManager()
                    .getPackageInfo(HealthApplication.getInstance()
                            .getPackageName(), 0).versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取设备标识
     */
    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + android.os.Build.BRAND + " "
                + android.os.Build.MODEL;
    }

    public static boolean isPhoneNumber(String tel) {
        // Only the length and the first character are checked, so any 11-character string starting
        // with '1' passes; a null argument throws on length().
        return tel.length() == 11 && tel.startsWith("1");
    }

    /**
     * 金额显示2位小数
     */
    public static String formatMoney(String money) {
        // len minus the index of the dot is the number of characters from the dot to the end,
        // which picks the branch.
        int len = money.length();
        int index = money.indexOf(".");
        if (index < 0) {
            // No dot at all, so "5" becomes "5.00".
            money += ".00";
        } else if (len - index == 2) {
            // One digit after the dot, so "5.5" becomes "5.50".
            money += "0";
        } else if (len - index == 3) {
            money += "";
        } else if(len - index > 3){
        	// More than two decimals are cut, not rounded: "5.555" becomes "5.55".
        	money = money.substring(0, index+3);
        }else{
        	money = "";
        }
        return money;
    }
}
