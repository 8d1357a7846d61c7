/*
 * Part of the backend stand-in (see Backend): the accounts every area of the server shares, and the
 * SMS the server sends. It holds one old account from before passwords: phone OLD_ACCOUNT, no password.
 */
package backend;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class Users {

    public static class User {
        public String userId;
        public String msisdn;
        public String password = "";
        public String name = "";
        public String icon = "";
        public int points;
        /** Day of the last daily sign-in (epoch day), -1 for never. */
        public long signDay = -1;
        /** Point types already paid today, with the day they were paid on. */
        public final Map<Integer, Long> paid = new ConcurrentHashMap<Integer, Long>();
        public String sinaOpenid = "";
        public String qqOpenid = "";
        public String weixinOpenid = "";
        public boolean phonePublic;
        public final Set<String> tags = new LinkedHashSet<String>();
    }

    private static final AtomicInteger ids = new AtomicInteger(1000);
    public static final Map<String, User> byId = new ConcurrentHashMap<String, User>();
    /** The last code sent to each phone. */
    public static final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
    /** The number the server's SMS come from (China Mobile's gateway), and each SMS sent: phone and text. */
    public static final String SMS_SENDER = "1069025716650001";
    public static final Queue<String[]> sentSms = new ConcurrentLinkedQueue<String[]>();
    /** An account with a phone that never set a password. */
    public static final String OLD_ACCOUNT = "13700000001";

    static {
        create(OLD_ACCOUNT, "");
    }

    private Users() {
    }

    public static User byPhone(String msisdn) {
        if (msisdn == null) {
            return null;
        }
        for (User u : byId.values()) {
            if (msisdn.equals(u.msisdn)) {
                return u;
            }
        }
        return null;
    }

    public static User get(String userId) {
        return userId == null ? null : byId.get(userId);
    }

    public static synchronized User create(String msisdn, String password) {
        User u = new User();
        u.userId = String.valueOf(ids.incrementAndGet());
        u.msisdn = msisdn;
        u.password = password == null ? "" : password;
        u.name = msisdn == null ? "用户" + u.userId : msisdn;
        byId.put(u.userId, u);
        return u;
    }

    public static void sendSms(String msisdn, String text) {
        System.out.println("SMS to " + msisdn + ": " + text);
        sentSms.add(new String[] { msisdn, text });
    }

    public static long today() {
        return java.time.LocalDate.now().toEpochDay();
    }
}
