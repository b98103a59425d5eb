/*
 * Base for request bodies: each instance takes the BasicInfo singleton when constructed and
 * carries an extArgs string that starts empty.
 */
package com.brirator.task.entity.request;

import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.SignAble;

public abstract class BasePostData extends SignAble {
    protected BasicInfo basicInfo;
    //扩展参数
    protected String extArgs;

    public BasePostData() {
        basicInfo = BasicInfo.getInstance();
        extArgs = "";
    }

    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    public String getExtArgs() {
        return extArgs;
    }

    /**
     * Null is ignored, so the earlier value, initially empty, stays.
     */
    public void setExtArgs(String extArgs) {
        if (extArgs == null) {
            return;
        }
        this.extArgs = extArgs;
    }
}
