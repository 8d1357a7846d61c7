// Stand-in for the Weibo SDK's BaseResponse: how Weibo answered a share (errCode 0 is success).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
    public String errMsg;
    public String transaction;
}
