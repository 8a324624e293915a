/*
 * Switches from the init reply: which login, register and pay paths the server turned off, whether
 * ads are closed, whether Tap login is set up, and the float button's page, icon and on/off flag.
 */
package com.zc.jwxsdk;

public abstract class AdSwitches {
    public static int disableLoginByPassword;
    public static int disableReg;
    public static int disablePay;
    public static int adClosed;
    public static boolean tapEnabled;
    public static boolean floatEnabled;
    public static String floatUrl;
    public static String floatIcon;
}
