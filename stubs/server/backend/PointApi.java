/*
 * Part of the backend stand-in (see Backend): the app server's points. The daily sign-in (type 0)
 * and each share (4 SMS, 5 Weibo, 6 WeChat friend, 7 WeChat circle) pay once a day; a second try
 * the same day is refused with code 2. Also the user's points page that the personal centre opens.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PointApi {

    public static final int SIGN_IN = 0;
    /** Points paid per type. */
    public static final Map<Integer, Integer> PAY = Map.of(SIGN_IN, 5, 4, 2, 5, 10, 6, 10, 7, 10);
    private static final Map<Integer, String> NAMES = Map.of(SIGN_IN, "每日签到", 4, "短信分享", 5, "新浪微博分享",
            6, "微信分享", 7, "朋友圈分享");
    /** Each user's earnings, newest last. */
    public static final Map<String, List<String>> history = new ConcurrentHashMap<String, List<String>>();

    private PointApi() {
    }

    public static void register() {
        Backend.route("/app/point!getPoint.action", req -> {
            Users.User u = Users.get(req.get("userId"));
            if (u == null) {
                return answer(0, "用户不存在", null);
            }
            JSONObject bean = new JSONObject();
            bean.put("pointNum", String.valueOf(u.points));
            bean.put("isTodayShareWeiBo", paidToday(u, 5) ? 1 : 0);
            bean.put("isTodayShareWeiXin", paidToday(u, 6) ? 1 : 0);
            bean.put("isTodayShareWeiXinFriends", paidToday(u, 7) ? 1 : 0);
            bean.put("shareWeiBoPointNum", String.valueOf(PAY.get(5)));
            bean.put("shareWeiXinPointNum", String.valueOf(PAY.get(6)));
            bean.put("shareWeiXinFriendsPointNum", String.valueOf(PAY.get(7)));
            return answer(1, "", bean);
        });
        Backend.route("/app/point!updatePoint.action", req -> {
            Users.User u = Users.get(req.get("userId"));
            int type = req.getInt("pointType", -1);
            if (u == null) {
                return answer(0, "用户不存在", null);
            }
            if (!PAY.containsKey(type)) {
                return answer(0, "积分类型错误", null);
            }
            synchronized (u) {
                if (paidToday(u, type)) {
                    return answer(2, type == SIGN_IN ? "今天已经签到过了，明天再来吧" : "今天已经分享过了", null);
                }
                int pay = PAY.get(type);
                u.points += pay;
                u.paid.put(type, Users.today());
                if (type == SIGN_IN) {
                    u.signDay = Users.today();
                }
                history.computeIfAbsent(u.userId, k -> new ArrayList<String>())
                        .add(java.time.LocalDate.now() + " " + NAMES.get(type) + " +" + pay);
                JSONObject bean = new JSONObject();
                bean.put("pointNum", String.valueOf(pay));
                return answer(1, type == SIGN_IN ? "签到成功" : "分享成功", bean);
            }
        });
        // the page behind the personal centre's points row
        Backend.route("/user_center!pointListLayOut.action", req -> {
            Users.User u = Users.get(req.get("userId"));
            if (u == null) {
                return Backend.Reply.html("<html><body><p>请先登录</p></body></html>");
            }
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>我的积分</title></head><body>");
            html.append("<h3>我的积分：").append(u.points).append("</h3><ul>");
            for (String line : history.getOrDefault(u.userId, new ArrayList<String>())) {
                html.append("<li>").append(line).append("</li>");
            }
            return Backend.Reply.html(html.append("</ul></body></html>").toString());
        });
    }

    /** Whether the user was paid for this type today (the sign-in also counts through signDay). */
    public static boolean paidToday(Users.User u, int type) {
        return (type == SIGN_IN && u.signDay == Users.today()) || Long.valueOf(Users.today()).equals(u.paid.get(type));
    }

    private static Backend.Reply answer(int code, String notice, JSONObject bean) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("notice", notice);
        o.put("bean", bean);
        return Backend.Reply.json(o);
    }
}
