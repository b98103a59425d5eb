/*
 * Request body for reporting the attribution ad id that sends only what BasePostData supplies.
 */
package com.brirator.task.entity.request;

/**
 * 归因用户ADid上报
 */

public class UpdateAdjustAdIdData extends BasePostData {


    public UpdateAdjustAdIdData() {
        super();
    }
}
