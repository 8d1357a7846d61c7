/*
 * Part of the backend stand-in (see Backend): push messages (/PushB/...). Hands out the enterprise's
 * Baidu push key DES-encrypted, keeps each phone's push registration (channel and user ids) and a
 * queue of messages per phone that the client polls for and then fetches one by one.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class PushApi {

    public static final String ECID = "606823";
    /** The enterprise's Baidu push API key; GetECParams hands it out encrypted with DES_KEY. */
    public static final String BAIDU_API_KEY = "bdApiKey606823";
    static final String DES_KEY = "zstf3";

    /** A phone's push registration as the client synced it. */
    public static class Registration {
        public String channelId = "";
        public String userId = "";
        public String imsi = "";
    }

    public static class Message {
        public int id;
        public String msisdn;
        public String fromUser;
        public String title;
        public String content;
    }

    /** Registrations by phone (LoginMsisdn). */
    public static final Map<String, Registration> registrations = new ConcurrentHashMap<String, Registration>();
    /** Every message by id, and per phone the ids not yet handed out by SearchNMSPushs. */
    private static final Map<Integer, Message> messages = new ConcurrentHashMap<Integer, Message>();
    private static final Map<String, Queue<Message>> queues = new ConcurrentHashMap<String, Queue<Message>>();
    private static final AtomicInteger ids = new AtomicInteger();

    private PushApi() {
    }

    /** Queues a message for a phone; returns its id. */
    public static int queueMessage(String msisdn, String fromUser, String title, String content) {
        Message m = new Message();
        m.id = ids.incrementAndGet();
        m.msisdn = msisdn;
        m.fromUser = fromUser;
        m.title = title;
        m.content = content;
        messages.put(m.id, m);
        queues.computeIfAbsent(msisdn, k -> new ConcurrentLinkedQueue<Message>()).add(m);
        return m.id;
    }

    public static void register() {
        Backend.route("/PushB/GetECParams", req -> {
            JSONObject o = new JSONObject();
            boolean ok = ECID.equals(req.get("ecid")) && !empty(req.get("msisdn"));
            o.put("baiduapikey", ok ? desEncrypt(BAIDU_API_KEY, DES_KEY) : "");
            return Backend.Reply.json(o);
        });
        Backend.route("/PushB/SyncPushNotification", req -> {
            String msisdn = req.get("LoginMsisdn");
            if (!ECID.equals(req.get("ECECCID")) || empty(msisdn) || empty(req.get("baidu_channelid"))
                    || empty(req.get("baidu_userid"))) {
                return xml(false, "参数错误", "");
            }
            Registration r = new Registration();
            r.channelId = req.get("baidu_channelid");
            r.userId = req.get("baidu_userid");
            r.imsi = req.get("Imsi") == null ? "" : req.get("Imsi");
            registrations.put(msisdn, r);
            System.out.println("push: " + msisdn + " registered, channel " + r.channelId);
            return xml(true, "同步成功", "");
        });
        Backend.route("/PushB/SearchNMSPushs", req -> {
            String msisdn = req.get("LoginMsisdn");
            if (!ECID.equals(req.get("ECECCID")) || empty(msisdn)) {
                return xml(false, "参数错误", "");
            }
            int lastId = req.getInt("LastID", 0);
            StringBuilder msgs = new StringBuilder("<msgs>");
            Queue<Message> queue = queues.get(msisdn);
            Message m;
            while (queue != null && (m = queue.poll()) != null) {
                if (m.id > lastId) {
                    msgs.append("<msg><msgid>").append(m.id).append("</msgid><fromuser>").append(esc(m.fromUser))
                            .append("</fromuser><title>").append(esc(m.title)).append("</title></msg>");
                }
            }
            return xml(true, "", msgs.append("</msgs>").toString());
        });
        Backend.route("/PushB/ReceiveNMSContent", req -> {
            Message m = messages.get(req.getInt("MsgID", -1));
            if (!ECID.equals(req.get("ECECCID")) || m == null || !m.msisdn.equals(req.get("LoginMsisdn"))) {
                return xml(false, "消息不存在", "");
            }
            return xml(true, "", "<content>" + esc(m.content) + "</content>");
        });
    }

    /** DES/ECB/PKCS5Padding, the key's first 8 bytes (zero-padded), Base64 text: what SecurityUtil.desDecrypt reads. */
    static String desEncrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static Backend.Reply xml(boolean result, String message, String more) {
        return Backend.Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><Response><result>" + (result ? 1 : 0)
                + "</result><message>" + esc(message) + "</message>" + more + "</Response>");
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
