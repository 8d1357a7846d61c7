/*
 * Shared static configuration for the client, used from many places. It holds endpoint paths and
 * full URLs for many server modules, broadcast action names, UDP command codes, status values,
 * storage folders and some mutable session fields. Most URL constants are built once, when the
 * class initializes, from ClientConfig.ModuleServer through domainUrl. Storage paths come from the
 * external storage directory, read at that same moment. InitValue copies credentials, the device
 * id, UDP settings and registration numbers from PreferencesManager into the static fields, then
 * fills the module server cache. The two server getters fill their fields on first call and return
 * the cached value after that.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Constants {
	// 登陆方式
	public static int loginType = 0;

	// 号码类型 0-所有 10-内网 1-移动 2-联通 3-电信
	public static int msisdnType = 0;

	/**
	 * Values for msisdnType. The all and inner-network values sit apart from the three carrier
	 * codes, which run 1 to 3.
	 */
	public static final int AllPhone = 0;
	public static final int InnerPhone = 10;

	public static final int MobilePhone = 1;
	public static final int UnicomPhone = 2;
	public static final int telecomPhone = 3;

	// 自动注册
	public static final int ForceLoginType = 1;
	// 建议注册
	public static final int AdviceLoginType = 2;
	// 免注册
	public static final int WithoutLoginType = 3;

	// 客户端类型
	public static final int platform = 5;

	/**
	 * Process-wide list of update markers shared by hasUpdate and setUpdateStats. Each entry is
	 * "<activity canonical name>_<module name>". Nothing here ever removes an entry, so a marker
	 * lasts as long as the class stays loaded.
	 */
	public static List<String> hasUpdateModleList = new ArrayList<String>();

	/**
	 * Evaluated once when the class initializes. Every static final URL below that concatenates
	 * domainUrl keeps the value it had at that moment, so assigning domainUrl later does not
	 * change them.
	 */
	public static String domainUrl = ClientConfig.ModuleServer + "/";
	/**
	 * userId, password and imei stay empty strings until InitValue copies them from preferences
	 * and the device.
	 */
	public static String userId = "";
	public static String password = "";
	public static String imei = "";

	/*主服务器 接口*/
	public static String MODULE_INTERFACE_SERVER = "";
	/**
	 * Empty until getCentralInterfaceServer fills it. After that the getter returns this cached
	 * value and does not read preferences again.
	 */
	public static String MAIN_INTERFACE_SERVER = "";
	/**
	 * Must stay declared above the fields that concatenate it. They refer to it through the class
	 * name, so moving it below them would still compile, but they would be built with the text
	 * "null" in place of the folder.
	 */
	public static String MAIN_INTERFACE_FOLDER = "/FrameworkA";
	public static String PUSH_BAIDU_BINGING = Constants.MAIN_INTERFACE_FOLDER + "/UpdateBaiduPushParams";
	public static String INTERFACE_GET_CLIENTPARAM = Constants.MAIN_INTERFACE_FOLDER + "/GetECMobileClientParams";//获取客户端连接服务器信息
	public static String USER_CENTRE_NEW_INTERFACE_FOR_ECPARAMS = Constants.MAIN_INTERFACE_FOLDER + "/GetECClientParams";//获取客户端信息

	/*PushA 接口*/
	public static String INTERFACE_RECEIVENMS = "/PushA/ReceiveNMSContent";//接收消息内容
	public static String INTERFACE_ReceiveNMS_XMLINFO = "/PushA/ReceiveNMS";
	/**
	 * Ends with an open query parameter, so the file id must be appended directly to this string.
	 */
	public static String INTERFACE_GETFILE = "/PushA/File?fileid=";
	public static String INTERFACE_UPLOADUSERLOG = "/PushA/SubmitUserLog";
	public static String INTERFACE_GETMSGNOTIFY = "/PushA/SearchNMSPushs";//接收消息通知
	public static String INTERFACE_ASYNC_MSGTYPE = "/PushA/SyncMsgType";//同步栏目
	public static String INTERFACE_ASYNC_COMAPP = "/PushA/SyncCompanyApp";//同步应用
	public static String INTERFACE_GET_MSGTYPE = "/PushA/GetMsgTypeInfo";//获取栏目设置
	public static String INTERFACE_SET_MSGTYPE = "/PushA/MsgTypeSet";//栏目设置
	public static String INTERFACE_SUBMITSYSTEMLOG = Constants.MAIN_INTERFACE_FOLDER + "/SubmitSystemLog";

	/*SendA 接口*/
	public static String INTERFACE_GET_UPLOADFILE_INFO = "/SendA/GetUploadFileInfo"; //获取可以上传的信息
	public static String INTERFACE_UPLOADFILE_BREAKPOINT = "/SendA/UploadFileBreakPoint"; //上传文件断点续传
	public static String INTERFACE_SENDF3 = "/SendA/SendF3"; //发送

	/*验证码 注册接口*/
	public static String USER_LOGIN_AUTHORIZE = ClientConfig.ModuleServer + Constants.MAIN_INTERFACE_FOLDER + "/LoginAuthorize";
	public static String INTERFACE_ASYNC_USER = Constants.MAIN_INTERFACE_FOLDER + "/RegistMobileClient";
	public static String INTERFACE_GET_REG_VERIFICATIONCODE = Constants.MAIN_INTERFACE_FOLDER + "/GetRegVerificationCode";
	public static String INTERFACE_SSUBMITADVICETOECECC = Constants.MAIN_INTERFACE_FOLDER + "/SubmitAdviceToECECC";
	public static String INTERFACE_CHECKVERSION = Constants.MAIN_INTERFACE_FOLDER + "/CheckClientVersion";
	public static final int TT_CHECK_RECEIVE_MESSAGE_INTERVAL = 150;
	public static final int TT_GET_MESSAGE_NOTIFY_INTERVAL = 60;
	public static final int TT_GET_MESSAGE_NOTIFY_DAYSPAN = 3;

	/*****    SNSA       ******/
	public static String TT_UDP_SERVER = "";
	/**
	 * Default port, kept unless InitValue finds a stored UDP port greater than zero.
	 */
	public static int TT_UDP_PORT = 8080;
	/**
	 * Request method names as plain strings, not URL paths.
	 */
	public static final String METHOD_USERREGCLIENT = "UserRegClient";
	public static final String METHOD_SENDMESSAGE = "SendMessage";
	public static final String METHOD_UPDATEUSERBYUID = "UpdateUserByUID";
	public static final String METHOD_GETUSERBYID = "GetUserByUID";

	public static final String METHOD_GETMESSAGES = "GetMessages";

	public static final String METHOD_GETCIRCLES = "GetCirclesList";
	public static final String JOIN_CIRCLE = "JoinCircles";
	public static final String QUIT_CIRCLE = "QuitCircle";
	public static final String METHOD_GETCONTACTS = "GetUsersByCID";
	public static final String METHOD_SENDVERIFYCODE = "SendVerifyCode";
	public static final String METHOD_GETCMTSBYMID = "GetCmtsByMID";
	/**
	 * Kept as a string, not an int, so it can be concatenated straight into address text.
	 */
	public static final String SNSB_SERVER_PORT = "80";

	/**
	 * Intent action names. A sender and its receivers only match when the strings are exactly
	 * equal, so editing one of these changes which registered receivers get the broadcast.
	 */
	public static final String BROADCAST_RECEIVED_NEW_MESSAGE = "com.evdazo.tt.ec606823.android.braodcast_action_received_new_message";
	public static final String BROADCAST_OPEN_CLIENT = "com.evdazo.tt.ec606823.android.braodcast_action_open_client";
	public static final String BROADCAST_OPEN_PUSHB = "com.evdazo.tt.ec606823.android.braodcast_action_open_pushb";
	public static final String BROADCAST_PUSHB_RECEIVED_NEW_MESSAGE = "com.evdazo.tt.ec606823.android.braodcast_pushb_action_received_new_message";
	public static final String BROADCAST_PUSHB_ACTION_RECEIVENMS = "com.evdazo.tt.ec606823.android.braodcast_pushb_action_receive_msg";
	public static final String BROADCAST_ASYNC_SERVERINFO_SUCCESS = "com.evdazo.tt.ec606823.broadcast_async_serverinfo_success";
	public static final String BROADCAST_GET_MSGTYPE_SUCCESS = "com.evdazo.tt.ec606823broadcast_get_msgtype_success";
	public static final String BROADCAST_CREATED_ACTIVITY = "com.evdazo.tt.ec606823.BROADCAST_CREATED_ACTIVITY";
	public static final String BROADCAST_ASYNC_USER_SUCCESS = "com.evdazo.tt.ec606823.ASYNC_USER_SUCCESS";
	public static final String BROADCAST_REFRESH_SETTING_LIST = "com.evdazo.tt.ec606823.REFRESH_SETTING_LIST";
	public static final String BROADCAST_SETTING_CHANGED = "com.evdazo.tt.ec606823.BROADCAST_SETTING_CHANGED";
	public static final String BROADCAST_TAB_CHANGE = "com.ddo.pet.BROADCAST_TAB_CHANGE";
	public static final String BROADCAST_REFRESH_INBOX_PROGRESS = "com.evdazo.tt.ec606823.REFRESH_INBOX_PROGRESS";
	public static final String BROADCAST_APPWIDGET_UPWARD = "com.evdazo.tt.ec606823.android.service.UpwardService";
	public static final String BROADCAST_APPWIDGET_DOWNWARD = "com.evdazo.tt.ec606823.android.service.DownwardService";
	public static final String BROADCAST_REFRESH_INBOX_LIST = "com.evdazo.tt.ec606823.REFRESH_INBOX_LIST";
	public static final String BROADCAST_REFRESH_INBOX_LIST_BYUSER = "com.evdazo.tt.ec606823.refresh_inbox_list_byuser";
	public static final String BROADCAST_REFRESH_NOFIGY = "com.evdazo.tt.ec606823.broadcast_refresh_nofigy";
	public static final String BROADCAST_PUSHB_REFRESH_INBOX_LIST = "com.evdazo.tt.ec606823.pushb.refresh_inbox_list";
	public static final String BROADCAST_PUSHB_REFRESH_INBOX_LIST_BYUSER = "com.evdazo.tt.ec606823.pushb.refresh_inbox_list_byuser";
	public static final String BROADCAST_PUSHB_REFRESH_INBOX_PROGRESS = "com.evdazo.tt.ec606823.pushb.refresh_inbox_progress";
	public static final String BROADCAST_PUSHB_REFRESH_ICON = "com.evdazo.tt.ec606823.pushb.broadcast_refresh_icon";
	public static final String BROADCAST_PUSHB_GET_MSGTYPE_SUCCESS = "com.evdazo.tt.ec606823.pushb.broadcast_get_msgtype_success";
	public static final String BROADCAST_PUSHB_REFRESH_NOFIGY = "com.evdazo.tt.ec606823.pushb.broadcast_refresh_nofigy";
	public static final String BROADCAST_REFRESH_OUTBOX_LIST = "com.evdazo.tt.ec606823.REFRESH_OUTBOX_LIST";
	public static final String BROADCAST_REFRESH_COMPANYAPP_LIST = "com.evdazo.tt.ec606823.REFRESH_COMPANYAPP_LIST";
	public static final String BROADCAST_CHAT_ADD_SUCCESS = "BROADCAST_CHAT_ADD_SUCCESS";

	// 命令： ----------------------------------
	// 上传日志文件
	public static final String COMMAND_UPLOAD_ERROR_LOG = "CMD_UPLOAD_SYSTEM_LOG";

	/*UDP Msg Formate */
	public static final int TT_UDPMSG_FORMAT_IPPUSH = 3;
	/**
	 * Message format codes used alongside the UDP commands below.
	 */
	public static final int TT_UDPMSG_FORMAT_MESGRES = 2;

	/*UDP Broadcast */
	public static final String UDP_BROADCAST_ACTION_BIND = "com.evdazo.tt.ec606823.udp_braodcast_action_bind";
	/**
	 * Local broadcast actions for UDP bind, activation and receive events, with the same
	 * exact-match rule as the other actions.
	 */
	public static final String UDP_BROADCAST_ACTION_BIND_RESP = "com.evdazo.tt.ec606823.udp_braodcast_action_bind_resp";
	public static final String UDP_BROADCAST_ACTION_ACTIVE_ESP = "com.evdazo.tt.ec606823.udp_braodcast_action_active_resp";
	public static final String UDP_BROADCAST_ACTION_RECEIVENMS = "com.evdazo.tt.ec606823.udp_braodcast_action_receivenms";

	/*UDP拨测计数*/
	public static final int TT_UDP_DETECT_INNERVAL = 30;
	/**
	 * Plain counts with no unit attached here. Any caller treating them as time spans decides the
	 * unit.
	 */
	public static final int TT_UDP_LOGIN_INTERVAL = 20;
	public static final int TT_UDP_DELAYTIME = 10;

	/*UDP命令值*/
	public static final int TT_UDPCOMMAND_BIND = 1;
	/**
	 * Request command codes. Each response code below is its request code with the top bit set,
	 * for example 1 with 0x80000000 added gives 0x80000001.
	 */
	public static final int TT_UDPCOMMAND_UNBIND = 2;
	public static final int TT_UDPCOMMAND_RECEIVE_MSG = 3;
	public static final int TT_UDPCOMMAND_ACTIVE = 5;

	/**
	 * Because the top bit is set, these response codes are negative as Java ints: 0x80000001 is
	 * -2147483647. Match them with equality, never with greater-than or less-than.
	 */
	public static final int TT_UDPCOMMAND_BIND_RESP = 0x80000001;
	public static final int TT_UDPCOMMAND_UNBIND_RESP = 0x80000002;
	public static final int TT_UDPCOMMAND_RECEIVE_MSG_RESP = 0x80000003;
	public static final int TT_UDPCOMMAND_ACTIVE_RESP = 0x80000005;

	//短信注册
	public static String REGIST_SEND_MESSAGE_PHONENUM_CMCC = "106500000000000000";
	/**
	 * Defaults only. InitValue may overwrite all three with stored registration numbers.
	 */
	public static String REGIST_SEND_MESSAGE_PHONENUM_UNICOM = "106900000000";
	public static String REGIST_SEND_MESSAGE_PHONENUM_NOTCMCC = "106900000000";

	public static final int TEST_CODE_SEND_DISTANCE = 180;
	// 标签 ------------------------------------

	public static final int LIST_VIEW_TYPE_LIST = 0;
	/**
	 * The two list display modes: 0 for a list and 1 for icons.
	 */
	public static final int LIST_VIEW_TYPE_ICON = 1;

	// 注册成功提示对话框
	public static final int REGISTER_STATUS_SUCCESS = 9;
	// 注册用户
	public static final int REGISTER_STATUS_VIRTUAL = 1;
	// 免注册用户
	public static final int REGISTER_STATUS_INVALID = 0;
	//强制注册用户
	public static final int REGISTER_TYPE_FORCE = 1;
	// 建议注册用户
	public static final int REGISTER_TYPE_ADVICE = 2;
	// 虚拟用户
	public static final int REGISTER_TYPE_VIRTUAL = 3;
	// 全网推送标志   0-关闭 1-启动
	public static final int IPPUSH_FLAG_CLOSE = 0;
	/**
	 * Values for the network-wide push flag: 0 means closed and 1 means open.
	 */
	public static final int IPPUSH_FLAG_OPEN = 1;

	// Broadcast Action -------------------------
	public static final String TT_BROADCAST_ACTION_RECEIVENMS = "com.evdazo.tt.ec606823.android.braodcast_action_receive_msg";
	/**
	 * Broadcast actions for receiving a message and for the result of a send.
	 */
	public static final String TT_BROADCAST_ACTION_SEND_MSG_DONE = "com.evdazo.tt.ec606823.android.braodcast_action_send_msg_done";
	public static final String TT_BROADCAST_ACTION_SEND_MSG_FAIL = "com.evdazo.tt.ec606823.android.braodcast_action_send_msg_fail";

	// 消息状态 ------------------------------
	// 消息写作中
	public static final int MSG_STATUS_WRITING = 10;
	// 消息发送中
	public static final int MSG_STATUS_SENDING = 20;
	// 消息发送完成
	public static final int MSG_STATUS_SEND_DONE = 30;
	// 消息已到达
	public static final int MSG_STATUS_SEND_ARRIVED = 35;
	// 消息被阅读
	public static final int MSG_STATUS_SEND_READED = 45;
	// 消息发送失败
	public static final int MSG_STATUS_SEND_FAIL = 40;
	// 正在下载
	public static final int MSG_STATUS_DOWNLOADING = 50;

	// 下载异常但是下载完成
	public static final int MSG_STATUS_DOWNLOAD_DONE_ERROR = 70;
	// 下载完成
	public static final int MSG_STATUS_DOWNLOAD_DONE = 80;
	// 消息已读状态： 90
	public static final int MSG_STATUS_READED = 90;
	// 下载失败
	public static final int MSG_STATUS_DOWNLOAD_FAIL = 60;

	// 标签End -------------------------------------

	public static final String TT_DOWNLOADTHREADNAME = "download_ttmessage_thread";

	//公司套餐应用获取状态 0:未取套餐应用 10:已去套餐应用
	public static final int COMPANY_APP_STATUS_NO_GET = 0;
	/**
	 * Company app fetch state: 0 before the apps are fetched and 10 after.
	 */
	public static final int COMPANY_APP_STATUS_GOT = 10;

	// 协议端地址
	public static final String PROTOCOL_ADDRESS = "http://bo.mobileportal.example/Mod/BackOffice/web/SNSA/Agreement.html";

	//群ID获取类型 0-指定类型列表  1-公司组 2-加入的群组
	public static final int COMPANYTYPE_ALL = 0;
	/**
	 * Group id fetch types: 0 for the specified type list, 1 for company groups and 2 for joined
	 * groups.
	 */
	public static final int COMPANYTYPE_COMPANY = 1;
	public static final int COMPANYTYPE_PERSONAL = 2;

	public static final int PACKAGETYPE_WITH_PICTURE = 2;
	public static final int PACKAGETYPE_WITHOUT_PICTURE = 5;

	/**
	 * Editing mode: 1 marks a newly made message and 0 an ordinary message edit.
	 */
	public static final int MADE_NEW_EDIT = 1;
	public static final int COMMON_MEG_EDIT = 0;

	/**
	 * Attachment kinds. Picture is 1, voice 2, video 3 and attachment 4, so the declaration order
	 * does not follow the numbers.
	 */
	public static final int NEW_EDIT_FILE_TYPE_PIC = 1;
	public static final int NEW_EDIT_FILE_TYPE_VIDEO = 3;
	public static final int NEW_EDIT_FILE_TYPE_VOICE = 2;
	public static final int NEW_EDIT_FILE_TYPE_ATTA = 4;

	/**
	 * 无需修改的变量
	 */
	public static final int MSGTYPE_STATUS_OPEN = 0;
	/**
	 * Message-type states: 0 open, 1 blocked, 2 deleted.
	 */
	public static final int MSGTYPE_STATUS_BLOCK = 1;
	public static final int MSGTYPE_STATUS_DELETE = 2;

	public static final int DELETE_MSG_HOW_DATE = 15;
	public static final int DELETE_MSG_HOW_RECORDS = 100;

	/**
	 * No leading slash, unlike the Covera, PushB, PushA and SendA folders. It is meant to follow
	 * domainUrl, which already ends with "/".
	 */
	static final String CSA_INTERFACE_FOLDER = "Csa/";
	public static final String CSA_UPLOAD_File = "uploadfile";
	public static final String CSA_GET_CUSTOM_SERVICE = "getcustomerservice";
	public static final String CSA_GET_LEAVE_MESSAGE = "getmessage";
	public static final String CSA_PUSH_MESSAGE = "pushmessage";
	public static final String CSA_SEND_MESSAGE = "sendmessage";
	public static final String CSA_NOTIFY_TRANS = "NotifyTrans";

	/**
	 * The leading slash suits a server base with no trailing slash, such as the value returned by
	 * getModuleInterfaceServer.
	 */
	static final String COVERA_INTERFACE_FOLDER = "/" + "Covera/";
	public static String COVERA_INTERFACE_GETCOVERMESSAGE = COVERA_INTERFACE_FOLDER + "GetCoverMessage";

	static final String PUSHB_INTERFACE_FOLDER = "/" + "PushB/";
	/**
	 * Same endpoint names as the PushA set, built from the PushB folder constant instead of
	 * written out literally.
	 */
	public static String PUSHB_INTERFACE_RECEIVENMS = PUSHB_INTERFACE_FOLDER + "ReceiveNMSContent";//接收消息内容
	public static String PUSHB_INTERFACE_ReceiveNMS_XMLINFO = PUSHB_INTERFACE_FOLDER + "ReceiveNMS";
	public static String PUSHB_INTERFACE_GETFILE = PUSHB_INTERFACE_FOLDER + "File?fileid=";
	public static String PUSHB_INTERFACE_UPLOADUSERLOG = PUSHB_INTERFACE_FOLDER + "SubmitUserLog";
	public static String PUSHB_INTERFACE_GETMSGNOTIFY = PUSHB_INTERFACE_FOLDER + "SearchNMSPushs";//接收消息通知
	public static String PUSHB_INTERFACE_ASYNC_MSGTYPE = PUSHB_INTERFACE_FOLDER + "SyncMsgType";//同步栏目
	public static String PUSHB_INTERFACE_ASYNC_COMAPP = PUSHB_INTERFACE_FOLDER + "SyncCompanyApp";//同步应用
	public static String PUSHB_INTERFACE_GET_MSGTYPE = PUSHB_INTERFACE_FOLDER + "GetMsgTypeInfo";//获取栏目设置
	public static String PUSHB_INTERFACE_SET_MSGTYPE = PUSHB_INTERFACE_FOLDER + "MsgTypeSet";//栏目设置
	public static String PUSHB_INTERFACE_SyncPushNotification = PUSHB_INTERFACE_FOLDER + "SyncPushNotification";//参数同步
	public static String PUSHB_INTERFACE_GetECParams = PUSHB_INTERFACE_FOLDER + "GetECParams";

	static final String PUSHA_INTERFACE_FOLDER = "/" + "PushA/";

	static final String SENDA_INTERFACE_FOLDER = "/" + "SendA/";

	static final String SHELLB_INTERFACE_FOLDER = "shellb/";
	/**
	 * The folder constant is a compile-time constant and is inlined. domainUrl is read at class
	 * initialization, so this URL keeps the server chosen at that time.
	 */
	public static final String SHELLB_GET_GETSHELLD =  Constants.domainUrl + Constants.SHELLB_INTERFACE_FOLDER + "getshellad";

	static final String SHELLD_INTERFACE_FOLDER = "shelld/";
	public static final String SHELLD_GET_GETSHELLD =  Constants.domainUrl + Constants.SHELLD_INTERFACE_FOLDER + "getshellad";

	/*插件应用临时文件夹*/
	public static String SDCARD = Environment.getExternalStorageDirectory().toString(); //SD根目录
	/**
	 * Root for the app's own folders. Each folder path ends with a separator, so a file name can
	 * be appended directly.
	 */
	public static final String TT_ROOT = SDCARD + File.separator + "F3" + File.separator + "ec606823v25" + File.separator;
	public static final String TT_STORE = TT_ROOT + "store" + File.separator;
	public static final String TT_CRASH = TT_ROOT + "crash" + File.separator; //日志缓存
	public static final String TT_TEMP = TT_ROOT + "temp" + File.separator; //零时缓存目录
	/**
	 * Resolves to the same path as YY_ROOT further down. Both are built from SDCARD and
	 * "F3Download".
	 */
	public static final String TT_DOWNLOAD_ROOT = SDCARD + File.separator + "F3Download" + File.separator; //存储下载文件目录夹
	public static final String TT_COMPANY_APP_FOLDER = TT_ROOT + "com_app" + File.separator;
	public static final String TT_HELP_FOLDER = TT_ROOT + "help" + File.separator;
	public static final String VIDEOC_MP3_FILE = TT_DOWNLOAD_ROOT + "mp3File" + File.separator; //存储下载文件目录夹

	/*缓存目录*/
	public static final String TT_IMG_CACHE_FOLDE = TT_ROOT + "Cache" + File.separator;
	/**
	 * Sits under TT_STORE. Its last segment equals TT_CACHE_FOLDE_RNAME.
	 */
	public static final String TT_LOCAL_CACHE = TT_STORE + "LocalCache" + File.separator;

	public static final String TT_CACHE_FOLDE_RNAME = "LocalCache";
	public static final String NEW_VIDEO = TT_ROOT + "new_video" + File.separator;
	public static final String NEW_VOICE = TT_ROOT + "new_voice" + File.separator;
	public static final String NEW_PIC = TT_ROOT + "new_pic" + File.separator;
	public static final String TT_MUSIC = TT_ROOT + "music" + File.separator;
	public static final String TEMPPIC = "temp.jpg";

	/**
	 * The news paths are full URLs. Their prefix is fixed when the class initializes, like the
	 * other domainUrl-based finals.
	 */
	public static final String MODULE_NEWS_INTERFACE_SERVER = domainUrl + "newsa/";
	public static final String GET_NEWS_CATAGORY_PATH =
			MODULE_NEWS_INTERFACE_SERVER + "GetCatagory";
	public static final String GET_NEWS_LIST_PATH =
			MODULE_NEWS_INTERFACE_SERVER + "GetNewsList";
	public static final String GET_NEWS_GetNewsContent_PATH =
			MODULE_NEWS_INTERFACE_SERVER + "GetNewsContent";
	public static final String GET_NEWS_GetFile_PATH =
			MODULE_NEWS_INTERFACE_SERVER + "GetFile";
	//音乐b
	public static final String YY_ROOT = SDCARD + File.separator + "F3Download" + File.separator;
	public static final String YY_FILE = YY_ROOT + "file" + File.separator;
	public static final String YY_PICTURE = YY_ROOT + "picture" + File.separator;

	public static final String SNSB_SERVER_DOMAIN = domainUrl + "SNSa/api/";
	/**
	 * The query parameter is already part of the URL. Further parameters must be joined with "&",
	 * not "?".
	 */
	public static final String INTERFACE_UPLOAD = SNSB_SERVER_DOMAIN + "UploadFile?ECID=606823";
	public static final String INTERFACE_UPLOADFILE = SNSB_SERVER_DOMAIN + "UploadVideo?ECID=606823";

	//直播
	public static String VIDEOB_FIRST_PATH = domainUrl + "VideoB/";
	/**
	 * These are not final, but they were still built from domainUrl at initialization. Reassigning
	 * domainUrl does not update them.
	 */
	public static String INTERFACE_VIDEOB_GET_LIVE_LIST = VIDEOB_FIRST_PATH + "GetVideoList";
	public static String INTERFACE_VIDEOB_ADD_PLAYNUM = VIDEOB_FIRST_PATH + "SetVideoAction";

// 电子商务接口
	public static final String ECA_INTERFACE_PATH = domainUrl + "ecomA/";
	public static final String GET_ECA_CATAGORY_PATH =
			ECA_INTERFACE_PATH + "GetCategory";
	public static final String GET_ECA_Carousel_PATH =
			ECA_INTERFACE_PATH + "GetCarousel";
	public static final String GET_ECA_LIST_PATH =
			ECA_INTERFACE_PATH + "GetProductList";
	public static final String GET_ECA_DETAIL_PATH =
			ECA_INTERFACE_PATH + "GetProductDetail";
	public static final String GET_ECA_FILE_PATH =
			ECA_INTERFACE_PATH + "GetFile";
	/**
	 * This path and others ending in "=" expect the caller to append the parameter value directly.
	 */
	public static final String GET_ECA_COLLECT_PATH =
			ECA_INTERFACE_PATH + "ManageFavorites?ModuleType=";
	public static final String GET_ECA_COLLECT_PRODUCT_PATH =
			ECA_INTERFACE_PATH + "GetFavorites";
	public static final String GET_ECA_ORDER_LIST_PATH =
			ECA_INTERFACE_PATH + "GetOrderList";
	public static final String REPORT_FALSE_PRODUCT_PATH =
			ECA_INTERFACE_PATH + "AddComplaints?ModuleType=";
	public static final String GET_ECA_ORDER_NO_PATH =
			ECA_INTERFACE_PATH + "AddOrder?ModuleType=";
	/**
	 * The order id is appended directly after the equals sign.
	 */
	public static final String SUBMIT_ORDER_PATH =
			ECA_INTERFACE_PATH + "alipay/Trade?orderid=";
	public static  final String GET_ORDER_DETAIL_PATH =
			ECA_INTERFACE_PATH + "GetOrderDetail";


	//文本类推送消息
	public static final String ARTICLEC_GET_MESSAGE_LIST = domainUrl + "ArticleC/GetMessageList";


	//微博  获取微博列表
	public static String WEIBOA_INTERFACE_GET_WEIBOLIST = domainUrl + "WeiboA/Home/GetWeiboList";

	//文本类推送消息
	public static final String ARTICLED_GET_CONTENT = domainUrl + "ArticleD/GetSingleMessage";

	//滚动广告C
	public static final String SHELLC_GET_CONTENT = domainUrl + "ShellC/GetShellAD";

	/**
	 * Ends with an open "ecid=" parameter that the caller completes.
	 */
	public static final String LBSA_INTERFACE_GETMAP =  domainUrl + "lbsawap/list.htm?ecid=";


	public static final String SHAKEA_GET_CONTENT = domainUrl + "ShakeA/GetMessageContent";
	public static final String SHAKEA_GET_MESSAGE = domainUrl + "ShakeA/GetShakeMessage";

	//二维码解析
	public static final String TDCODEA_GET_MESSAGE = domainUrl + "TDCodeA/GetSingleMessage?msgid=";


	// 读取中心服务器地址，未保存时使用全局服务器域名
	public static String getCentralInterfaceServer(Context context) {
		// Preferences are only consulted while the cached field is null or empty. Once it is set,
		// later preference changes are not seen until the field is cleared.
		if (StringUtil.isNullOrEmpty(MAIN_INTERFACE_SERVER)) {
			PreferencesManager preferencesManager = new PreferencesManager(context);
			if (!preferencesManager.getCentralServer().equalsIgnoreCase("")) {
				MAIN_INTERFACE_SERVER = preferencesManager.getCentralServer();
				if (!MAIN_INTERFACE_SERVER.contains("http")) {
					MAIN_INTERFACE_SERVER = "http://" + MAIN_INTERFACE_SERVER;
				}
			} else {
				// With nothing stored, the global server domain from ClientConfig becomes the
				// cached value.
				MAIN_INTERFACE_SERVER = ClientConfig.Global_ServerDomain;
			}
		}
		return MAIN_INTERFACE_SERVER;
	}

	public static final String UPDATEECCLIENTVISITINFO = ClientConfig.ModuleServer + "/FrameworkA/UpdateECClientVisitInfo";

	public static String GetCsaUrl(String str, Object... objects) {
		// Builds domainUrl + "Csa/" + the method + "?ModuleType=" + the first extra argument. With
		// a domainUrl of "S/", the method "getmessage" and the value 12, the result is
		// "S/Csa/getmessage?ModuleType=12". Extra arguments after the first are ignored. Calling
		// with none throws ArrayIndexOutOfBoundsException, and a null first argument becomes the
		// text "null".
		return Constants.domainUrl + Constants.CSA_INTERFACE_FOLDER + str + "?ModuleType=" + objects[0];
	}

	public static String getModuleInterfaceServer(Context context) {
		if (StringUtil.isNullOrEmpty(MODULE_INTERFACE_SERVER)) {
			PreferencesManager preferencesManager = new PreferencesManager(context);
			if (!preferencesManager.getHttpMainServer().equalsIgnoreCase("")) {
				MODULE_INTERFACE_SERVER = preferencesManager.getHttpMainServer();
				if (!MODULE_INTERFACE_SERVER.contains("http")) {
					MODULE_INTERFACE_SERVER = "http://" + MODULE_INTERFACE_SERVER;
				}
			} else {
				MODULE_INTERFACE_SERVER = ClientConfig.ModuleServer;
			}
		}
		return MODULE_INTERFACE_SERVER;
	}

	/**
	 * Interface fields are implicitly public, static and final, so these URLs cannot be reassigned
	 * even though "final" is not written.
	 */
	public interface Videoc {
		public static String MODULE_VIDEOC_ROOT = "http://wxwap.mobileportal.example/";
		public static String MODULE_VIDEOC_CATEGORY = MODULE_VIDEOC_ROOT + "video/category!list.action?";
		public static String MODULE_VIDEOC_DETAIL = MODULE_VIDEOC_ROOT + "video!getVideoDetail.action";
		public static String HOME = MODULE_VIDEOC_ROOT + "video/video!listLayOut.action";
	}

	/**
	 * Fields are implicitly constants here as well. The captcha URL is the base plus the action
	 * name.
	 */
	public interface Usercentre {
		public static String base = "http://wxwap.mobileportal.example/";
		public static String getCaptcha = base + "getCaptcha.action";
	}

	/**
	 * 是否更新信功
	 *
	 * @param activity
	 * @param modleName
	 * @return
	 */
	public static boolean hasUpdate(Activity activity, int modleName) {
		// The int is turned into its decimal text, so hasUpdate(a, 5) and hasUpdate(a, "5") check
		// the same marker.
		return hasUpdate(activity, modleName + "");
	}

	public static boolean hasUpdate(Activity activity, String modleName) {
		// The marker key joins the activity's canonical class name and the module name with "_".
		// MainActivity and module "news" give "<package>.MainActivity_news". The check is a linear
		// search of the list.
		return hasUpdateModleList.contains(activity.getClass().getCanonicalName() + "_" + modleName);
	}

	/**
	 * 设置更新信功
	 *
	 * @param activity
	 * @param modleName
	 */
	public static void setUpdateStats(Activity activity, int modleName) {
		// Converts the int the same way as hasUpdate, so markers set with an int are found by
		// either overload.
		setUpdateStats(activity, modleName + "");
	}

	public static void setUpdateStats(Activity activity, String modleName) {
		// The contains check keeps each marker in the list at most once, so repeated calls leave a
		// single entry.
		if (!hasUpdateModleList.contains(activity.getClass().getCanonicalName() + "_" + modleName)) {
			hasUpdateModleList.add(activity.getClass().getCanonicalName() + "_" + modleName);
		}
	}

	public static void InitValue(Context context) {
		// Loads state in a fixed order: credentials, then the device id, then UDP and registration
		// settings, then the module server cache.
		PreferencesManager mPreferencesManager = new PreferencesManager(context);
		// A missing stored user id or password leaves an empty string, not null.
		userId = mPreferencesManager.getUserId("");
		password = mPreferencesManager.getUserPassword("");
		imei = Engine.getIMEI(context);

		// An empty stored UDP server keeps the current value, which starts as the empty default.
		if (!mPreferencesManager.getUDPMainServer().equalsIgnoreCase("")) {
			TT_UDP_SERVER =	mPreferencesManager.getUDPMainServer();
		}
		// Only a stored port above zero replaces the current port, so 0 or a negative value leaves
		// 8080 in place.
		if (mPreferencesManager.getUDPMainServerPort() > 0) {
			TT_UDP_PORT =	mPreferencesManager.getUDPMainServerPort();
		}
		// Each of the three registration numbers is overwritten only when the stored UDP server is
		// non-empty. That is the condition checked here, whatever the stored number is.
		if (!mPreferencesManager.getUDPMainServer().equalsIgnoreCase("")) {
			REGIST_SEND_MESSAGE_PHONENUM_CMCC =	mPreferencesManager.getRegToicpCMCC();
		}
		if (!mPreferencesManager.getUDPMainServer().equalsIgnoreCase("")) {
			REGIST_SEND_MESSAGE_PHONENUM_UNICOM =	mPreferencesManager.getRegToicpUNICOM();
		}
		if (!mPreferencesManager.getUDPMainServer().equalsIgnoreCase("")) {
			REGIST_SEND_MESSAGE_PHONENUM_NOTCMCC =	mPreferencesManager.getRegToicpTELECOM();
		}

		// Fills MODULE_INTERFACE_SERVER now if it is still empty. The returned value is discarded,
		// and a server cached earlier is not re-read.
		getModuleInterfaceServer(context);
	}

	/**
	 * Nested class, initialized on its first use. Its paths read Constants.domainUrl at that
	 * point, not at outer class load.
	 */
	public static class getPicA {
		public static final String module_pica_INTERFACE_SERVER = domainUrl + "pica/";
		public static final String GET_PICA_CATAGORY_PATH =
				module_pica_INTERFACE_SERVER + "GetCategory";
		public static final String GET_PICA_LIST_PATH =
				module_pica_INTERFACE_SERVER + "GetList";
		public static final String GET_PICA_DETAIL_PATH =
				module_pica_INTERFACE_SERVER + "GetDetailList";
		public static final String GET_PICA_ADDCOUNT_PATH =
				module_pica_INTERFACE_SERVER + "AddCount";

	}

	/**
	 * Built from ClientConfig.ModuleServer directly, not from domainUrl. Most paths sit under the
	 * "/EComB/ashx/" base.
	 */
	public static class getEcb {
		public static String SHAREROOT = ClientConfig.ModuleServer + "/EComB/detail.html?";
		public static final String MODULE_ECB_BASE_URL = ClientConfig.ModuleServer + "/EComB/ashx/";
		/**
		 * A mutable shared module type, starting at 0.
		 */
		public static int ecb_moduleType = 0;
		public static final String MODULE_ECB_GET_COUNSLINGLIST                 = MODULE_ECB_BASE_URL + "Consultation.ashx";
		public static final String MODULE_ECB_UPDATE_ADDRESS                    = MODULE_ECB_BASE_URL + "AddAddress.ashx";
		public static final String MODULE_ECB_GET_HOME_SHOPLIST                 = MODULE_ECB_BASE_URL + "GetProductList.ashx";
		public static final String MODULE_ECB_GET_HOME_BANNERLIST               = MODULE_ECB_BASE_URL + "GetBannerList.ashx";
		/**
		 * Same path as MODULE_ECB_GET_HOME_BANNERLIST. The two are separate constants, so changing
		 * one leaves the other as it was.
		 */
		public static final String MODULE_ECB_SHOW_BANNERLIST                   = MODULE_ECB_BASE_URL + "GetBannerList.ashx";
		public static final String MODULE_ECB_SHOW_SHOPDETAIL                   = MODULE_ECB_BASE_URL + "GetProductByID.ashx";
		public static final String MODULE_ECB_CARD_DELETE                       = MODULE_ECB_BASE_URL + "ShoppingCarDelete.ashx";
		/**
		 * Same path as MODULE_ECB_SHOW_SHOPDETAIL.
		 */
		public static final String MODULE_ECB_CATEGORY_SHOPLIST                 = MODULE_ECB_BASE_URL + "GetProductByID.ashx";
		public static final String MODULE_ECB_SEARCH_SHOPDLIST                  = MODULE_ECB_BASE_URL + "Search.ashx";
		public static final String MODULE_ECB_SHOW_WAPDETAIL                    = MODULE_ECB_BASE_URL + "GetProductinfoByID.ashx";
		public static final String MODULE_ECB_CATEGORY_LIST                     = MODULE_ECB_BASE_URL + "GetSortList.ashx";
		public static final String MODULE_ECB_CARD_ADD                          = MODULE_ECB_BASE_URL + "AddProToCar.ashx";
		public static final String MODULE_ECB_CARD_GETCARDLIST                  = MODULE_ECB_BASE_URL + "GetShoppingCar.ashx";
		public static final String MODULE_ECB_SELECT_SHOP                       = MODULE_ECB_BASE_URL + "GetAttribute.ashx";
		public static final String MODULE_ECB_ORDER_GETORDERLIST                = MODULE_ECB_BASE_URL + "GetMyOrder.ashx";
		public static final String MODULE_ECB_ORDER_GETDETAILLIST               = MODULE_ECB_BASE_URL + "GetOrderProductList.ashx";
		public static final String MODULE_ECB_LOGISTICS_PRICE                   = MODULE_ECB_BASE_URL + "GetFreightTemplate.ashx";
		/**
		 * A page URL outside the ashx base, to which query text is appended after "?".
		 */
		public static final String MODULE_ECB_TRACK                             = ClientConfig.ModuleServer + "/EComB/WuLiu.html?";
		public static final String MODULE_ECB_ORDER_GETDETAILJIFEN              = MODULE_ECB_BASE_URL + "JiFenPay.ashx";
		public static final String MODULE_ECB_ORDER_JIFENPAYALL                 = MODULE_ECB_BASE_URL + "OrderSubmit.ashx";
		public static final String MODULE_ECB_CARD_SUBMIT                       = MODULE_ECB_BASE_URL + "ShoppingCarSubmit.ashx";
		public static final String MODULE_ECB_ORDER_GETAMOUNT                   = MODULE_ECB_BASE_URL + "GetOrder.ashx";
		/**
		 * Same path as MODULE_ECB_ORDER_JIFENPAYALL.
		 */
		public static final String MODULE_ECB_GETGOODSANDMONEY                  = MODULE_ECB_BASE_URL + "OrderSubmit.ashx";
		public static final String MODULE_ECB_ALIPY                             = MODULE_ECB_BASE_URL + "AlipayTrade.ashx";
		public static final String MODUEL_ECB_YLZF                              = ClientConfig.ModuleServer + "/EcomB/Order.html";

	}

	/**
	 * Like getPicA, it takes domainUrl's value when this nested class first initializes. The list
	 * path is the page-based list endpoint.
	 */
	public static class getNewsB {
		public static final  String module_newsb_INTERFACE_SERVER = domainUrl + "newsb/";
		public static final String GET_NEWSB_CATAGORY_PATH =module_newsb_INTERFACE_SERVER + "GetCatagory";
		public static final String GET_NEWSB_CAROUSEL_PATH =module_newsb_INTERFACE_SERVER + "GetCarousel";
		public static final String GET_NEWSB_LIST_PATH =module_newsb_INTERFACE_SERVER + "GetNewsListByPage";
		public static final String GET_NEWSB_CONTENT_PATH  =module_newsb_INTERFACE_SERVER + "GetNewsContent";
	}
}
