/*
 * Request body for initialisation that sends only what BasePostData supplies.
 */
package com.brirator.task.entity.request;

/**
 * 初始化数据类
 */

public class ReqInitData extends BasePostData{

    public ReqInitData(){
        super();
    }
}
