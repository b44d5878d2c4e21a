// Stand-in for Umeng share settings.
package com.umeng.socialize;

public class Config {
    public static boolean isUmengSina = false;
    public static String shareType = "";
}
