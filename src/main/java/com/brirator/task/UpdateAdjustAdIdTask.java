/*
 * Reports the AdjustManager ad id to the backend once it exists, checking every three seconds
 * until the id is non-empty and the upload gets a response. updateAdjustAdId starts one polling
 * chain, guarded by the updating flag. Each tick of updateAdjustAdIdInternal schedules the next
 * one while the id is empty or the request fails. A response clears the needUpdateAdjustAdId
 * preference.
 */
package com.brirator.task;

import android.text.TextUtils;

import com.brirator.adjust.AdjustManager;
import com.brirator.core.common.util.LyLog;
import com.brirator.core.common.util.RunnableHandler;
import com.brirator.core.common.util.SharedPreferencesUtils;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.common.util.http.OkHttpCallBack;
import com.brirator.core.common.util.http.OkHttpUtil;
import com.brirator.task.constant.TaskConfig;
import com.brirator.task.entity.request.UpdateAdjustAdIdData;
import com.brirator.task.entity.response.UpdateAdjustAdIdResult;

class UpdateAdjustAdIdTask {
    /**
     * Milliseconds counted since the current chain started; it grows by 3000 per tick, is reset to
     * 0 only when a chain starts, and is used only in the log line.
     */
    private int waitingTime;
    /**
     * Set when a chain starts; while it is true, further updateAdjustAdId calls return without
     * starting a second chain.
     */
    private boolean updating;


    /**
     * 获取实例
     *
     * @return UpdateAdjustAdIdTask
     */
    static UpdateAdjustAdIdTask getInstance() {
        return UpdateAdjustAdIdTaskHolder.UPDATEADJUSTADIDTASK;
    }

    /**
     * 同步adjust adId前延迟n毫秒，确保adjustAdId已生成
     */
    void updateAdjustAdId() {
        if (updating) {
            return;
        }

        waitingTime = 0;
        updating = true;
        updateAdjustAdIdInternal();
    }

    /**
     * 每隔3秒重试，直到adjustAdId已生成并同步成功
     */
    private void updateAdjustAdIdInternal() {
        RunnableHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Added before the id check, so an id present on the first tick logs 3000ms and
                // one first found on the third tick logs 9000ms.
                waitingTime += 3000;
                String adjustAdId = AdjustManager.getInstance().getAdjustAdId();
                if (TextUtils.isEmpty(adjustAdId)) {
                    updateAdjustAdIdInternal();
                } else {
                    // 同步adjustAdId
                    LyLog.e("同步adjustAdId等待了" + waitingTime + "ms");
                    // The request body reads the id from this preference, so it is stored here as
                    // well as by AppEventsManager's timer.
                    SharedPreferencesUtils.setString("LyadjustId", adjustAdId);

                    UpdateAdjustAdIdData data = new UpdateAdjustAdIdData();
                    String json = GsonUtil.getInstance().toJson(data);
                    String url = TaskConfig.buildUrl(TaskConfig.URL_UPDATEADJUSTADID, data.getBasicInfo());

                    OkHttpUtil.getInstance().postJsonData(url, json, new OkHttpCallBack<UpdateAdjustAdIdResult>() {
                        @Override
                        public void onFailure() {
                            LyLog.e("同步adjustAdId失败");
                            // A failed upload restarts the delay-and-check cycle, so the id is
                            // read again after another 3 seconds and waitingTime keeps growing
                            // across retries.
                            updateAdjustAdIdInternal();
                        }

                        @Override
                        public void onResponse(UpdateAdjustAdIdResult result) {
                            LyLog.d("同步adjustAdId成功");
                            // Any response counts as success; the result object is not inspected.
                            SharedPreferencesUtils.setBoolean("needUpdateAdjustAdId", false);
                        }
                    }, UpdateAdjustAdIdResult.class);
                }
            }
        }, 3000L);
    }

    private static class UpdateAdjustAdIdTaskHolder {
        private static UpdateAdjustAdIdTask UPDATEADJUSTADIDTASK = new UpdateAdjustAdIdTask();
    }

}
