/*
 * Wraps the Sensors Data analytics SDK. The first getInstance call initialises the SDK with the
 * configured server host and the debug log setting. Each tracked event is then enriched with the
 * role, platform uid and login platform stored through the setters, which DataManager calls from
 * its event handlers. An event only carries the values that were set before it was tracked.
 */
package com.brirator.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brirator.core.common.constant.PlatformDef;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.util.DebugUtils;
import com.brirator.core.common.util.LyLog;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.data.constants.Constants;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class SaTrackManager {

    private static SaTrackManager instance;

    private SaTrackManager(){}

    /**
     * The context is used only on the first call, to initialise the SDK; later calls ignore it.
     */
    static SaTrackManager getInstance(Context context){
        if( instance == null ){
            instance = new SaTrackManager();
            initSensorsDataAPI(context);
        }
        return instance;
    }

    static void initSensorsDataAPI(Context context) {
        String server = Constants.getInstance().getServerHost();
        Log.d(LyLog.TAG, "sa_serverUrl = " + server);
        // This call with a context and server must come first, because sensorsTrack uses the
        // no-argument sharedInstance.
        SensorsDataAPI.sharedInstance(context, server);
        SensorsDataAPI.sharedInstance().enableLog(DebugUtils.getInstance().isEnableLog());
    }

    /**
     * A non-null map from the caller is modified in place.
     */
    void sensorsTrack(String eventId, Map<String,String> properties){
        JSONObject propertiesJson;
        try {
            LyLog.d("saEvent Id  = " + eventId);
            // Attach the current role and login platform to every event
            if( properties == null ){
                properties = new HashMap<>();
            }
            // Role values overwrite any keys of the same name that the caller already set.
            if (mRoleInfo != null) {
                properties.put("platformUId", mRoleInfo.getPlatformUId());
                properties.put("serverId", mRoleInfo.getServerId());
                properties.put("roleId", mRoleInfo.getRoleId());
            }
            // The stored uid is only a fallback. For example, a role platformUId of "" with a
            // stored "u1" sends "u1".
            if( TextUtils.isEmpty(properties.get("platformUId")) && !TextUtils.isEmpty(platformUId)){
                properties.put("platformUId", platformUId);
            }
            if( mLoginedPlatformDef != null ){
                properties.put("thirdId",""+mLoginedPlatformDef.getPlatformId());
            }
            propertiesJson = new JSONObject(properties);
            // The basic info goes along serialised as JSON, with the current time in whole
            // seconds, so 1700000123456 ms becomes 1700000123.
            SensorsDataAPI.sharedInstance().track(eventId, propertiesJson,GsonUtil.getInstance().toJson(BasicInfo.getInstance()), System.currentTimeMillis()/1000);
        } catch (Exception e) {
            // Any failure, including building the JSON, is printed and the event is dropped.
            e.printStackTrace();
        }
    }

    /**
     * These three fields stay null until their setters are called, and each null one is left out
     * of the event properties.
     */
    private RoleInfo mRoleInfo;
    private PlatformDef mLoginedPlatformDef;
    private String platformUId;

    void setPlatformUId(String platformUId) {
        this.platformUId = platformUId;
    }

    void setRoleInfo(RoleInfo roleInfo) {
        mRoleInfo = roleInfo;
    }

    public void setLoginedPlatformDef(PlatformDef loginedPlatformDef) {
        mLoginedPlatformDef = loginedPlatformDef;
    }
}
