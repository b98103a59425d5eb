/*
 * Sends the SDK's analytics events and the login state that goes with them to SaTrackManager.
 * Creating the single instance registers it with SdkEventManager, so its handlers only receive
 * events once getInstance has been called. Track events are forwarded with their code and
 * description merged into the properties. Role updates and successful account results are stored
 * in SaTrackManager and attached to every later event. sensorsTrack and setPlatformUId reach the
 * same tracker directly, without the event bus.
 */
package com.brirator.data;

import android.text.TextUtils;

import com.brirator.core.common.constant.AccountStatusCode;
import com.brirator.core.common.entity.BaseResult;
import com.brirator.core.common.event.SdkEventManager;
import com.brirator.core.common.event.UpdateRoleInfoEvent;
import com.brirator.core.common.event.data.TrackEvent;
import com.brirator.core.common.event.login.SdkAccountResultEvent;
import com.brirator.core.common.util.ContextUtil;
import com.brirator.core.common.util.LyLog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DataManager {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static DataManager dataManager;

    private DataManager(){
        SdkEventManager.register(this);
    }

    /**
     * The first call runs the constructor, which is what subscribes this object to events; later
     * calls return the same instance.
     */
    public static DataManager getInstance(){
        if( dataManager == null ){
            dataManager = new DataManager();
        }
        return dataManager;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackEvent(TrackEvent event){
        Map<String, String> properties = null;
        // A failure while reading the properties is only logged, and tracking goes on with a null
        // map.
        try {
            properties = event.properties;
        }catch (Exception e){
            LyLog.e(e.getMessage());
        }
        // The code and description are copied into the properties only when both are set. The map
        // from the event is written to directly unless it was null.
        if( !TextUtils.isEmpty(event.code) && !TextUtils.isEmpty(event.description) ){
            if( properties == null ){
                properties = new HashMap<>();
            }
            properties.put("code",event.code);
            properties.put("description",event.description);
        }
        // For example, code "E1", description "bad" and null properties send a new map holding
        // just those two keys under the event type's id.
        SaTrackManager.getInstance(ContextUtil.getApplicationContext()).sensorsTrack(event.getEventType().eventId,properties);
    }

    public void sensorsTrack(String eventId,Map<String,String> properties){
        SaTrackManager.getInstance(ContextUtil.getApplicationContext()).sensorsTrack(eventId,properties);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRoleInfoEvent(UpdateRoleInfoEvent event){
        SaTrackManager.getInstance(ContextUtil.getApplicationContext()).setRoleInfo(event.getRoleInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkAccountResultEvent(SdkAccountResultEvent event){
        BaseResult res = event.getRes();
        // Only a success code records the account platform; any other result leaves the previously
        // stored platform in place.
        if( AccountStatusCode.SUCCESS.getCode() == res.getCode() ){
            SaTrackManager.getInstance(ContextUtil.getApplicationContext())
                    .setLoginedPlatformDef(event.getAccountPlatform());
        }
    }

    public void setPlatformUId(String platformUId) {
        SaTrackManager.getInstance(ContextUtil.getApplicationContext()).setPlatformUId(platformUId);
    }
}
