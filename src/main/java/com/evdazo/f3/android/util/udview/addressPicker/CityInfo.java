package com.evdazo.f3.android.util.udview.addressPicker;

/**
 * 
* @ClassName: CityInfo 
* @Description: 省、市的编号与名称
 */
public class CityInfo {

	private String id;
	private String city_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
}
