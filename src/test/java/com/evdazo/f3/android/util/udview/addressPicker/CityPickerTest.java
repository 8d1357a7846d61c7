/*
 * Builds a CityPicker as inflation would, lays it out 600 px wide, takes its province, city and
 * county wheels, and counts each selection callback in heard. choose imitates a finger dragging a
 * wheel. The tests check that a province choice reloads the city wheel, that the ids follow the
 * selected rows, and which names getCity_string keeps.
 */
package com.evdazo.f3.android.util.udview.addressPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import com.evdazo.f3.ec606823.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

	private CityPicker picker;
	private ScrollerNumberPicker province, city, couny;
	/**
	 * How often the selecting listener fired; JUnit builds a new instance per test, so it starts
	 * at 0.
	 */
	private int heard;

	@Before
	public void setUp() {
		// What LayoutInflater does with a <CityPicker> tag: the (Context, AttributeSet) constructor, then onFinishInflate.
		picker = new CityPicker(RuntimeEnvironment.getApplication(), null);
		picker.onFinishInflate();
		picker.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		picker.layout(0, 0, 600, picker.getMeasuredHeight());
		province = (ScrollerNumberPicker) picker.findViewById(R.id.province);
		city = (ScrollerNumberPicker) picker.findViewById(R.id.city);
		couny = (ScrollerNumberPicker) picker.findViewById(R.id.couny);
		// Registered last, so nothing selected while setting up is counted.
		picker.setOnSelectingListener(selected -> heard++);
	}

	/** Drags a wheel up by rows (it shows five) and lets go, as a finger does. */
	private static void choose(ScrollerNumberPicker wheel, int rows) {
		// Each visible row is a fifth of the height; a 250 px wheel dragged 3 rows goes from 125
		// to -25.
		float y = wheel.getHeight() / 2f, to = y - rows * wheel.getHeight() / 5f;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, to, 0));
		// Runs the work the release posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void choosingAProvinceReloadsItsCitiesAndTheIdsFollow() {
		// area.json lists 44, 11, 33, 12; the wheel shows them by id
		assertEquals(4, province.getListSize());
		assertEquals("北京市", province.getSelectedText());
		assertEquals("市辖区", city.getSelectedText());
		choose(province, 3);
		assertEquals("广东省", province.getSelectedText());
		assertEquals(3, city.getListSize());
		assertEquals("广州市", city.getSelectedText());
		assertEquals("44", picker.getProvinceId());
		assertEquals("4401", picker.getCityId());
		assertEquals(1, heard);
		choose(city, 2);
		// Two rows down the three cities lands on 4407; city ids need not be consecutive.
		assertEquals("4407", picker.getCityId());
		assertEquals("广东省江门市", picker.getCity_string());
		assertEquals(2, heard);
		// One row back up from 44 is 33, and the city wheel reloads to that province's first city.
		choose(province, -1);
		assertEquals("浙江省", province.getSelectedText());
		assertEquals("杭州市", city.getSelectedText());
		assertEquals("33", picker.getProvinceId());
		assertEquals("3301", picker.getCityId());
		// One callback per drag, even though the city wheel reloaded as well.
		assertEquals(3, heard);
	}

	@Test
	public void theEmptyCountyWheelKeepsItsIdAndStaysQuiet() {
		// The county wheel starts empty: index -1 and empty text.
		assertEquals(-1, couny.getSelected());
		assertEquals("", couny.getSelectedText());
		choose(couny, 1);
		// Dragging an empty wheel fires no callback.
		assertEquals(0, heard);
		choose(province, 1);
		// One row down from 11 is 12, whose first city is 1201; with no county the area id is
		// null.
		assertEquals("12", picker.getProvinceId());
		assertEquals("1201", picker.getCityId());
		assertNull(picker.getAreaId());
	}

	@Test
	public void cityStringSkipsPlaceholdersAndACountyEqualToTheCity() {
		// The city 市辖区 is left out as a placeholder, as is the empty county.
		assertEquals("北京市", picker.getCity_string());
		couny.setData(list("东城区"));
		assertEquals("北京市东城区", picker.getCity_string());
		couny.setData(list());
		choose(province, 3);
		assertEquals("广东省广州市", picker.getCity_string());
		couny.setData(list("广州市"));
		// A county equal to the city is not repeated.
		assertEquals("广东省广州市", picker.getCity_string());
		couny.setData(list("越秀区", "县"));
		assertEquals("广东省广州市越秀区", picker.getCity_string());
		// Selecting the entry 县 drops it as a placeholder too.
		couny.setDefault(1);
		assertEquals("广东省广州市", picker.getCity_string());
	}

	private static ArrayList<String> list(String... texts) {
		return new ArrayList<String>(Arrays.asList(texts));
	}
}
