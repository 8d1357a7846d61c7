/*
 * Part of the backend stand-in (see Backend): the central server's /FrameworkA paths the personal
 * centre calls: the Baidu push binding per phone (kept in PushApi.registrations), the latest client
 * version and feedback. Answers are XML as util.Response reads them:
 * <Response><result>1</result><message>…</message></Response>.
 */
package backend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FrameworkApi {

    /** Channel id cleared by logout. */
    public static final String NO_CHANNEL = "00000000";
    /** The latest client: version code, name and download link. */
    public static volatile int latestVersion = 25;
    public static volatile String latestVersionName = "2.5";
    public static volatile String downloadUrl = "http://app.example/download/ec606823.apk";
    /** Feedback received: phone and text. */
    public static final List<String[]> advices = new CopyOnWriteArrayList<String[]>();

    private FrameworkApi() {
    }

    public static void register() {
        Backend.route("/FrameworkA/UpdateBaiduPushParams", req -> {
            String msisdn = req.get("LoginMsisdn");
            String channel = req.get("baidu_channelid");
            if (msisdn == null || msisdn.isEmpty() || channel == null || channel.isEmpty()) {
                return answer(false, "参数错误", "");
            }
            if (NO_CHANNEL.equals(channel)) {
                if (PushApi.registrations.remove(msisdn) != null) {
                    System.out.println("push: " + msisdn + " unregistered");
                }
            } else {
                PushApi.Registration r = new PushApi.Registration();
                r.channelId = channel;
                r.userId = req.get("baidu_userid");
                PushApi.registrations.put(msisdn, r);
            }
            return answer(true, "", "");
        });
        Backend.route("/FrameworkA/CheckClientVersion", req -> answer(true, "",
                "<Version>" + latestVersion + "</Version><VersionName>" + latestVersionName
                        + "</VersionName><DownloadUrl>" + downloadUrl + "</DownloadUrl>"));
        Backend.route("/FrameworkA/SubmitAdviceToECECC", req -> {
            String content = req.get("Content");
            if (content == null || content.trim().isEmpty()) {
                return answer(false, "反馈内容不能为空", "");
            }
            advices.add(new String[] { req.get("LoginMsisdn"), content });
            return answer(true, "提交成功", "");
        });
    }

    private static Backend.Reply answer(boolean ok, String message, String more) {
        return Backend.Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><Response><result>" + (ok ? 1 : 0)
                + "</result><message>" + message + "</message>" + more + "</Response>");
    }
}
