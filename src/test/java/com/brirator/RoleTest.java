/*
 * Checks the SDK's role calls after a started game. A created role and a failed creation must each
 * add a Sensors event 10005 to the server's tracked events, read by absolute index from the count
 * taken before the calls. onLoginServerSuc must make queryHistoryOrder answer. After
 * onLoginServerFail, a query must go unanswered until updateRoleInfo sets the role again, and
 * queried() counts the answers.
 */
package com.brirator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirator.core.common.entity.RoleInfo;
import com.brirator.example.ExampleGameActivity;
import com.brirator.sdk.LySDKManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.BackendServer;

/**
 * The game's role calls: a created role (or a failed creation) is reported to Sensors as event
 * 10005 with the role; logging in to the game server sets the role that pay and order queries
 * need, and failing to clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleTest {

    /**
     * index counts from the start of the server's list; for example, with 4 events before the
     * calls, tracked(server, 4) waits for a fifth and returns it.
     */
    private static JsonObject tracked(BackendServer server, int index) throws InterruptedException {
        Host.await("Sensors event " + index, () -> server.getTrackedEvents().size() > index);
        return server.getTrackedEvents().get(index);
    }

    /**
     * Counts every onQueryOrder callback, success or failure, so an unanswered query leaves the
     * count unchanged.
     */
    private static long queried() {
        return ExampleGameActivity.callbacks.stream().filter(c -> c.startsWith("onQueryOrder")).count();
    }

    @Test
    public void roleCallsReachSensorsAndTheOrderQueries() throws Exception {
        ExampleGameActivity game = Host.startGame();
        BackendServer server = Host.server();
        String platformUId = Host.last("onLogin").split(" ")[1];
        RoleInfo role = new RoleInfo.Builder().platformUId(platformUId).serverId("s1").serverName("One")
                .roleId("r1").roleName("Hero").roleLevel(3).build();
        // Events tracked before this point, such as those from starting the game, are skipped by
        // indexing from here.
        int before = server.getTrackedEvents().size();

        LySDKManager.getInstance().onCreateRoleSuc(role);
        JsonObject created = tracked(server, before);
        assertEquals("10005", created.get("event").getAsString());
        assertEquals("r1", created.getAsJsonObject("properties").get("roleId").getAsString());
        assertEquals(platformUId, created.getAsJsonObject("properties").get("platformUId").getAsString());

        LySDKManager.getInstance().onCreateRoleFail("E1", "name taken");
        JsonObject failed = tracked(server, before + 1);
        assertEquals("10005", failed.get("event").getAsString());
        assertEquals("E1", failed.getAsJsonObject("properties").get("eCode").getAsString());

        LySDKManager.getInstance().onLoginServerSuc(role);
        LySDKManager.getInstance().queryHistoryOrder(game);
        Host.await("the order query", () -> queried() == 1);
        // 0 orders for this role, since no purchase was made.
        assertEquals("onQueryOrderSuccess 0", Host.last("onQueryOrder"));

        // after a failed game-server login the query is refused until a role is set again
        LySDKManager.getInstance().onLoginServerFail("500", "down");
        // This query comes after the failed login, so it expects no callback; only the one after
        // updateRoleInfo should raise the count to 2.
        LySDKManager.getInstance().queryHistoryOrder(game);
        LySDKManager.getInstance().updateRoleInfo(role);
        LySDKManager.getInstance().queryHistoryOrder(game);
        Host.await("the second order query", () -> queried() == 2);
        // The wait and the looper idle give a late answer to the refused query time to arrive; if
        // it did, the count would be 3 and the assert would fail.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, queried());
    }
}
