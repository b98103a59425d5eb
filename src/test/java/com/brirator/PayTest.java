package com.brirator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.entity.SdkPaymentInfo;
import com.brirator.example.ExampleGameActivity;
import com.brirator.firebase.FirebaseRemoteConfigHelper;
import com.brirator.googlepay.helper.BillingHelper;
import com.brirator.googlepay.util.PurchaseHistoryTool;
import com.brirator.sdk.LySDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * Google Play payments: the goods come from the backend, the order from the backend, the purchase
 * from the store and its verification from the backend; each stage's failure reaches the game
 * with that stage's code. A purchase whose verification failed is verified again on the next
 * resume, and the role's verified orders come back from the order history.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * gameExt repeats the order id; amount and currency are always 0.99 USD.
     */
    static SdkPaymentInfo product(String productCode, String gameOrderId) {
        return new SdkPaymentInfo.Builder().productCode(productCode).gameOrderId(gameOrderId)
                .gameExt(gameOrderId).amount("0.99").currency("USD").build();
    }

    /**
     * Waits for the latest onPay callback that names this order, so an earlier order's result is
     * not taken for it.
     */
    static String pay(ExampleGameActivity game, String productCode, String gameOrderId) throws InterruptedException {
        LySDKManager.getInstance().pay(game, product(productCode, gameOrderId), "googlepay");
        String[] result = new String[1];
        Host.await("the pay result of " + gameOrderId, () -> (result[0] = Host.last("onPay")) != null && result[0].contains(" " + gameOrderId));
        return result[0];
    }

    static RoleInfo role(String roleId) {
        // The platform uid is the second word of the last onLogin callback, e.g. "onLogin U1"
        // gives "U1".
        return new RoleInfo.Builder().platformUId(Host.last("onLogin").split(" ")[1]).serverId("s1").serverName("One")
                .roleId(roleId).roleName("Hero").build();
    }

    @Test
    public void payStagesReachTheGame() throws Exception {
        ExampleGameActivity game = Host.startGame();
        GoogleLoginTest.installPlayServices();
        // The goods have loaded once the monthly VIP product is known as a subscription.
        Host.await("the goods", () -> BillingClient.SkuType.SUBS.equals(BillingHelper.getInstance().getSkuType("com.brirator.vip.month")));

        // no role: refused before any order
        LySDKManager.getInstance().pay(game, product("gem_60", "G0"), "googlepay");
        // No callback is expected, so the test sleeps, drains the main looper and then checks that
        // none came.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, Host.last("onPay"));

        LySDKManager.getInstance().updateRoleInfo(role("r1"));
        // Until setStandInPays(true), the store's purchase ends as a user cancel.
        assertEquals("onPayFail G1 10700 Payment was cancelled by the user!", pay(game, "gem_60", "G1"));

        BillingClient.setStandInPays(true);
        assertEquals("onPaySuccess G2", pay(game, "gem_60", "G2"));
        // A verified purchase leaves no in-app purchase listed in the store.
        assertTrue(BillingClient.newBuilder(game).build().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());

        assertEquals("onPayFail G3 10400 no such product", pay(game, "nope", "G3"));

        // the verification is refused: the backend never saw this request as it was signed
        Host.tamperingProxy(18084, "/orderVerify", true, false);
        FirebaseRemoteConfigHelper.getInstance().setDefaults(Collections.singletonMap("sdk_url_base_pay", "http://127.0.0.1:18084"));
        assertEquals("onPayFail G4 10401 signature error", pay(game, "gem_60", "G4"));

        // back on the real backend, the next resume verifies the kept purchase again
        FirebaseRemoteConfigHelper.getInstance().setDefaults(Collections.singletonMap("sdk_url_base_pay", "http://127.0.0.1:18080"));
        // The purchase whose verification failed is kept in the record: one order id.
        assertEquals(1, ((List<?>) PurchaseHistoryTool.getRecord().get("orderIds")).size());
        // The resume is what starts the second verification.
        Host.game.pause().resume();
        Host.await("the verification again", () -> ((List<?>) PurchaseHistoryTool.getRecord().get("orderIds")).isEmpty());
        LySDKManager.getInstance().queryHistoryOrder(game);
        Host.await("the orders", () -> Host.last("onQueryOrder") != null);
        // Two verified orders for the role: G2, and G4 after its second verification.
        assertEquals("onQueryOrderSuccess 2", Host.last("onQueryOrder"));
    }
}
