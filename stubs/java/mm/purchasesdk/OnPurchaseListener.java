// Stand-in for China Mobile MM's purchase SDK listener (called members only).
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
    void onAfterApply();

    void onAfterDownload();

    void onBeforeApply();

    void onBeforeDownload();

    void onBillingFinish(String code, HashMap<String, Object> arg);

    void onInitFinish(String code);

    void onQueryFinish(String code, HashMap<String, Object> arg);

    void onUnsubscribeFinish(String code);
}
