/*
 * Plain holder for one cart row's settlement data: product, chosen property, count, unit price and
 * whether the row is selected. It has only setters and getters and makes no checks.
 */
package com.evdazo.f3.android.module.ecb;

/**
 * 购物车中一行的结算信息
 */
public class CardBean {

	/**
	 * Written only through setId; there is no getter, so it is read only in toString.
	 */
	private int id;
	private boolean select;
	private int productid;
	private String propertyid;
	private int count;
	private double price;

	public void setId(int id) {
		this.id = id;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public String getPropertyid() {
		return propertyid;
	}

	public void setPropertyid(String propertyid) {
		this.propertyid = propertyid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	@Override
	public String toString() {
		return "CardBean [id=" + id + ", select=" + select + ", productid=" + productid
				+ ", propertyid=" + propertyid + ", count=" + count + ", price=" + price + "]";
	}
}
