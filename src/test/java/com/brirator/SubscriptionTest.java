/*
 * Drives a subscription purchase through the example game and then a role switch, counting calls
 * to the verified-subscription listener. The test waits until the store reports
 * com.brirator.vip.month as a SUBS product and sets role r1 before paying. The listener's first
 * call follows the purchase, and its second follows the change to role r2. The last verified order
 * then keeps the purchase order id, carries the store goods id and a future expiry, and that id
 * appears in the SP_VERIFIEDSUBSORDERS preference.
 */
package com.brirator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.brirator.core.common.entity.VerifiedSubsOrder;
import com.brirator.core.common.util.SharedPreferencesUtils;
import com.brirator.example.ExampleGameActivity;
import com.brirator.googlepay.helper.BillingHelper;
import com.brirator.sdk.LySDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A bought subscription is verified and reported to the game; when the role changes, the store's
 * subscriptions are checked with the backend and the verified list, kept in preferences, is
 * updated.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Test
    public void subscriptionsAreVerifiedAndKept() throws Exception {
        ExampleGameActivity game = Host.startGame();
        GoogleLoginTest.installPlayServices();
        // Paying waits until the billing helper reports this store id as a subscription type.
        Host.await("the goods", () -> BillingClient.SkuType.SUBS.equals(BillingHelper.getInstance().getSkuType("com.brirator.vip.month")));
        AtomicInteger updates = new AtomicInteger();
        LySDKManager.getInstance().setVerifiedSubsOrderUpdateListener(updates::incrementAndGet);
        LySDKManager.getInstance().updateRoleInfo(PayTest.role("r1"));

        BillingClient.setStandInPays(true);
        assertEquals("onPaySuccess S1", PayTest.pay(game, "vip_month", "S1"));
        // Completion is marked by the listener count rather than a sleep: 1 after the purchase, 2
        // after the role change below.
        Host.await("the subscription update", () -> updates.get() == 1);
        List<VerifiedSubsOrder> orders = LySDKManager.getInstance().getVerifiedSubsOrders();
        assertEquals(1, orders.size());
        assertEquals("vip_month", orders.get(0).getProductCode());
        assertTrue(orders.get(0).isEffect());
        String purchaseOrderId = orders.get(0).getPurchaseOrderId();

        // another role: the store's subscriptions are checked with the backend
        LySDKManager.getInstance().updateRoleInfo(PayTest.role("r2"));
        Host.await("the checked subscriptions", () -> updates.get() == 2);
        orders = LySDKManager.getInstance().getVerifiedSubsOrders();
        // Only the last entry is asserted; earlier entries in the list are not checked.
        VerifiedSubsOrder checked = orders.get(orders.size() - 1);
        assertEquals(purchaseOrderId, checked.getPurchaseOrderId());
        assertEquals("com.brirator.vip.month", checked.getGoodsId());
        assertTrue(checked.isEffect());
        assertTrue(checked.getExpiryTime() > System.currentTimeMillis());
        assertTrue(SharedPreferencesUtils.getString("SP_VERIFIEDSUBSORDERS").contains(purchaseOrderId));
    }
}
