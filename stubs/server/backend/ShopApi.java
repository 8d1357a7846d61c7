/*
 * Part of the backend stand-in (see Backend): the shop module's /EComB/ashx/*.ashx paths on the module
 * server. A small catalogue, a cart per msisdn, orders with totals and freight, consultations, and one
 * placeholder image for every product and banner picture.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ShopApi {

    /** A product's property (spec): attflag 1 products name its values in spec, joined by "|". */
    public static class Property {
        public int id;
        public String name;
        public String spec;
        public double price;
        public double prime;
        public int stock;
    }

    public static class Product {
        public int id;
        public String name;
        public double price;
        public double prime;
        public String salesLabel = "";
        public double discount;
        public boolean jifen;
        public int freight;
        public String phone = "";
        public int attflag;
        public String attrs = "";
        /** A page of its own on this server (detail.html) instead of the details html. */
        public boolean detailPage;
        public String details = "";
        /** Stock of a product without properties; the sum of the properties' otherwise. */
        public int stock;
        public int banners;
        public final List<Property> props = new ArrayList<Property>();
        public final List<JSONObject> consultations = new ArrayList<JSONObject>();

        Property prop(String id) {
            for (Property p : props) {
                if (String.valueOf(p.id).equals(id)) {
                    return p;
                }
            }
            return null;
        }

        int stockOf(Property p) {
            if (p != null) {
                return p.stock;
            }
            if (props.isEmpty()) {
                return stock;
            }
            int sum = 0;
            for (Property q : props) {
                sum += q.stock;
            }
            return sum;
        }
    }

    /** One cart line: a product, its property ("" when it has none) and the count. */
    public static class Line {
        public int productid;
        public String propertyid;
        public int count;
    }

    public static class Order {
        public String id;
        public String msisdn;
        public final JSONArray lines = new JSONArray();
        public double goods;
        public int freight;
    }

    public static final Map<Integer, Product> products = new LinkedHashMap<Integer, Product>();
    public static final Map<String, List<Line>> carts = new ConcurrentHashMap<String, List<Line>>();
    public static final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
    private static final AtomicInteger orderIds = new AtomicInteger(20240000);

    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR4nGOYsGQdSYhhVMOohuGrAQAgTuIQCZRJ6gAAAABJRU5ErkJggg==");
    private static final String ASHX = "/EComB/ashx/";

    private ShopApi() {
    }

    static {
        Product tea = product(101, "精选绿茶礼盒", 128, 168, 60, 10, 3);
        tea.salesLabel = "限时促销";
        tea.discount = 7.6;
        tea.jifen = true;
        tea.phone = "4008001234";
        tea.details = "<p>明前绿茶，清香回甘，礼盒包装。</p>";
        prop(tea, 1011, "250g装", "", 128, 168, 50);
        prop(tea, 1012, "500g装", "", 238, 298, 30);
        prop(tea, 1013, "1500g装", "", 658, 828, 10);
        tea.consultations.add(consultation("138****0001", "有礼盒包装吗？", "有的，默认礼盒包装。", "2024-05-01"));
        tea.consultations.add(consultation("139****0002", "几天能到？", "", "2024-05-03"));

        Product bangle = product(102, "纯银手镯", 199, 259, 0, 0, 1);
        bangle.attflag = 1;
        bangle.attrs = "材质#足银;镀金|尺寸#56;58";
        bangle.detailPage = true;
        bangle.details = "<p>手工打造，尺寸可选。</p>";
        prop(bangle, 1021, "足银 56", "足银|56", 199, 259, 20);
        prop(bangle, 1022, "足银 58", "足银|58", 209, 269, 20);
        prop(bangle, 1023, "镀金 56", "镀金|56", 259, 329, 20);
        prop(bangle, 1024, "镀金 58", "镀金|58", 269, 339, 20);

        Product cup = product(103, "不锈钢保温杯", 59, 79, 99, 5, 2);
        cup.salesLabel = "新品";
        cup.discount = 10;
        cup.details = "<p>316不锈钢，保温12小时。</p>";

        Product coin = product(104, "限量纪念币", 99, 120, 0, 0, 0);
        coin.details = "<p>已售罄。</p>";

        Product honey = product(105, "百花蜂蜜", 68, 88, 0, 8, 1);
        honey.attflag = 1;
        honey.attrs = "规格#500g;1500g";
        honey.details = "<p>农家自产，无添加。</p>";
        prop(honey, 1051, "500g", "500g", 68, 88, 40);
        prop(honey, 1052, "1500g", "1500g", 178, 228, 15);
    }

    private static Product product(int id, String name, double price, double prime, int stock, int freight,
            int banners) {
        Product p = new Product();
        p.id = id;
        p.name = name;
        p.price = price;
        p.prime = prime;
        p.stock = stock;
        p.freight = freight;
        p.banners = banners;
        products.put(id, p);
        return p;
    }

    private static void prop(Product product, int id, String name, String spec, double price, double prime,
            int stock) {
        Property p = new Property();
        p.id = id;
        p.name = name;
        p.spec = spec;
        p.price = price;
        p.prime = prime;
        p.stock = stock;
        product.props.add(p);
    }

    private static JSONObject consultation(String msisdn, String content, String reply, String time) {
        JSONObject c = new JSONObject();
        c.put("msisdn", msisdn);
        c.put("content", content);
        c.put("reply", reply);
        c.put("time", time);
        return c;
    }

    public static void register() {
        Backend.route(ASHX + "GetProductList.ashx", ShopApi::productList);
        Backend.route(ASHX + "GetProductByID.ashx", ShopApi::product);
        Backend.route(ASHX + "GetAttribute.ashx", ShopApi::attributes);
        Backend.route(ASHX + "GetProductinfoByID.ashx", ShopApi::detail);
        Backend.route(ASHX + "GetBannerList.ashx", ShopApi::banners);
        Backend.route(ASHX + "AddProToCar.ashx", ShopApi::addToCart);
        Backend.route(ASHX + "GetShoppingCar.ashx", ShopApi::cart);
        Backend.route(ASHX + "ShoppingCarDelete.ashx", ShopApi::delete);
        Backend.route(ASHX + "ShoppingCarSubmit.ashx", ShopApi::submit);
        Backend.route(ASHX + "GetOrderProductList.ashx", ShopApi::orderLines);
        Backend.route(ASHX + "Consultation.ashx", ShopApi::consultations);
        Backend.route("/EComB/detail.html", ShopApi::detailPage);
        Backend.route("/EComB/images/placeholder.png", req -> Backend.Reply.of("image/png", PLACEHOLDER_PNG));
    }

    private static Backend.Reply fail(String notice) {
        JSONObject o = new JSONObject();
        o.put("result", false);
        o.put("notice", notice);
        return Backend.Reply.json(o);
    }

    private static Backend.Reply ok(Object info) {
        JSONObject o = new JSONObject();
        o.put("result", true);
        o.put("info", info);
        return Backend.Reply.json(o);
    }

    private static String image(Backend.Req req, int n) {
        return "http://" + req.host + "/EComB/images/placeholder.png?n=" + n;
    }

    private static Product find(Backend.Req req) {
        return products.get(req.getInt("productid", 0));
    }

    private static synchronized List<Line> cartOf(String msisdn) {
        return carts.computeIfAbsent(msisdn, k -> new ArrayList<Line>());
    }

    private static Backend.Reply productList(Backend.Req req) {
        JSONArray info = new JSONArray();
        for (Product p : products.values()) {
            JSONObject o = summary(req, p);
            o.put("primeprice", p.prime);
            info.add(o);
        }
        return ok(info);
    }

    private static Backend.Reply product(Backend.Req req) {
        Product p = find(req);
        if (p == null) {
            return fail("商品不存在");
        }
        JSONObject o = summary(req, p);
        o.put("primeprice", p.prime);
        o.put("primelabel", "原价");
        o.put("saleslabel", p.salesLabel);
        o.put("discount", p.discount);
        o.put("jifenflag", p.jifen);
        o.put("freight", p.freight);
        o.put("phone", p.phone);
        return ok(o);
    }

    /** A product's id, name, image, price and stock, as every product answer starts. */
    private static JSONObject summary(Backend.Req req, Product p) {
        JSONObject o = new JSONObject();
        o.put("productid", p.id);
        o.put("productname", p.name);
        o.put("imgurl", image(req, p.id));
        o.put("salesprice", p.price);
        o.put("stockcount", p.stockOf(null));
        return o;
    }

    private static Backend.Reply attributes(Backend.Req req) {
        Product p = find(req);
        if (p == null) {
            return fail("商品不存在");
        }
        JSONObject o = summary(req, p);
        o.put("attflag", p.attflag);
        o.put("attrs", p.attrs);
        JSONArray list = new JSONArray();
        for (Property q : p.props) {
            JSONObject j = new JSONObject();
            j.put("propertyid", q.id);
            j.put("propertyname", q.name);
            j.put("spec", q.spec);
            j.put("saleprice", q.price);
            j.put("primeprice", q.prime);
            j.put("stockcount", q.stock);
            list.add(j);
        }
        o.put("propertylist", list);
        return ok(o);
    }

    private static Backend.Reply detail(Backend.Req req) {
        Product p = find(req);
        if (p == null) {
            return fail("商品不存在");
        }
        JSONObject o = new JSONObject();
        o.put("productid", p.id);
        o.put("productname", p.name);
        o.put("detailurl", p.detailPage ? "http://" + req.host + "/EComB/detail.html?productid=" + p.id : "");
        o.put("details", p.details);
        return ok(o);
    }

    /** The product's page: the share link and the detail url of products that have one. */
    private static Backend.Reply detailPage(Backend.Req req) {
        Product p = find(req);
        if (p == null) {
            return Backend.Reply.notFound();
        }
        return Backend.Reply.html("<html><head><meta charset='utf-8'><title>" + p.name + "</title></head><body><h3>"
                + p.name + "</h3><p>￥" + p.price + "</p>" + p.details + "</body></html>");
    }

    private static Backend.Reply banners(Backend.Req req) {
        Product p = find(req);
        JSONArray info = new JSONArray();
        for (int i = 0; p != null && i < p.banners; i++) {
            JSONObject o = new JSONObject();
            o.put("imgurl", image(req, p.id * 10 + i));
            info.add(o);
        }
        return ok(info);
    }

    private static Backend.Reply addToCart(Backend.Req req) {
        String msisdn = req.get("msisdn");
        if (Users.byPhone(msisdn) == null) {
            return fail("请先登录");
        }
        Product p = find(req);
        if (p == null) {
            return fail("商品不存在");
        }
        String propertyid = req.get("propertyid") == null ? "" : req.get("propertyid");
        Property prop = p.prop(propertyid);
        if (!p.props.isEmpty() && prop == null) {
            return fail("请选择商品规格");
        }
        List<Line> cart = cartOf(msisdn);
        synchronized (cart) {
            Line line = null;
            for (Line l : cart) {
                if (l.productid == p.id && l.propertyid.equals(prop == null ? "" : propertyid)) {
                    line = l;
                }
            }
            int inCart = line == null ? 0 : line.count;
            if (p.stockOf(prop) <= inCart) {
                return fail("库存不足");
            }
            if (line == null) {
                line = new Line();
                line.productid = p.id;
                line.propertyid = prop == null ? "" : propertyid;
                cart.add(line);
            }
            line.count++;
        }
        return ok("");
    }

    private static Backend.Reply cart(Backend.Req req) {
        String msisdn = req.get("msisdn");
        if (Users.byPhone(msisdn) == null) {
            return fail("请先登录");
        }
        JSONArray info = new JSONArray();
        List<Line> cart = cartOf(msisdn);
        synchronized (cart) {
            for (Line l : cart) {
                Product p = products.get(l.productid);
                Property prop = p.prop(l.propertyid);
                JSONObject o = new JSONObject();
                o.put("productid", p.id);
                o.put("productname", p.name);
                o.put("imgurl", image(req, p.id));
                o.put("salesprice", prop == null ? p.price : prop.price);
                o.put("freight", p.freight);
                o.put("propertyid", l.propertyid);
                o.put("propertyname", prop == null ? "" : prop.name);
                o.put("gocarnumber", l.count);
                info.add(o);
            }
        }
        return ok(info);
    }

    /** productid and propertyid are lists joined by ",", one pair per line to remove. */
    private static Backend.Reply delete(Backend.Req req) {
        String msisdn = req.get("msisdn");
        if (Users.byPhone(msisdn) == null) {
            return fail("请先登录");
        }
        String productIds = req.get("productid") == null ? "" : req.get("productid");
        if (productIds.isEmpty()) {
            return fail("请选择要删除的商品");
        }
        String[] ids = productIds.split(",", -1);
        String[] props = (req.get("propertyid") == null ? "" : req.get("propertyid")).split(",", -1);
        int removed = 0;
        List<Line> cart = cartOf(msisdn);
        synchronized (cart) {
            for (int i = 0; i < ids.length; i++) {
                String prop = i < props.length ? props[i] : "";
                for (Iterator<Line> it = cart.iterator(); it.hasNext();) {
                    Line l = it.next();
                    if (String.valueOf(l.productid).equals(ids[i]) && l.propertyid.equals(prop)) {
                        it.remove();
                        removed++;
                    }
                }
            }
        }
        return removed == 0 ? fail("商品不在购物车中") : ok(removed);
    }

    /**
     * The order as a JSON body (info: productid, count, propertyid of each line; TotalPrice of the goods;
     * TotalFreight, the largest freight of the lines). Prices come from the catalogue, every line must be
     * in the cart and in stock, and the totals sent must match; the lines then leave the cart.
     */
    private static Backend.Reply submit(Backend.Req req) {
        String msisdn = req.get("msisdn");
        if (Users.byPhone(msisdn) == null) {
            return fail("请先登录");
        }
        JSONObject body = JSON.parseObject(req.body);
        JSONArray info = body.getJSONArray("info");
        if (info == null || info.isEmpty()) {
            return fail("请选择要结算的商品");
        }
        List<Line> cart = cartOf(msisdn);
        synchronized (cart) {
            Order order = new Order();
            List<Line> taken = new ArrayList<Line>();
            for (int i = 0; i < info.size(); i++) {
                JSONObject item = info.getJSONObject(i);
                String propertyid = item.getString("propertyid") == null ? "" : item.getString("propertyid");
                Line line = null;
                for (Line l : cart) {
                    if (l.productid == item.getIntValue("productid") && l.propertyid.equals(propertyid)) {
                        line = l;
                    }
                }
                if (line == null) {
                    return fail("商品不在购物车中");
                }
                Product p = products.get(line.productid);
                Property prop = p.prop(propertyid);
                int count = item.getIntValue("count");
                if (count < 1 || count > p.stockOf(prop)) {
                    return fail(p.name + "库存不足");
                }
                double unit = prop == null ? p.price : prop.price;
                JSONObject o = new JSONObject();
                o.put("productid", p.id);
                o.put("productname", p.name);
                o.put("propertyname", prop == null ? "" : prop.name);
                o.put("salesprice", unit);
                o.put("count", count);
                o.put("price", unit * count);
                order.lines.add(o);
                order.goods += unit * count;
                order.freight = Math.max(order.freight, p.freight);
                taken.add(line);
            }
            if (body.getIntValue("TotalFreight") != order.freight
                    || Math.abs(body.getDoubleValue("TotalPrice") - order.goods) > 0.005) {
                return fail("订单金额有误，请刷新购物车");
            }
            for (int i = 0; i < taken.size(); i++) {
                Line l = taken.get(i);
                Product p = products.get(l.productid);
                Property prop = p.prop(l.propertyid);
                int count = order.lines.getJSONObject(i).getIntValue("count");
                if (prop != null) {
                    prop.stock -= count;
                } else {
                    p.stock -= count;
                }
            }
            cart.removeAll(taken);
            order.id = "E" + orderIds.incrementAndGet();
            order.msisdn = msisdn;
            orders.put(order.id, order);
            JSONObject o = new JSONObject();
            o.put("result", true);
            o.put("orderid", order.id);
            return Backend.Reply.json(o);
        }
    }

    private static Backend.Reply orderLines(Backend.Req req) {
        Order order = req.get("orderid") == null ? null : orders.get(req.get("orderid"));
        if (order == null || !order.msisdn.equals(req.get("msisdn"))) {
            return fail("订单不存在");
        }
        JSONObject o = new JSONObject();
        o.put("result", true);
        o.put("orderid", order.id);
        o.put("info", order.lines);
        o.put("freight", order.freight);
        o.put("totalprice", order.goods + order.freight);
        return Backend.Reply.json(o);
    }

    private static Backend.Reply consultations(Backend.Req req) {
        Product p = find(req);
        if (p == null) {
            return fail("商品不存在");
        }
        return ok(p.consultations);
    }
}
