/*
 * Part of the backend stand-in (see Backend): the app server's accounts (sign-in, registration with
 * SMS codes, password reset, third-party sign-in, user info), the module server's LoginAuthorize
 * (the third-party keys), the user agreement page, and, over TLS, the WeChat and Weibo sign-in APIs.
 * Codes are random four-digit numbers, sent by SMS (Users.sendSms) and kept in Users.captchas.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class UserApi {

    /** Third-party keys the module server's LoginAuthorize hands out; an empty key hides that sign-in. */
    public static final Map<String, String> KEYS = new ConcurrentHashMap<String, String>();
    /** WeChat codes already exchanged, and the access tokens issued (token → openid). */
    private static final Map<String, Boolean> usedCodes = new ConcurrentHashMap<String, Boolean>();
    private static final Map<String, String> wxTokens = new ConcurrentHashMap<String, String>();
    private static final SecureRandom random = new SecureRandom();

    /** The app as registered on WeChat's open platform. */
    private static final String WX_APPID = "wx7e3a606823f3d1c2";
    private static final String WX_SECRET = "5c18f3d35b5f31b320e433c9a24f0db9";

    static {
        KEYS.put("qqappkey", "1104606823");
        KEYS.put("wechatappkey", WX_APPID);
        KEYS.put("wechatsecret", WX_SECRET);
        KEYS.put("weiboappkey", "3606823001");
        KEYS.put("weiboredirect", "http://app.example/weibo/callback");
    }

    private UserApi() {
    }

    public static void register() {
        login("login", req -> {
            Users.User u = Users.byPhone(req.get("msisdn"));
            if (u == null) {
                return answer(0, "该手机号未注册", null);
            }
            if (!u.password.equals(nz(req.get("password")))) {
                return answer(0, "密码错误", null);
            }
            Users.User bound = Users.get(req.get("userId"));
            if (bound != null && bound != u && empty(bound.msisdn)) {
                // 第三方账号绑定已有手机账号：手机号、密码和积分并入第三方账号
                merge(u, bound);
                return answer(1, "绑定成功", bean(bound));
            }
            return answer(1, "登录成功", bean(u));
        });
        login("getCaptcha", req -> {
            String phone = req.get("msisdn");
            int operType = req.getInt("operType", 0);
            if (!isPhone(phone)) {
                return answer(0, "手机号不正确", null);
            }
            boolean taken = Users.byPhone(phone) != null;
            if ((operType == 1 || operType == 3) && taken) {
                return answer(0, "该手机号已注册", null);
            }
            if (operType == 2 && !taken) {
                return answer(0, "该手机号未注册", null);
            }
            String code = String.valueOf(1000 + random.nextInt(9000));
            Users.captchas.put(phone, code);
            Users.sendSms(phone, "【移动门户】您的验证码为" + code + "，请勿告诉他人。");
            return answer(1, "验证码已发送，请注意查收", null);
        });
        login("checkCaptcha", req -> {
            String phone = req.get("msisdn");
            if (!codeMatches(phone, req.get("verificationCode"))) {
                return answer(0, "验证码错误", null);
            }
            if (req.getInt("operType", 0) == 3) {
                Users.User u = Users.get(req.get("userId"));
                if (u == null) {
                    return answer(0, "用户不存在", null);
                }
                u.msisdn = phone;
                Users.captchas.remove(phone);
                return answer(1, "手机号更换成功", null);
            }
            return answer(1, "验证成功", null);
        });
        login("register", req -> {
            String phone = req.get("msisdn");
            if (Users.byPhone(phone) != null) {
                return answer(0, "该手机号已注册", null);
            }
            if (!codeMatches(phone, req.get("verificationCode"))) {
                return answer(0, "验证码错误", null);
            }
            if (empty(req.get("password"))) {
                return answer(0, "请输入密码", null);
            }
            Users.captchas.remove(phone);
            Users.User u = Users.get(req.get("userId"));
            if (u != null && empty(u.msisdn)) {
                // 第三方账号完善手机号和密码
                u.msisdn = phone;
                u.password = req.get("password");
            } else {
                u = Users.create(phone, req.get("password"));
            }
            return answer(1, "注册成功", bean(u));
        });
        login("updatePassword", req -> {
            String phone = req.get("msisdn");
            Users.User u = Users.byPhone(phone);
            if (u == null) {
                return answer(0, "该手机号未注册", null);
            }
            if (!codeMatches(phone, req.get("verificationCode"))) {
                return answer(0, "验证码错误", null);
            }
            if (empty(req.get("password"))) {
                return answer(0, "请输入密码", null);
            }
            Users.captchas.remove(phone);
            u.password = req.get("password");
            return answer(1, "密码设置成功", bean(u));
        });
        login("oathLogin", req -> {
            String type = nz(req.get("platformType"));
            String openId = req.get("openId");
            if (!(type.equals("6") || type.equals("7") || type.equals("8")) || empty(openId)) {
                Backend.Reply r = answer(0, "第三方登录参数错误", null);
                r.status = 400;
                return r;
            }
            Users.User u = null;
            for (Users.User x : Users.byId.values()) {
                if (openId.equals(openid(x, type))) {
                    u = x;
                }
            }
            Users.User current = Users.get(req.get("userId"));
            if (u != null && current != null && u != current) {
                Backend.Reply r = answer(0, "该账号已绑定其他用户", null);
                r.status = 400;
                return r;
            }
            if (u == null) {
                // 已登录则绑定到当前账号，否则新建账号
                u = current;
                if (u == null) {
                    u = Users.create(null, "");
                    u.name = empty(req.get("nickName")) ? u.name : req.get("nickName");
                    u.icon = nz(req.get("avatar"));
                }
                if (type.equals("6")) {
                    u.weixinOpenid = openId;
                } else if (type.equals("7")) {
                    u.qqOpenid = openId;
                } else {
                    u.sinaOpenid = openId;
                }
            }
            JSONObject data = new JSONObject();
            data.put("UserId", u.userId);
            data.put("UserName", u.name);
            JSONObject o = new JSONObject();
            o.put("code", 1);
            o.put("notice", "登录成功");
            o.put("data", data);
            return Backend.Reply.json(o);
        });
        login("hasPwd", req -> {
            Users.User u = user(req);
            if (u == null) {
                return answer(0, "用户不存在", null);
            }
            // 1：有手机号但从未设置密码的老用户
            JSONObject o = new JSONObject();
            o.put("code", 1);
            o.put("notice", "");
            o.put("status", !empty(u.msisdn) && empty(u.password) ? 1 : 0);
            return Backend.Reply.json(o);
        });
        login("logout", req -> user(req) == null ? answer(0, "用户不存在", null) : answer(1, "注销成功", null));
        login("checkMsisdnExist", req -> Users.byPhone(req.get("msisdn")) != null
                ? answer(1, "该手机号已注册，请直接登录绑定", null)
                : answer(0, "该手机号未注册", null));
        Backend.route("/app/app_terminal_user!getUserInfo.action", req -> {
            Users.User u = user(req);
            if (u == null) {
                return answer(0, "用户不存在", null);
            }
            boolean signed = PointApi.paidToday(u, PointApi.SIGN_IN);
            JSONObject bean = new JSONObject();
            bean.put("icon", u.icon);
            bean.put("name", u.name);
            bean.put("msisdn", u.msisdn);
            bean.put("signPointNum", signed ? 0 : PointApi.PAY.get(PointApi.SIGN_IN));
            bean.put("signIn", signed ? 1 : 0);
            bean.put("singinStatue", signed ? "已签到" : "签到");
            bean.put("sina_openid", u.sinaOpenid);
            bean.put("weixinopen_openid", u.weixinOpenid);
            bean.put("qq_openid", u.qqOpenid);
            bean.put("hasPhone", empty(u.msisdn) ? 1 : 0);
            bean.put("phonePublic", u.phonePublic ? 1 : 0);
            return answer(1, "", bean);
        });
        Backend.route("/FrameworkA/LoginAuthorize", req -> {
            JSONObject o = new JSONObject();
            if (!"606823".equals(req.get("ecid"))) {
                o.put("status", "-1");
                return Backend.Reply.json(o);
            }
            o.put("status", "1");
            o.put("data", new JSONObject(new LinkedHashMap<String, Object>(KEYS)));
            return Backend.Reply.json(o);
        });
        Backend.route("/Mod/BackOffice/web/SNSA/Agreement.html", req -> Backend.Reply.html(
                "<html><head><meta charset=\"utf-8\"><title>用户协议</title></head><body><h3>用户协议</h3>"
                        + "<p>欢迎使用本客户端。注册即表示您同意遵守本协议。</p>"
                        + "<p>一、您应妥善保管账号和密码，因个人原因造成的损失由您自行承担。</p>"
                        + "<p>二、我们依法保护您的个人信息，未经您同意不会向第三方提供。</p></body></html>"));
        // WeChat: a code from the WeChat app is exchanged once for a token, then for the profile.
        Backend.route("/sns/oauth2/access_token", req -> {
            String code = req.get("code");
            if (!WX_APPID.equals(req.get("appid")) || !WX_SECRET.equals(req.get("secret"))) {
                return wxError(40125, "invalid appsecret");
            }
            // Any code that is non-empty and not seen before is accepted, unlike WeChat, which
            // only takes codes it issued itself; the openid comes from an MD5 of the appid and the
            // code up to its first "_", so codes that share that prefix map to the same user.
            if (empty(code) || usedCodes.putIfAbsent(code, true) != null) {
                return wxError(40029, "invalid code");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            String openid = "o" + md5(req.get("appid") + ":" + code.replaceFirst("_.*$", "")).substring(0, 27);
            wxTokens.put(token, openid);
            // The grant_type parameter is never read, while WeChat expects it to be
            // authorization_code, and the reply has no refresh_token, which WeChat's access_token
            // answer also carries.
            JSONObject o = new JSONObject();
            o.put("access_token", token);
            o.put("expires_in", 7200);
            o.put("openid", openid);
            o.put("scope", "snsapi_userinfo");
            return Backend.Reply.json(o);
        });
        Backend.route("/sns/userinfo", req -> {
            // Tokens stay in wxTokens for the life of the process and never lapse here, despite
            // the expires_in of 7200 seconds, unlike WeChat, whose access tokens expire after that
            // time.
            String openid = wxTokens.get(nz(req.get("access_token")));
            if (openid == null || !openid.equals(req.get("openid"))) {
                return wxError(40001, "invalid credential, access_token is invalid");
            }
            // The profile holds only openid, nickname and headimgurl, unlike WeChat's userinfo
            // answer, which also carries sex, province, city, country and privilege.
            JSONObject o = new JSONObject();
            o.put("openid", openid);
            o.put("nickname", "微信用户" + openid.substring(1, 7));
            o.put("headimgurl", "http://api.weixin.qq.com/EComB/images/placeholder.png?openid=" + openid);
            return Backend.Reply.json(o);
        });
        // Weibo: the token from the Weibo app's SSO, and the signed-in user's profile.
        Backend.route("/2/users/show.json", req -> {
            String uid = nz(req.get("uid"));
            // Any token that starts with "2.00" passes, and nothing ties it to the uid, unlike
            // Weibo, which checks the token it issued.
            if (!nz(req.get("access_token")).startsWith("2.00") || !uid.matches("\\d+")) {
                JSONObject e = new JSONObject();
                e.put("error", "invalid_access_token");
                e.put("error_code", 21332);
                Backend.Reply r = Backend.Reply.json(e);
                r.status = 400;
                return r;
            }
            // Weibo's user object also has screen_name and many more fields, while this stub
            // answers with only id, idstr, name and profile_image_url.
            JSONObject o = new JSONObject();
            o.put("id", Long.parseLong(uid));
            o.put("idstr", uid);
            o.put("name", "微博用户" + uid.substring(uid.length() - 4));
            o.put("profile_image_url", "http://tp1.sinaimg.cn/" + uid + "/50/0/1");
            return Backend.Reply.json(o);
        });
    }

    private static void login(String action, Backend.Route route) {
        Backend.route("/app/app_terminal_login!" + action + ".action", route);
    }

    private static Users.User user(Backend.Req req) {
        Users.User u = Users.get(req.get("userId"));
        return u != null ? u : Users.byPhone(req.get("msisdn"));
    }

    private static void merge(Users.User from, Users.User into) {
        Users.byId.remove(from.userId);
        into.msisdn = from.msisdn;
        into.password = from.password;
        into.points += from.points;
        into.sinaOpenid = empty(into.sinaOpenid) ? from.sinaOpenid : into.sinaOpenid;
        into.qqOpenid = empty(into.qqOpenid) ? from.qqOpenid : into.qqOpenid;
        into.weixinOpenid = empty(into.weixinOpenid) ? from.weixinOpenid : into.weixinOpenid;
    }

    private static String openid(Users.User u, String type) {
        return type.equals("6") ? u.weixinOpenid : type.equals("7") ? u.qqOpenid : u.sinaOpenid;
    }

    private static boolean codeMatches(String phone, String code) {
        return phone != null && !empty(code) && code.equals(Users.captchas.get(phone));
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static JSONObject bean(Users.User u) {
        JSONObject bean = new JSONObject();
        bean.put("userId", u.userId);
        return bean;
    }

    private static Backend.Reply answer(int code, String notice, JSONObject bean) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("notice", notice);
        o.put("bean", bean);
        return Backend.Reply.json(o);
    }

    private static Backend.Reply wxError(int code, String msg) {
        JSONObject o = new JSONObject();
        o.put("errcode", code);
        o.put("errmsg", msg);
        return Backend.Reply.json(o);
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
