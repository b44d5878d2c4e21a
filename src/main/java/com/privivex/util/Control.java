/*
 * Holds process-wide billing switches and settings in static fields, with getters that apply
 * device-based defaults until a setter overrides them. Most boolean switches pair with a default
 * flag: while the flag is true, the getter turns the switch off when DeviceUtil.getOperator()
 * reports "unknow". The matching setter stores the value and clears the flag, so later reads
 * return it unchanged. init loads ServerControl, starts Network and opens the "control_region"
 * preferences used by getRegion and setRegion. The class also maps SIM numbers to province codes
 * and checks them against a fixed province list.
 */
package com.privivex.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;

import com.ixderia.sgsdkproject.sgtool.SGLog;

import java.io.File;

public class Control {

    private static boolean accectNetwork = true;// 是否接受网络
    static int buttonCtrl = 3;// 按钮控制
    static boolean defaultBtn = true;// 默认按钮控制
    static boolean priceCtrl = true;// 是否提示计费
    static boolean defaultClew = true;// 默认提示计费
    static boolean roleCtrl = true;// 角色创建
    static boolean defaultRole = true;// 默认角色创建
    static boolean enterGmCtrl = true; // 进入游戏计费
    static boolean defaultStart = true;// 默认进入游戏
    static boolean endGmCtrl = true;// 结束游戏计费
    static boolean defaultFail = true;// 默认结束游戏
    static boolean diamondCtrl = true;// 购买钻石
    static boolean defaultDiamond = true;// 默认钻石
    static boolean beijingCtrl = true; // 北京计费
    static String ydCtrl = "mm";// 移动通道控制 默认MM
    static String dxCtrl = "ayx";// 默认电信通道

    // 控制二次确认的配置项
    private static boolean secondConfirm = true;// 是否启动二次确认
    private static boolean roleGfCtrl = true;// 角色领取礼费
    private static boolean defaultRoleGf = true;// 默认角色领取礼费
    private static final String[] arrProvinces = {"河北", "河南", "江西", "宁夏", "山东",
            "山西", "陕西", "新疆"};
    private static String ipAddress = "";
    private static String provincesId = "";
    private static boolean subscribe = false;
    /**
     * Null until init runs; only the first init assigns it, so later calls keep the first
     * activity's preferences.
     */
    static SharedPreferences sp;

    public static void init(Activity activity) {
        try {
            // Failures here and in Network.init are swallowed, so init always goes on to open the
            // preferences.
            ServerControl.getInstance(activity);//读取配置文件
        } catch (Exception e) {
            SGLog.e("read ServerConfi error");
        }

        try {
            Network.init();//网络初始化
        } catch (Exception e) {
        }

        if (sp == null)
            sp = activity.getSharedPreferences("control_region", Context.MODE_PRIVATE);
    }

    public static void release() {
        Network.release();
    }

    public static boolean isAccectNetwork() {
        return accectNetwork;
    }

    public static void setAccectNetwork(boolean isAccectNetwork) {
        accectNetwork = isAccectNetwork;
    }

    /**
     * Starts at 3; while defaultBtn is true, a "chinatele" or "chinaunicom" operator writes 1 into
     * the field. The huawei channel forces 3 on every read, even after setButtonCtrl.
     */
    public static int getButtonCtrl() {
        if (defaultBtn) {
            String operator = DeviceUtil.getOperator();
            if (operator.equals("chinatele") || operator.equals("chinaunicom"))
                buttonCtrl = 1;
        }
        if (SmsConstants.CHANNEL.equals("huawei"))
            buttonCtrl = 3;
        return buttonCtrl;
    }

    public static void setButtonCtrl(int buttonCtrl) {
        // Out-of-range values collapse to 1, e.g. 0 or 4 become 1 while 2 stays 2; clearing
        // defaultBtn stops the operator rule in getButtonCtrl.
        Control.buttonCtrl = buttonCtrl < 1 || buttonCtrl > 3 ? 1 : buttonCtrl;
        defaultBtn = false;
    }

    public static String getYDCtrl() {
        // A null stored by setYDCtrl reads back as "mm", but the field itself stays null.
        return ydCtrl != null ? ydCtrl : "mm";
    }

    public static void setYDCtrl(String ydCtrl) {
        Control.ydCtrl = ydCtrl;
    }

    public static String getDXCtrl() {
        return dxCtrl != null ? dxCtrl : "ayx";
    }

    public static void setDXCtrl(String dxCtrl) {
        Control.dxCtrl = dxCtrl;
    }

    public static void setSecondConfirm(boolean value) {
        secondConfirm = value;
    }

    public static boolean getSecondConfirm() {
        return secondConfirm;
    }

    public static boolean getPriceCtrl() {
        // The false written here persists: if the operator later reads differently, this still
        // returns false until setPriceCtrl stores a value. The same holds for the role, enter,
        // end, diamond and gift getters below.
        if (defaultClew && DeviceUtil.getOperator().equals("unknow"))
            priceCtrl = false;
        return priceCtrl;
    }

    public static void setPriceCtrl(boolean priceCtrl) {
        Control.priceCtrl = priceCtrl;
        defaultClew = false;
    }

    public static boolean getRoleCtrl() {
        if (defaultRole && DeviceUtil.getOperator().equals("unknow"))
            roleCtrl = false;
        return roleCtrl;
    }

    public static void setRoleCtrl(boolean roleCtrl) {
        Control.roleCtrl = roleCtrl;
        defaultRole = false;
    }

    public static boolean getEnterGmCtrl() {
        if (defaultStart && DeviceUtil.getOperator().equals("unknow"))
            enterGmCtrl = false;
        return enterGmCtrl;
    }

    public static void setEnterGmCtrl(boolean enterGmCtrl) {
        Control.enterGmCtrl = enterGmCtrl;
        defaultStart = false;
    }

    public static boolean getEndGmCtrl() {
        if (defaultFail && DeviceUtil.getOperator().equals("unknow"))
            endGmCtrl = false;
        return endGmCtrl;
    }

    public static void setEndGmCtrl(boolean endGmCtrl) {
        Control.endGmCtrl = endGmCtrl;
        defaultFail = false;
    }

    public static boolean getDiamondCtrl() {
        if (defaultDiamond && DeviceUtil.getOperator().equals("unknow"))
            diamondCtrl = false;
        return diamondCtrl;
    }

    public static void setDiamondCtrl(boolean diamondCtrl) {
        Control.diamondCtrl = diamondCtrl;
        defaultDiamond = false;
    }

    public static boolean getBeijingCtrl() {
        // No operator default applies to this switch; it stays true until setBeijingCtrl changes
        // it.
        return beijingCtrl;
    }

    public static void setBeijingCtrl(boolean beijingCtrl) {
        Control.beijingCtrl = beijingCtrl;
    }

    /**
     * 获取角色领取礼费计费开关
     */
    public static boolean getRoleGfCtrl() {
        if (defaultRoleGf && DeviceUtil.getOperator().equals("unknow"))
            roleGfCtrl = false;
        return roleGfCtrl;
    }

    /**
     * 设置角色领取礼费计费开关
     */
    public static void setRoleGfCtrl(boolean roleGfCtrl) {
        Control.roleGfCtrl = roleGfCtrl;
        defaultRoleGf = false;
    }

    /**
     * 判断配置文件是否存在
     *
     * @return true-存在，false-不存在
     */
    public static boolean isDebugBeijing() {
        // True only when the dated file lies directly under the external storage root; with no
        // storage, getSDPath gives "" and the path becomes the separator plus the file name.
        String path = getSDPath() + File.separator + "sg_fee_config_20160106.dat";
        File file = new File(path);
        if (file != null && file.exists())
            return true;
        return false;
    }

    /**
     * 获取SD卡路径
     */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdcardExist = false;
        try {
            // When storage is not mounted, sdDir stays null and the method returns "".
            sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
            if (sdcardExist)
                sdDir = Environment.getExternalStorageDirectory();

            if (sdDir == null)
                return "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sdDir.toString();
    }

    public static Bundle getControlInfo() {
        // Copies the fields directly rather than calling the getters, so operator-based defaults
        // appear only if a getter already ran. The gift switch goes out under the key
        // "roleGiftCtrl".
        Bundle bd = new Bundle();
        bd.putString("cmd", "control");
        bd.putInt("buttonCtrl", buttonCtrl);
        bd.putBoolean("priceCtrl", priceCtrl);
        bd.putBoolean("roleCtrl", roleCtrl);
        bd.putBoolean("enterGmCtrl", enterGmCtrl);
        bd.putBoolean("endGmCtrl", endGmCtrl);
        bd.putBoolean("diamondCtrl", diamondCtrl);
        bd.putBoolean("roleGiftCtrl", roleGfCtrl);// 角色领取礼费
        bd.putString("operator", DeviceUtil.getOperator());
        return bd;
    }

    /**
     * 根据SIM卡号返回省份编号
     *
     * @param sim
     */
    public static String getProvincesNumber(String sim) {
        String p_id = "";
        // Needs more than 13 characters. Prefixes 898600 and 898602 take indexes 8–9, 898601 and
        // 898603 take indexes 11–12, and any other prefix gives "". Example: "89860012345678901"
        // yields "34".
        if (sim != null && !"".equals(sim) && sim.length() > 13) {
            String head6 = sim.substring(0, 6);
            if ("898600".equals(head6) || "898602".equals(head6))
                p_id = sim.substring(8, 10);
            else if ("898601".equals(head6) || "898603".equals(head6))
                p_id = sim.substring(11, 13);
        }
        return p_id;
    }

    /**
     * 判断省份是否在列表中
     *
     * @param sim
     */
    public static boolean matchingProvinces(String sim) {
        boolean flag = false;
        String pid = getProvincesNumber(sim);
        if (pid == null || pid.length() == 0) {
            return flag;
        }
        // Each listed name is converted with Convert.provincesNameToCode and compared with the
        // SIM's code; the first match ends the scan.
        for (String province : arrProvinces) {
            if (pid.equals(Convert.provincesNameToCode(province))) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public static void setIPAddress(String str) {
        ipAddress = str;
    }

    public static String getIPAddress() {
        return ipAddress;
    }

    public static void setProvincesId(String str) {
        provincesId = str;
    }

    public static String getProvincesId() {
        return provincesId;
    }

    public static boolean isSubscribe() {
        return subscribe;
    }

    public static void setSubscribe(boolean subscribe) {
        Control.subscribe = subscribe;
    }

    /**
     * 获取地区
     */
    public static String getRegion() {
        String region = "";
        // Before init, sp is null and the region is "".
        if (sp != null) {
            region = sp.getString("region", "");
        }
        return region;
    }

    /**
     * 保存地区
     *
     * @param region
     */
    public static void setRegion(String region) {
        // Null or empty regions are ignored, as is any call before init; commit writes
        // synchronously and its result is only logged.
        if (sp != null && region != null && !region.isEmpty()) {
            boolean ret = sp.edit().putString("region", region).commit();
            SGLog.i("SGSMS", "region commit:" + ret);
        }
    }
}
