// Stand-in for WeChat's pay request, with the fields WXPlay fills from the pay center's prepay answer.
package com.tencent.mm.opensdk.openapi;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    /** A request WeChat would take: every field filled. */
    public boolean checkArgs() {
        String[] fields = {appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign};
        for (String field : fields) {
            if (field == null || field.length() == 0) {
                return false;
            }
        }
        return true;
    }
}
