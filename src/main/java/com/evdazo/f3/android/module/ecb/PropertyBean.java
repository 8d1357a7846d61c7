/*
 * Product property parsed from one JSON object. Missing fields fall back to 0 or the empty string
 * through the opt getters, and only the stock count can change after construction.
 */
package com.evdazo.f3.android.module.ecb;

import org.json.JSONObject;

/**
 * 商品属性（规格）：attflag 1 时 spec 为各组取值以“|”相连，如“黄金|红色”
 */
public class PropertyBean {

	private int propertyid;
	private String propertyname;
	private String spec;
	private double salePrice;
	private double primePrice;
	private int stockcount;

	public PropertyBean(JSONObject obj) {
		propertyid = obj.optInt("propertyid");
		propertyname = obj.optString("propertyname");
		spec = obj.optString("spec");
		// An explicit default of 0, so a missing price reads 0 instead of NaN.
		salePrice = obj.optDouble("saleprice", 0);
		primePrice = obj.optDouble("primeprice", 0);
		stockcount = obj.optInt("stockcount");
	}

	public int getPropertyid() {
		return propertyid;
	}

	public String getPropertyname() {
		return propertyname;
	}

	public String getSpec() {
		return spec;
	}

	public double getSalePrice() {
		return salePrice;
	}

	public double getPrimePrice() {
		return primePrice;
	}

	public int getStockcount() {
		return stockcount;
	}

	public void setStockcount(int stockcount) {
		this.stockcount = stockcount;
	}
}
