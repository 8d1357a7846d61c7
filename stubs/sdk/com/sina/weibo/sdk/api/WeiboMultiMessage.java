// Stand-in for the Weibo SDK's WeiboMultiMessage: text and image shared together.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
