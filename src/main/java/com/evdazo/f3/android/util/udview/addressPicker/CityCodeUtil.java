package com.evdazo.f3.android.util.udview.addressPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
* @ClassName: CityCodeUtil 
* @Description: 选择器显示的名称与其编号的索引，编号列表与名称列表顺序相同
 */
public class CityCodeUtil {

	private static CityCodeUtil singleton;
	private ArrayList<String> province_list_code = new ArrayList<String>();
	private ArrayList<String> city_list_code = new ArrayList<String>();
	/**
	 * 县级编号，选择器没有县级数据时为空
	 */
	private ArrayList<String> couny_list_code = new ArrayList<String>();

	private CityCodeUtil() {
	}

	public static synchronized CityCodeUtil getSingleton() {
		if (singleton == null) {
			singleton = new CityCodeUtil();
		}
		return singleton;
	}

	/**
	 * 省名称列表，同时记下各省编号
	 */
	public ArrayList<String> getProvince(List<CityInfo> provinceList) {
		ArrayList<String> names = new ArrayList<String>();
		province_list_code.clear();
		for (CityInfo info : provinceList) {
			names.add(info.getCity_name());
			province_list_code.add(info.getId());
		}
		return names;
	}

	/**
	 * 某省的城市名称列表，同时记下各城市编号
	 */
	public ArrayList<String> getCity(ConcurrentHashMap<String, List<CityInfo>> cityMap, String provinceCode) {
		ArrayList<String> names = new ArrayList<String>();
		city_list_code.clear();
		for (CityInfo info : cityMap.get(provinceCode)) {
			names.add(info.getCity_name());
			city_list_code.add(info.getId());
		}
		return names;
	}

	public ArrayList<String> getProvince_list_code() {
		return province_list_code;
	}

	public ArrayList<String> getCity_list_code() {
		return city_list_code;
	}

	public ArrayList<String> getCouny_list_code() {
		return couny_list_code;
	}
}
