/*
 * Receives callbacks from the Baidu push SDK and writes a one-line summary of each to the debug
 * log. Bind, message, arrival, tag and unbind callbacks also append that summary, with a time
 * stamp, to the shared text in Utils.logStringCache through updateContent. onBind also stores the
 * returned channel id and user id in app preferences. A click on a notification is not added to
 * the cache; it opens InboxIconUI on its inbox tab instead.
 */
package com.evdazo.f3.android.module.pushb.baiduPush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.evdazo.f3.android.module.pushb.InboxIconUI;
import com.evdazo.f3.android.util.PreferencesManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPushReceiver extends PushMessageReceiver {  
 /**
  * Log tag for every callback below; it is the simple class name.
  */
 public static final String TAG = BaiduPushReceiver.class
   .getSimpleName();


 /**
  * The ids are stored whatever errorCode reports, so a failed bind still overwrites the saved
  * channel and user ids.
  */
 @Override  
 public void onBind(Context context, int errorCode, String appid,  
   String userId, String channelId, String requestId) {  
  String responseString = "onBind errorCode=" + errorCode + " appid="  
    + appid + " userId=" + userId + " channelId=" + channelId  
    + " requestId=" + requestId;  
  Log.d(TAG, responseString);  
  PreferencesManager manager = new PreferencesManager(context);
  manager.saveBaiduPushChannelId(channelId);
  manager.saveBaiduPushUserId(userId);
  updateContent(context, responseString);  
 }  

  
 /**
  * Pass-through message callback; custom content is parsed only when it is non-empty.
  */
 @Override  
 public void onMessage(Context context, String message,  
   String customContentString) {  
  String messageString = "onMessage message=\"" + message  
    + "\" customContentString=" + customContentString;  
  Log.d(TAG, messageString);  
  // 自定义内容的json串  
  if (!TextUtils.isEmpty(customContentString)) {  
   // Malformed JSON is printed and ignored, and the message is still logged and cached below.
   JSONObject customJson = null;  
   try {  
    customJson = new JSONObject(customContentString);  
    String myvalue = null;  
    // isNull is true both for a missing key and for a JSON null, so getString is only reached when
    // mykey holds a value.
    if (!customJson.isNull("mykey")) {  
     myvalue = customJson.getString("mykey");  
    }  
   } catch (JSONException e) {  
    e.printStackTrace();  
   }  
  }  
  updateContent(context, messageString);  
 }  

  
 /**
  * Unlike the other callbacks, this one does not call updateContent; its result is starting the
  * inbox screen.
  */
 @Override  
 public void onNotificationClicked(Context context, String title,  
   String description, String customContentString) {  
  String notifyString = "onNotificationClicked title=\"" + title + "\" description=\""  
    + description + "\" customContent=" + customContentString;  
  Log.d(TAG, notifyString);  
  
  // 自定义内容的json串  
  if (!TextUtils.isEmpty(customContentString)) {  
   JSONObject customJson = null;  
   try {  
    customJson = new JSONObject(customContentString);  
    String myvalue = null;  
    if (!customJson.isNull("mykey")) {  
     myvalue = customJson.getString("mykey");  
    }  
   } catch (JSONException e) {  
    e.printStackTrace();  
   }  
  }  
    
    //打开InboxIconUI页面   
    Intent inboxIntent = new Intent(context,InboxIconUI.class);
    
    // The showtab=inbox extra is carried to InboxIconUI in the intent's bundle.
    Bundle bundle = new Bundle();
     
    bundle.putString("showtab", "inbox"); 
    inboxIntent.putExtras(bundle);
     
     // NEW_TASK is needed because a receiver's context is not an Activity. CLEAR_TOP finishes
     // activities above an existing InboxIconUI in the task and returns to it.
     // EXCLUDE_FROM_RECENTS keeps a newly created task out of the recent-apps list.
     inboxIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| 
            Intent.FLAG_ACTIVITY_CLEAR_TOP| 
            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); 
     context.startActivity(inboxIntent);  
   }  



 /**
  * Runs when a notification is shown; same parsing and caching as onMessage.
  */
 @Override  

 public void onNotificationArrived(Context context, String title,  
   String description, String customContentString) {  
   String notifyString = "onNotificationArrived  title=\"" + title  
     + "\" description=\"" + description + "\" customContent="  
     + customContentString;  
   Log.d(TAG, notifyString);  
   // 自定义内容的json串  
   if (!TextUtils.isEmpty(customContentString)) {  
    JSONObject customJson;  
    try {  
     customJson = new JSONObject(customContentString);  
     String myvalue;
  
     if (!customJson.isNull("mykey")) {  
      myvalue = customJson.getString("mykey");  

     }  
    } catch (JSONException e) {  
     e.printStackTrace();  
    }  
   }  
   updateContent(context, notifyString);  
 }  


 
 /**
  * Both tag lists are printed through List.toString, for example [a, b].
  */
 @Override  
 public void onSetTags(Context context, int errorCode,  
   List<String> sucessTags, List<String> failTags, String requestId) {  
  String responseString = "onSetTags errorCode=" + errorCode  
    + " sucessTags=" + sucessTags + " failTags=" + failTags  
    + " requestId=" + requestId;  
  Log.d(TAG, responseString);  
  updateContent(context, responseString);  
 }  

   
 @Override  
 public void onDelTags(Context context, int errorCode,  
   List<String> sucessTags, List<String> failTags, String requestId) {  
  String responseString = "onDelTags errorCode=" + errorCode  
    + " sucessTags=" + sucessTags + " failTags=" + failTags  
    + " requestId=" + requestId;  
  Log.d(TAG, responseString);  
  updateContent(context, responseString);  
 }  

  
 @Override  
 public void onListTags(Context context, int errorCode, List<String> tags,  
   String requestId) {  
  String responseString = "onListTags errorCode=" + errorCode + " tags="  
    + tags;  
  Log.d(TAG, responseString);  
  updateContent(context, responseString);  
 }  

   
 @Override  
 public void onUnbind(Context context, int errorCode, String requestId) {  
  String responseString = "onUnbind errorCode=" + errorCode  
    + " requestId = " + requestId;  
  Log.d(TAG, responseString);  
  updateContent(context, responseString);  
 }  
  
 /**
  * Appends one entry to the shared cache. Example: cache "x" and content "onUnbind errorCode=0
  * requestId = r" at 09:05:03 gives "x\n09-05-03: onUnbind errorCode=0 requestId = r". An empty
  * cache gets no leading newline.
  */
 private void updateContent(Context context, String content) {  
  Log.d(TAG, "updateContent");  
  String logText = "" + Utils.logStringCache;  
    
  if (!logText.equals("")) {  
   logText += "\n";  
  }  
    
  // 24-hour time with hyphens and no date, so entries from different days cannot be told apart.
  SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");  
  logText += sdf.format(new Date()) + ": ";  
  logText += content;  
    
  Utils.logStringCache = logText;  
 }  
}
