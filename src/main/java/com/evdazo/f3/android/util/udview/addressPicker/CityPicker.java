/*
 * Province, city and county picker built from three ScrollerNumberPicker wheels and region data
 * read from assets/area.json. Both constructors parse that data: "area0" becomes the list of
 * provinces sorted by numeric id, and "area1" becomes a map from a parent id to its list of [id,
 * name] entries. onFinishInflate runs after that parsing. It inflates the layout, fills the
 * province and city wheels through the CityCodeUtil singleton, and adds listeners that reload the
 * city wheel and refresh the stored ids. Each completed selection posts REFRESH_VIEW to a handler,
 * which calls the listener's selected(true) on the handler's thread.
 */
package com.evdazo.f3.android.util.udview.addressPicker;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.ec606823.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
* @ClassName: CityPicker 
* @Description: 省市数据选择器
 */
public class CityPicker extends LinearLayout {

	public static final String TAG = "CityPicker";
	private Context context;	
	/**
	 * 当前省市的ID值为二级联动方便查询
	 */
	private String cityId, provinceId;
	/**
	 * 县级编号
	 */
	private String city_code_string;
	/**
	 * 显示城市的名称如(广东江门)
	 */
	private String city_string;
	/**
	 * 省选择器
	 */
	private ScrollerNumberPicker provincePicker;
	/**
	 * 市选择器
	 */
	private ScrollerNumberPicker cityPicker;
	/**
	 * 县级选择器
	 */
	private ScrollerNumberPicker countryPicker;
	/**
	 * 上次选中的省、市、县位置
	 */
	private int tempProvinceIndex = -1, temCityIndex = -1, tempCounyIndex = -1;
	/**
	 * Filled from "area0", sorted by numeric id.
	 */
	private List<CityInfo> provinceList = new ArrayList<CityInfo>();
	/**
	 * Maps a parent id to its child entries, filled from "area1".
	 */
	private ConcurrentHashMap<String, List<CityInfo>> cityMap = new ConcurrentHashMap<String, List<CityInfo>>();
	private ConcurrentHashMap<String, List<CityInfo>> countryMap = new ConcurrentHashMap<String, List<CityInfo>>();
	/**
	 * 城市对应数据索引
	 */
	private CityCodeUtil cityCodeUtil;
	/**
	 * 选择了市状态
	 */
	private OnSelectingListener onSelectingListener;
	/**
	 * 设置选择后，消息提交
	 */
	private static final int REFRESH_VIEW = 0x001;
	/**
	 * The handler holds the picker only through a weak reference, so queued messages do not keep
	 * the view alive.
	 */
	private MyHandler mHandler = new MyHandler(this);
	
	public CityPicker(Context context) {
		super(context);
		this.context = context;
		getAddressInfo();
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);  
		this.context = context;
		getAddressInfo();
	}
	
	/**
	 * 
	 * @Title: getAddressInfo 
	 * @Description: 加载从assets的省市数据
	 * @return void
	 */
	private void getAddressInfo(){
		// One parser serves both calls, and its code lists accumulate across them.
		JSONParser jsonParserUtils = new JSONParser();
		String areaJson = FileUtils.readAssets(context, "area.json");
		provinceList = jsonParserUtils.getJSONParserResult(areaJson, "area0");
		cityMap = jsonParserUtils.getJSONParserResultArray(areaJson, "area1");
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.address_picker, this);
		cityCodeUtil = CityCodeUtil.getSingleton();//初试化数据索引
		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		countryPicker = (ScrollerNumberPicker) findViewById(R.id.couny);
		provincePicker.setData(cityCodeUtil.getProvince(provinceList));
		provincePicker.setDefault(0);
		// The city wheel first shows the children of the first province code that CityCodeUtil
		// recorded.
		cityPicker.setData(cityCodeUtil.getCity(cityMap, cityCodeUtil.getProvince_list_code().get(0)));
		cityPicker.setDefault(0);
		
		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
			}
			
			@Override
			public void endSelect(int id, String text) {
				// An empty text ends the callback without updating the index and without notifying
				// the listener.
				if (text.equals(""))
					return;
				// The city list is reloaded only when the province changed; tempProvinceIndex
				// starts at -1, so the first completed selection always reloads it.
				if (tempProvinceIndex != id) {
					String selectedText = cityPicker.getSelectedText();
					// If the city wheel shows nothing, the callback returns before
					// tempProvinceIndex is saved, so the next selection tries again.
					if (selectedText == null || selectedText.equals(""))
						return;
					cityPicker.setData(cityCodeUtil.getCity(cityMap, cityCodeUtil.getProvince_list_code().get(id)));
					cityPicker.setDefault(0);
					int listSize = provincePicker.getListSize();
					// If the id is past the end of the wheel, the province wheel is reset to its
					// last entry.
					if (id > listSize) {
						provincePicker.setDefault(listSize - 1);
					}
					updateSelectedIds();
				}
				tempProvinceIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				mHandler.sendMessage(message);
			}
		});
		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
			}
			
			@Override
			public void endSelect(int id, String text) {
				if (text.equals(""))
					return;
				// Same flow as the province listener, except that a city change only refreshes the
				// ids and reloads nothing.
				if (temCityIndex != id) {
					String selectedText = provincePicker.getSelectedText();
					if (selectedText == null || selectedText.equals(""))
						return;
					int listSize = cityPicker.getListSize();
					if (id > listSize) {
						cityPicker.setDefault(listSize - 1);
					}
					updateSelectedIds();
				}
				temCityIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				mHandler.sendMessage(message);
				
			}
		});
	}
	
	private void updateSelectedIds() {
		// Each id changes only when its wheel reports a selection other than -1; otherwise the
		// previous value is kept.
		int provinceIndex = provincePicker.getSelected();
		if (provinceIndex != -1)
			this.provinceId = cityCodeUtil.getProvince_list_code().get(provinceIndex);
		int cityIndex = cityPicker.getSelected();
		if (cityIndex != -1)
			this.cityId = cityCodeUtil.getCity_list_code().get(cityIndex);
		int countryIndex = countryPicker.getSelected();
		if (countryIndex != -1)
			this.city_code_string = cityCodeUtil.getCouny_list_code().get(countryIndex);
	}
	
	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}
	
	public interface OnSelectingListener {
		public void selected(boolean selected);
	}
	
	public String getAreaId() {
		return city_code_string;
	}
	
	public String getProvinceId() {
		return provinceId;
	}

	public String getCityId() {
		return cityId;
	}
	
	/**
	 * 
	 * @Title: getCity_string 
	 * @return String
	 */
	public String getCity_string() {
		// Builds the display name from the province text, the city and the county, leaving out
		// placeholders. For example, with province P, city C and county X, none of them
		// placeholders and C differing from X, the result is "PCX". If C is a placeholder, the
		// result is "PX". If X equals C, the result is "PC".
		city_string = provincePicker.getSelectedText();
		String city = cityPicker.getSelectedText();
		String couny = countryPicker.getSelectedText();
		boolean showCity = isCityNeedToShow(city);
		if(showCity){
			city_string = city_string  + city;
		}
		if (showCity) {
			if (!couny.equals(city)) {
				if(isCityNeedToShow(couny)){
					city_string = city_string  + couny;
				}
			}
		}else{
			boolean showCounty = isCityNeedToShow(couny);
			if(showCounty){
				city_string = city_string  + couny;
			}
		}
		return city_string;
	}

	/**
	 * 
	 * @Title: isCityNeedToShow 
	 * @Description: true 需要显示
	 * @param str
	 * @return boolean
	 */
	private boolean isCityNeedToShow(String str) {
		// A text counts as showable unless it equals one of the three placeholder string
		// resources; a null text would throw here.
		return (!str.equals(getContext().getString(R.string.address_county))
				&& !str.equals(getContext().getString(R.string.address_descripe)) && !str.equals(getContext().getString(R.string.address_city)));
	}
	
	public String getCityString() {
		// Returns an empty string when the city equals the county, when the city is the county
		// placeholder, or when the county is the description placeholder; otherwise it returns the
		// city text.
		if(cityPicker.getSelectedText().equals(countryPicker.getSelectedText())
				||cityPicker.getSelectedText().equals(getContext().getString(R.string.address_county))
				||countryPicker.getSelectedText().equals(getContext().getString(R.string.address_descripe))){
			city_string = "";
		}else {
			city_string = cityPicker.getSelectedText();
		}
		return city_string;
	}
	public String getCountryString() {
		return countryPicker.getSelectedText();
	}
	
	public static class JSONParser {
		
		public ArrayList<String> province_list_code = new ArrayList<String>();
		public ArrayList<String> city_list_code = new ArrayList<String>();
		
		/**
		 * JSONObject Parse
		 */
		public List<CityInfo> getJSONParserResult(String json, String arr) {
			List<CityInfo> province_list = new ArrayList<CityInfo>();
			JSONObject root = JSON.parseObject(json);
			// The named key must hold a JSON object of id-to-name pairs.
			JSONObject area0 = (JSONObject) root.get(arr);
			Iterator<Entry<String, Object>> it = area0.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, Object> city = it.next();
				CityInfo object = new CityInfo();
				object.setCity_name(city.getValue().toString());
				object.setId(city.getKey());
				// Codes are recorded in the object's iteration order, which is not necessarily the
				// sorted order returned below.
				province_list_code.add(city.getKey());
				province_list.add(object);
			}
			Collections.sort(province_list, new Mycomparator());
			return province_list;
		}

		class Mycomparator implements Comparator{
			public int compare(Object lhs, Object rhs) {
				CityInfo leftProvince = (CityInfo) lhs;
				CityInfo rightProvince = (CityInfo) rhs;
				// Compares ids as integers, so "2" sorts before "11"; a non-numeric id throws
				// NumberFormatException, and the comparator never returns 0.
				return Integer.valueOf(leftProvince.getId()) > Integer
						.valueOf(rightProvince.getId()) ? 1 : -1;
			}
		}

		/**
		 * ConcurrentHashMap<> Parse
		 */
		public ConcurrentHashMap<String, List<CityInfo>> getJSONParserResultArray(
				String json, String arr) {
			ConcurrentHashMap<String, List<CityInfo>> city_list = new ConcurrentHashMap<String, List<CityInfo>>();
			JSONObject root = JSON.parseObject(json);
			JSONObject area0 = (JSONObject) root.get(arr);
			Iterator<Entry<String, Object>> entry_it = area0.entrySet()
					.iterator();
			while (entry_it.hasNext()) {
				Entry<String, Object> entry_en = entry_it.next();
				// 存放城市List
				List<CityInfo> cities_list = new ArrayList<CityInfo>();
				// 从JSON中获取他的Entry
				JSONArray entry_ja = (JSONArray) entry_en.getValue();
				// Each element is itself an array whose item 0 is the id and item 1 is the name.
				for (int i = 0; i < entry_ja.size(); i++) {
					CityInfo object = new CityInfo();
					String s = ((JSONArray) entry_ja.get(i)).toJSONString();
					List<String> city_info = JSON.parseArray(s, String.class);
					object.setCity_name(city_info.get(1));
					object.setId(city_info.get(0));
					// This list gathers child ids from every parent into one list.
					city_list_code.add(city_info.get(0));
					cities_list.add(object);
				}
				// A repeated parent key would replace its earlier list.
				city_list.put(entry_en.getKey(), cities_list);
			}
			return city_list;
		}
	}
		
	private static class MyHandler extends Handler {
		WeakReference<CityPicker> weakReference;
		
		public MyHandler(CityPicker cityPicker) {
			this.weakReference = new WeakReference<CityPicker>(cityPicker);
		}
		
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Each completed selection tells the listener, if one is set, that a selection was
			// made.
			case REFRESH_VIEW:
				if (weakReference.get().onSelectingListener != null)
					weakReference.get().onSelectingListener.selected(true);
				break;
			default:
				break;
			}
		}
	}

}
