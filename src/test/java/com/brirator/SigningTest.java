/*
 * Checks in one test that the body codec gives back the same text with either flag and matches the
 * server's decoder. It also checks that a serialized ReqInitData carries a positive timestamp and
 * a sign equal to what the server computes for those fields. Finally, ReqInitResult.isVerified
 * must accept a reply the server signed, but reject it after a field changes or when its timestamp
 * is 0. The server from Host.server() supplies every expected signature, so both the request and
 * the reply are compared against it.
 */
package com.brirator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirator.core.common.util.Base64Coder;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.task.entity.request.ReqInitData;
import com.brirator.task.entity.response.ReqInitResult;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

/**
 * The transport rules the backend calls rest on: the body codec, request signing and reply
 * verification.
 */
@RunWith(RobolectricTestRunner.class)
public class SigningTest {

    @Test
    public void codecAndSignaturesAgreeWithTheBackend() throws Exception {
        // The text mixes CJK characters and a symbol outside ASCII, so each round trip also covers
        // multi-byte UTF-8.
        String text = "{\"name\":\"玩家 ✓\",\"n\":1}";
        assertEquals(text, Base64Coder.decodeAndUnCompress(Base64Coder.compressAndEncode(text, true), true));
        assertEquals(text, Base64Coder.decodeAndUnCompress(Base64Coder.compressAndEncode(text, false), false));
        // The server's decoder is compared only with output made with the flag set to true.
        assertEquals(text, BackendServer.decode(Base64Coder.compressAndEncode(text, true)));

        BackendServer server = Host.server();
        JsonObject request = JsonParser.parseString(GsonUtil.getInstance().toJson(new ReqInitData())).getAsJsonObject();
        assertTrue(request.get("timestamp").getAsLong() > 0);
        // The sign that Gson serialization puts in the request must equal the server's signature
        // over the same JSON and the request's own timestamp.
        assertEquals(server.sign(request, request.get("timestamp").getAsLong()), request.get("sign").getAsString());

        JsonObject reply = JsonParser.parseString("{\"res\":{\"code\":200,\"msg\":\"ok\"},\"extArgs\":\"\",\"timestamp\":1700000000000}").getAsJsonObject();
        // The reply is signed with the timestamp it carries, 1700000000000, so isVerified can pass
        // only by recomputing over these same fields.
        reply.addProperty("sign", server.sign(reply, 1700000000000L));
        assertTrue(GsonUtil.getInstance().fromJson(reply.toString(), ReqInitResult.class).isVerified());
        // a changed value no longer matches the signature
        reply.addProperty("extArgs", "x");
        assertFalse(GsonUtil.getInstance().fromJson(reply.toString(), ReqInitResult.class).isVerified());
        // an unsigned reply (timestamp 0) is never verified
        reply.addProperty("extArgs", "");
        reply.addProperty("timestamp", 0);
        assertFalse(GsonUtil.getInstance().fromJson(reply.toString(), ReqInitResult.class).isVerified());
    }
}
