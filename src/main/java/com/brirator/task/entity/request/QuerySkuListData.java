/*
 * Request body for the goods list that sends only what BasePostData supplies.
 */
package com.brirator.task.entity.request;

public class QuerySkuListData extends BasePostData {


    public QuerySkuListData() {

    }
}
