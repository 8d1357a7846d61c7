/*
 * Product record built from one JSON object with the opt getters, so absent keys become 0, false
 * or the empty string rather than errors. Only the cart count and the selection flag change
 * afterwards; the cart adapter updates both.
 */
package com.evdazo.f3.android.module.ecb;

import org.json.JSONObject;

/**
 * 商品：列表、详情、购物车行共用，缺少的字段取默认值
 */
public class ShopBean {

	private int productid;
	private String productname;
	private String imgurl;
	private double salesprice;
	private double primeprice;
	private String primelabel;
	private String saleslabel;
	private double discount;
	private boolean jifenflag;
	private int freight;
	private String phone;
	private String detailurl;
	private String details;
	/** 购物车行的属性，无属性时为空 */
	private String propertyid;
	private String propertyname;
	/**
	 * Quantity in the cart, read from gocarnumber. The cart adapter raises and lowers it and never
	 * lowers it below 1.
	 */
	private int goCarNumber;
	/** 购物车中是否选中 */
	private boolean select = true;

	public ShopBean(JSONObject obj) {
		productid = obj.optInt("productid");
		productname = obj.optString("productname");
		imgurl = obj.optString("imgurl");
		// An explicit default of 0, so a missing price reads 0 instead of NaN.
		salesprice = obj.optDouble("salesprice", 0);
		primeprice = obj.optDouble("primeprice", 0);
		primelabel = obj.optString("primelabel");
		saleslabel = obj.optString("saleslabel");
		discount = obj.optDouble("discount", 0);
		// optBoolean gives false when jifenflag is absent.
		jifenflag = obj.optBoolean("jifenflag");
		freight = obj.optInt("freight");
		phone = obj.optString("phone");
		detailurl = obj.optString("detailurl");
		details = obj.optString("details");
		propertyid = obj.optString("propertyid");
		propertyname = obj.optString("propertyname");
		goCarNumber = obj.optInt("gocarnumber");
	}

	public int getProductid() {
		return productid;
	}

	public String getProductname() {
		return productname;
	}

	public String getImgurl() {
		return imgurl;
	}

	public double getSalesprice() {
		return salesprice;
	}

	public double getPrimeprice() {
		return primeprice;
	}

	public String getPrimelabel() {
		return primelabel;
	}

	public String getSaleslabel() {
		return saleslabel;
	}

	public double getDiscount() {
		return discount;
	}

	public boolean isJifenflag() {
		return jifenflag;
	}

	public int getFreight() {
		return freight;
	}

	public String getPhone() {
		return phone;
	}

	public String getDetailurl() {
		return detailurl;
	}

	public String getDetails() {
		return details;
	}

	public String getPropertyid() {
		return propertyid;
	}

	public String getPropertyname() {
		return propertyname;
	}

	public int getGoCarNumber() {
		return goCarNumber;
	}

	public void setGoCarNumber(int goCarNumber) {
		this.goCarNumber = goCarNumber;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
