/*
 * Robolectric tests of the shop module against the test backend's product and cart data: the
 * product list, the product page, the spec popup, the cart, order submission and sharing. Product
 * pages are opened by id through page, which waits until both the description and the private
 * attrs field are filled, so a test can act once the product and its specs have loaded. signIn
 * reuses or creates the one fixed test account, stores it in preferences and empties its cart,
 * while several tests fill ShopApi.carts directly to set up a known cart. Dialogs, toasts and
 * popups are read through Robolectric shadows, and inCart checks the backend cart for an exact
 * product and property pair.
 */
package com.evdazo.f3.android.module.ecb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.ui.ShareActivity;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec606823.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import backend.ShopApi;
import backend.Users;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/**
	 * A single fixed account shared by every test, so signIn clears its cart first.
	 */
	private static final String PHONE = "13900000066";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	private void signIn() {
		// Looks up the number first, so repeated calls across tests reuse the account instead of
		// creating another with the same phone.
		Users.User u = Users.byPhone(PHONE) != null ? Users.byPhone(PHONE) : Users.create(PHONE, "123456");
		new PreferencesManager(app).setUserNewId(u.userId);
		new PreferencesManager(app).setUserNewPhone(PHONE);
		// Each test that signs in starts with an empty cart.
		ShopApi.carts.remove(PHONE);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads a private field of the product page by reflection; tests use it to check that specs
	 * have loaded and to get the banner thread.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = ShoppingSHowUI.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The product page as its callers open it, once the product and its specs have come back. */
	private ShoppingSHowUI page(int productId) {
		Intent intent = new Intent(app, ShoppingSHowUI.class).putExtra("productid", productId);
		ShoppingSHowUI page = Robolectric.buildActivity(ShoppingSHowUI.class, intent).setup().get();
		assertTrue(TestSupport.waitFor(() -> {
			try {
				// The description alone is not enough, because specs arrive separately; attrs must
				// be non-null too.
				return text(page, R.id.tv_shop_show_des).length() > 0 && field(page, "attrs") != null;
			} catch (Exception e) {
				// The lambda cannot throw the checked reflection exceptions, so they are rethrown
				// unchecked and fail the test.
				throw new AssertionError(e);
			}
		}));
		return page;
	}

	private View popup() {
		PopupWindow pw = shadowOf(app).getLatestPopupWindow();
		// The latest popup must still be showing, or the test fails before it uses the popup's
		// content.
		assertTrue(pw.isShowing());
		return pw.getContentView();
	}

	private static void choose(View popup, int group, String option) {
		ViewGroup rg = (ViewGroup) popup.findViewById(group);
		for (int i = 0; i < rg.getChildCount(); i++) {
			// Matches the whole text, so "500g装" never selects "1500g装". An option that is not
			// found fails the test.
			if (((TextView) rg.getChildAt(i)).getText().toString().equals(option)) {
				rg.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no option " + option);
	}

	/** Once laid out, each option of the group has room for its whole text inside its padding. */
	private static void assertWhole(View popup, int group) {
		// Running pending main-looper work lets layout happen, so the widths read below are real.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup rg = (ViewGroup) popup.findViewById(group);
		for (int i = 0; i < rg.getChildCount(); i++) {
			TextView b = (TextView) rg.getChildAt(i);
			// The width left after padding must be at least the measured text width, or the
			// option's label would be cut. The option's text is the failure message.
			assertTrue(b.getText().toString(), b.getWidth() - b.getTotalPaddingLeft() - b.getTotalPaddingRight()
					>= b.getPaint().measureText(b.getText().toString()));
		}
	}

	private static void tap(View row, int id) {
		row.findViewById(id).performClick();
		// Runs pending main-looper work so the cart total has been updated before the test reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String lastMsg() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns an empty string when no dialog has been shown, so waitFor conditions can compare
		// it without a null check.
		return d == null ? "" : ((TextView) d.findViewById(R.id.framework_message_tv)).getText().toString();
	}

	private static boolean inCart(int productId, String propertyId) {
		List<ShopApi.Line> cart = ShopApi.carts.get(PHONE);
		if (cart != null) {
			// Iterates while holding the list's monitor, so it does not interleave with other code
			// that synchronizes on the same list.
			synchronized (cart) {
				for (ShopApi.Line l : cart) {
					if (l.productid == productId && l.propertyid.equals(propertyId)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Test
	public void listOpensProductPageWithItsFields() throws Exception {
		Activity home = Robolectric.buildActivity(com.evdazo.f3.android.corea.ui.HomeUI.class).setup().get();
		home.findViewById(R.id.framework_home_module_21).performClick();
		Intent shopIntent = shadowOf(home).getNextStartedActivity();
		assertEquals(HomeUI.class.getName(), shopIntent.getComponent().getClassName());
		HomeUI shop = Robolectric.buildActivity(HomeUI.class, shopIntent).setup().get();
		ListView lv = (ListView) shop.findViewById(R.id.module_ecb_home_lv);
		// The backend lists five products, and the first row opens product 101.
		assertTrue(TestSupport.waitFor(() -> lv.getAdapter().getCount() == 5));
		lv.performItemClick(null, 0, 0);
		Intent intent = shadowOf(shop).getNextStartedActivity();
		assertEquals(101, intent.getIntExtra("productid", 0));

		// tapped before the product has come back, the phone row does nothing
		ShoppingSHowUI early = Robolectric.buildActivity(ShoppingSHowUI.class, intent).create().get();
		early.findViewById(R.id.rl_shopshow_tel).performClick();
		// The early tap must not close the page.
		assertFalse(early.isFinishing());

		ActivityController<ShoppingSHowUI> teaPage = Robolectric.buildActivity(ShoppingSHowUI.class, intent).setup();
		ShoppingSHowUI tea = teaPage.get();
		assertTrue(TestSupport.waitFor(() -> text(tea, R.id.tv_shop_show_des).equals("精选绿茶礼盒")));
		assertEquals("￥128.0", text(tea, R.id.tv_shop_show_price));
		TextView original = (TextView) tea.findViewById(R.id.tv_shop_show_originalprice);
		assertEquals("原价：￥168.0", original.getText().toString());
		assertTrue((original.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// The discount label matches 128 over 168, about 0.762, shown as 7.6, padded with three
		// spaces on each side.
		assertEquals("   限时促销(7.6折)   ", text(tea, R.id.btn_xscx));
		assertEquals(View.VISIBLE, tea.findViewById(R.id.btn_jfhg).getVisibility());
		assertEquals("运费：￥10", text(tea, R.id.tv_shop_show_yf));
		// three banner images: the indicator shows and the pager advances by itself
		ViewPager pager = (ViewPager) tea.findViewById(R.id.viewPager);
		assertTrue(TestSupport.waitFor(() -> tea.findViewById(R.id.indicator).getVisibility() == View.VISIBLE));
		int first = pager.getCurrentItem();
		// The pager starts above position 0 and must move on by exactly one without any input.
		assertTrue(first > 0);
		assertTrue(TestSupport.waitFor(() -> pager.getCurrentItem() == first + 1));
		// after the details panel, the phone row dials after the dialog
		tea.findViewById(R.id.rl_shopshow_Specifications).performClick();
		View web = tea.findViewById(R.id.shopping_detail_webView);
		assertTrue(TestSupport.waitFor(() -> shadowOf((android.webkit.WebView) web).getLastLoadDataWithBaseURL() != null));
		tea.findViewById(R.id.btn_exit).performClick();
		tea.findViewById(R.id.rl_shopshow_tel).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The call intent is started only after the dialog's positive button, and the looper is
		// idled so that it gets sent.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(tea).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());
		// closing the page stops its banner thread
		Thread autoRun = (Thread) field(tea, "threadAutoRun");
		teaPage.pause().stop().destroy();
		autoRun.join(5000);
		assertFalse(autoRun.isAlive());

		// no phone, no freight, no sales label, one banner image
		ShoppingSHowUI bangle = page(102);
		// The free-freight text is compared exactly, trailing spaces included.
		assertEquals("包邮      ", text(bangle, R.id.tv_shop_show_yf));
		assertEquals(View.GONE, bangle.findViewById(R.id.rl_shopshow_tel).getVisibility());
		assertEquals(View.GONE, bangle.findViewById(R.id.btn_xscx).getVisibility());
		// With one banner image the indicator stays hidden.
		assertTrue(TestSupport.waitFor(() -> ((ViewPager) bangle.findViewById(R.id.viewPager)).getAdapter().getCount() == 1));
		assertEquals(View.GONE, bangle.findViewById(R.id.indicator).getVisibility());
	}

	@Test
	public void specsAndCartRefusalsThenAddAndBuy() throws Exception {
		// An empty id means signed out, so adding to the cart opens LoginUI for a result.
		new PreferencesManager(app).setUserNewId("");
		ShoppingSHowUI cup = page(103);
		cup.findViewById(R.id.ll_shopshow_gotocard).performClick();
		assertEquals(LoginUI.class.getName(), shadowOf(cup).getNextStartedActivityForResult().intent.getComponent().getClassName());

		signIn();
		ShoppingSHowUI coin = page(104);
		coin.findViewById(R.id.ll_shopshow_gotocard).performClick();
		// Product 104 has no stock, so it is refused with a toast and the cart must stay null or
		// empty.
		assertEquals("库存不足，不能加入购物车", ShadowToast.getTextOfLatestToast());
		assertFalse(ShopApi.carts.get(PHONE) != null && !ShopApi.carts.get(PHONE).isEmpty());

		// no properties: straight into the cart
		cup.findViewById(R.id.ll_shopshow_gotocard).performClick();
		assertTrue(TestSupport.waitFor(() -> inCart(103, "")));
		assertTrue(TestSupport.waitFor(() -> "添加成功".equals(lastMsg())));

		// attflag 0: the property list; confirming without a choice is refused
		ShoppingSHowUI tea = page(101);
		tea.findViewById(R.id.ll_shopshow_gotocard).performClick();
		View pop = popup();
		assertEquals(View.VISIBLE, pop.findViewById(R.id.spec_param_ll).getVisibility());
		assertEquals(3, ((ViewGroup) pop.findViewById(R.id.spec_param_rg)).getChildCount());
		assertWhole(pop, R.id.spec_param_rg);
		// Confirming before any option is chosen shows the select-specs tip.
		pop.findViewById(R.id.confirm_in_window_bt).performClick();
		assertEquals(app.getString(R.string.select_specs_tip), ShadowToast.getTextOfLatestToast());
		// 500g装 picks its own property, not 1500g装 that contains its name
		choose(pop, R.id.spec_param_rg, "500g装");
		// The chosen option is copied onto the page's selected-spec line.
		assertEquals("500g装", text(tea, R.id.tv_select_specs).trim());
		pop.findViewById(R.id.confirm_in_window_bt).performClick();
		// Adding also dismisses the popup.
		assertTrue(TestSupport.waitFor(() -> inCart(101, "1012") && !shadowOf(app).getLatestPopupWindow().isShowing()));

		// attflag 1: groups from attrs; the full choice resolves the property, 立即购买 opens the cart
		ShoppingSHowUI bangle = page(102);
		bangle.findViewById(R.id.ll_shopshow_buynow).performClick();
		pop = popup();
		// With attflag 1, the popup builds two groups from attrs, named after the product's spec
		// names.
		assertEquals("材质", ((TextView) pop.findViewById(R.id.specification_name_tv)).getText().toString());
		assertEquals("尺寸", ((TextView) pop.findViewById(R.id.color_params_tv)).getText().toString());
		assertWhole(pop, R.id.spec_param_rg);
		assertWhole(pop, R.id.color_params_rg);
		choose(pop, R.id.spec_param_rg, "镀金");
		// One group chosen out of two is still refused.
		pop.findViewById(R.id.confirm_in_window_bt).performClick();
		assertEquals(app.getString(R.string.select_specs_tip), ShadowToast.getTextOfLatestToast());
		choose(pop, R.id.color_params_rg, "58");
		// Price and stock are shown only once both groups resolve a single property.
		assertEquals("￥269.0", ((TextView) pop.findViewById(R.id.pop_product_price_tv)).getText().toString());
		assertEquals("库存20件", ((TextView) pop.findViewById(R.id.pop_product_stock_tv)).getText().toString());
		pop.findViewById(R.id.confirm_in_window_bt).performClick();
		assertTrue(TestSupport.waitFor(() -> shadowOf(bangle).peekNextStartedActivityForResult() != null));
		ShadowActivity.IntentForResult card = shadowOf(bangle).getNextStartedActivityForResult();
		assertEquals(ShoppingCardUI.class.getName(), card.intent.getComponent().getClassName());
		// Buy-now opens the cart for a result and passes it the success message instead of showing
		// a dialog.
		assertEquals("添加成功", card.intent.getStringExtra("msg"));
		assertTrue(inCart(102, "1024"));

		// attflag 1 with one option's name inside another's: 500g shows and adds its own property
		ShoppingSHowUI honey = page(105);
		honey.findViewById(R.id.ll_shopshow_gotocard).performClick();
		pop = popup();
		choose(pop, R.id.spec_param_rg, "500g");
		assertEquals("￥68.0", ((TextView) pop.findViewById(R.id.pop_product_price_tv)).getText().toString());
		pop.findViewById(R.id.confirm_in_window_bt).performClick();
		// Exact matching also resolves the property: 500g adds 1051.
		assertTrue(TestSupport.waitFor(() -> inCart(105, "1051")));
	}

	@Test
	public void detailSwitchesAndRowsOpenDetailAndConsultations() {
		ShoppingSHowUI bangle = page(102);
		View container = bangle.findViewById(R.id.product_details_svc);
		bangle.findViewById(R.id.rl_shopshow_Specifications).performClick();
		// Opening the details panel scrolls the container by its full height, so the panel fills
		// the view.
		assertTrue(container.getHeight() > 0);
		assertEquals(container.getHeight(), container.getScrollY());
		View web = bangle.findViewById(R.id.shopping_detail_webView);
		assertTrue(TestSupport.waitFor(() -> shadowOf((android.webkit.WebView) web).getLastLoadedUrl() != null));
		// The panel loads the product's detail page by id.
		assertTrue(shadowOf((android.webkit.WebView) web).getLastLoadedUrl().endsWith("/EComB/detail.html?productid=102"));
		assertEquals(View.VISIBLE, web.getVisibility());
		bangle.findViewById(R.id.btn_exit).performClick();
		// The title's back button scrolls back to the top without finishing the page.
		assertEquals(0, container.getScrollY());
		assertFalse(bangle.isFinishing());

		ShoppingSHowUI tea = page(101);
		tea.findViewById(R.id.rl_shopshow_detail).performClick();
		Intent intent = shadowOf(tea).getNextStartedActivity();
		assertEquals(101, intent.getIntExtra("productid", 0));
		ShoppingDetailUI detail = Robolectric.buildActivity(ShoppingDetailUI.class, intent).setup().get();
		android.webkit.WebView wv = (android.webkit.WebView) detail.findViewById(R.id.shopping_detail_wv);
		assertTrue(TestSupport.waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null));
		// The detail screen loads the product's detail HTML as data, not as a URL.
		assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("明前绿茶"));

		tea.findViewById(R.id.rl_shopshow_online).performClick();
		intent = shadowOf(tea).getNextStartedActivity();
		ShoppingCounslingUI counsling = Robolectric.buildActivity(ShoppingCounslingUI.class, intent).setup().get();
		ViewGroup list = (ViewGroup) counsling.findViewById(R.id.ll_counsling_list);
		assertTrue(TestSupport.waitFor(() -> list.getChildCount() == 2));
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_counsling_question)).getText().toString()
				.contains("有礼盒包装吗？"));
		// An unanswered question shows the placeholder answer.
		assertEquals("答：暂未回复", ((TextView) list.getChildAt(1).findViewById(R.id.tv_counsling_answer)).getText());
	}

	/**
	 * Builds one backend cart line, so a test can put a known cart in place without using the UI.
	 */
	private static ShopApi.Line line(int productId, String propertyId, int count) {
		ShopApi.Line l = new ShopApi.Line();
		l.productid = productId;
		l.propertyid = propertyId;
		l.count = count;
		return l;
	}

	@Test
	public void cartTotalsDeleteSubmitAndLeave() {
		signIn();
		ShopApi.carts.put(PHONE, new java.util.ArrayList<ShopApi.Line>(java.util.Arrays.asList(
				line(101, "1011", 2), line(103, "", 1))));
		ShoppingSHowUI cup = page(103);
		cup.findViewById(R.id.iv_shopshow_card).performClick();
		ShadowActivity.IntentForResult toCard = shadowOf(cup).getNextStartedActivityForResult();
		// The cart icon opens the cart with request code 1002, which the product page later
		// handles.
		assertEquals(1002, toCard.requestCode);
		ActivityController<ShoppingCardUI> cardPage = Robolectric.buildActivity(ShoppingCardUI.class, toCard.intent).setup();
		ShoppingCardUI card = cardPage.get();
		ListView lv = (ListView) card.findViewById(R.id.category_lv);
		assertTrue(TestSupport.waitFor(() -> lv.getAdapter().getCount() == 2));
		// 2 x 128 + 59 goods, freight the largest of 10 and 5
		assertEquals("￥325.0", text(card, R.id.tv_sub_money));
		assertEquals("（含运费10元）", text(card, R.id.tv_sub_money_des));
		// back from another screen, the reload shows the same total
		cardPage.pause().resume();
		assertTrue(TestSupport.waitFor(() -> lv.getAdapter().getCount() == 2));
		assertEquals("￥325.0", text(card, R.id.tv_sub_money));
		View tea = lv.getAdapter().getView(0, null, lv);
		View cupRow = lv.getAdapter().getView(1, null, lv);
		tap(tea, R.id.cb_card_select);
		// Unselecting the tea leaves the cup: 59 plus its freight of 5 is 64.
		assertEquals("￥64.0", text(card, R.id.tv_sub_money));
		assertEquals("（含运费5元）", text(card, R.id.tv_sub_money_des));
		tap(cupRow, R.id.btn_card_add);
		// Adding one cup gives 2 × 59 + 5 = 123, and subtracting brings it back to 64.
		assertEquals("￥123.0", text(card, R.id.tv_sub_money));
		tap(cupRow, R.id.btn_card_sub);
		assertEquals("￥64.0", text(card, R.id.tv_sub_money));
		tap(cupRow, R.id.cb_card_select);
		card.findViewById(R.id.btn_top_right).performClick();
		// Delete with nothing selected only shows a prompt.
		assertEquals("请选择要删除的商品", lastMsg());

		// delete the tea, then the cart reloads with the cup alone
		tap(tea, R.id.cb_card_select);
		// Only the tea is selected: 2 × 128 + 10 = 266.
		assertEquals("￥266.0", text(card, R.id.tv_sub_money));
		card.findViewById(R.id.btn_top_right).performClick();
		assertTrue(TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1));
		assertFalse(inCart(101, "1011"));
		// After the reload only the cup remains, and the total is 64 again.
		assertEquals("￥64.0", text(card, R.id.tv_sub_money));

		card.findViewById(R.id.btn_sub_shop).performClick();
		assertTrue(TestSupport.waitFor(() -> shadowOf(card).peekNextStartedActivityForResult() != null));
		ShadowActivity.IntentForResult toOrder = shadowOf(card).getNextStartedActivityForResult();
		String orderId = toOrder.intent.getStringExtra("orderid_key");
		ShopApi.Order order = ShopApi.orders.get(orderId);
		assertNotNull(order);
		// Only the cup was submitted, so the order carries the cup's freight of 5 and the cup
		// leaves the cart.
		assertEquals(5, order.freight);
		assertFalse(inCart(103, ""));
		EcbOrderDetail detail = Robolectric.buildActivity(EcbOrderDetail.class, toOrder.intent).setup().get();
		assertTrue(TestSupport.waitFor(() -> text(detail, R.id.tv_order_total).equals("合计：￥64.0（含运费5元）")));
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.ll_order_lines)).getChildCount());

		// leaving the order closes the cart and the product page
		detail.findViewById(R.id.btn_exit).performClick();
		// Leaving the order detail returns RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// The result is passed back by hand: the cart finishes on it and hands its own result code
		// to the product page, which then finishes too.
		shadowOf(card).receiveResult(toOrder.intent, Activity.RESULT_OK, new Intent());
		assertTrue(card.isFinishing());
		shadowOf(cup).receiveResult(toCard.intent, shadowOf(card).getResultCode(), new Intent());
		assertTrue(cup.isFinishing());
	}

	@Test
	public void failedSubmitKeepsTheCounts() {
		signIn();
		ShopApi.carts.put(PHONE, new java.util.ArrayList<ShopApi.Line>(java.util.Arrays.asList(
				line(103, "", 2), line(104, "", 1))));
		ShoppingCardUI card = Robolectric.buildActivity(ShoppingCardUI.class).setup().get();
		ListView lv = (ListView) card.findViewById(R.id.category_lv);
		assertTrue(TestSupport.waitFor(() -> lv.getAdapter().getCount() == 2));
		// the coin sold out after it went into the cart: refused, then submitted without it
		card.findViewById(R.id.btn_sub_shop).performClick();
		assertTrue(TestSupport.waitFor(() -> "限量纪念币库存不足".equals(lastMsg())));
		// Row 1 is the coin; unselecting it lets the resubmit go through.
		tap(lv.getAdapter().getView(1, null, lv), R.id.cb_card_select);
		card.findViewById(R.id.btn_sub_shop).performClick();
		assertTrue(TestSupport.waitFor(() -> shadowOf(card).peekNextStartedActivityForResult() != null));
		ShopApi.Order order = ShopApi.orders.get(shadowOf(card).getNextStartedActivityForResult().intent.getStringExtra("orderid_key"));
		// The refused attempt must not have changed the cup's count of 2.
		assertEquals(2, order.lines.getJSONObject(0).getIntValue("count"));
	}

	@Test
	public void emptyCartKeepsTheSubmitBarHidden() {
		signIn();
		ShoppingCardUI card = Robolectric.buildActivity(ShoppingCardUI.class).setup().get();
		assertTrue(TestSupport.waitFor(() -> card.findViewById(R.id.tv_no_content).getVisibility() == View.VISIBLE));
		// With nothing in the cart the empty notice shows and the submit bar stays hidden.
		assertEquals(View.GONE, card.findViewById(R.id.rl_sub).getVisibility());
	}

	@Test
	public void shareOpensShareMenuWithProductLink() {
		ShoppingSHowUI cup = page(103);
		cup.findViewById(R.id.btn_top_right).performClick();
		// The title's right button opens the share popup, and its weibo button starts
		// ShareActivity.
		popup().findViewById(R.id.btn_shared_tosinaweibo).performClick();
		Intent share = shadowOf(cup).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		String text = share.getStringExtra("share_text");
		// The share text must carry both the product name and the detail link with the module, ec
		// id and product id parameters.
		assertTrue(text, text.contains("不锈钢保温杯") && text.contains("/EComB/detail.html?moduletype=21&ecid=606823&productid=103"));
	}
}
