/*
 * Cart list adapter. Each row shows image, name, property, price and count, with a checkbox and
 * plus and minus buttons that change the product object in place. After each change, send writes
 * the changed amount, the row position and the new count into the cart screen, posts a message
 * code naming the kind of change, and redraws the list.
 */
package com.evdazo.f3.android.module.ecb;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.ec606823.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车列表：选中、取消、加、减时把变化的金额、位置和数量交给购物车页，再通知它重算
 */
public class ShopCardAdapter extends BaseAdapter {

	/**
	 * The cart screen, which serves as the inflation context and receives every change.
	 */
	private ShoppingCardUI mCard;
	private List<ShopBean> shopList = new ArrayList<ShopBean>();
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public ShopCardAdapter(ShoppingCardUI card) {
		mCard = card;
	}

	public void setShopList(List<ShopBean> list) {
		// Keeps the list passed in rather than a copy, so changes made here also show in the
		// caller's list.
		shopList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shopList.size();
	}

	@Override
	public Object getItem(int position) {
		return shopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mCard).inflate(
					R.layout.module_ecb_shopping_card_item, parent, false);
		}
		// Final, so the click listeners below act on the product at this position.
		final ShopBean bean = shopList.get(position);
		final ImageView ivShop = (ImageView) convertView.findViewById(R.id.iv_card_shop);
		asyncImageLoader.loadDrawable(ivShop, R.drawable.module_ecb_shop_default_img,
				R.drawable.module_ecb_shop_default_img, bean.getImgurl(), true,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap) {
						ivShop.setImageBitmap(bitmap);
					}
				});
		((TextView) convertView.findViewById(R.id.tv_card_name)).setText(bean.getProductname());
		((TextView) convertView.findViewById(R.id.tv_card_property)).setText(bean.getPropertyname());
		((TextView) convertView.findViewById(R.id.tv_card_price)).setText("￥" + bean.getSalesprice());
		((TextView) convertView.findViewById(R.id.tv_card_count)).setText(String.valueOf(bean.getGoCarNumber()));
		CheckBox cbSelect = (CheckBox) convertView.findViewById(R.id.cb_card_select);
		cbSelect.setChecked(bean.isSelect());
		// For example, price 12.5 with count 2 sends 25 with SELECT_SHOP when ticked, or with
		// DELETE_SHOP when cleared.
		cbSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checkbox has already toggled when the click arrives, so its state is the new
				// selection.
				bean.setSelect(((CheckBox) v).isChecked());
				// 选中加上、取消减去该行金额
				send(position, bean.getSalesprice() * bean.getGoCarNumber(),
						bean.isSelect() ? ShoppingCardUI.SELECT_SHOP : ShoppingCardUI.DELETE_SHOP);
			}
		});
		convertView.findViewById(R.id.btn_card_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count rises before send, so the screen receives the new count.
				bean.setGoCarNumber(bean.getGoCarNumber() + 1);
				// 未选中的行只改数量，不计入合计
				send(position, bean.isSelect() ? bean.getSalesprice() : 0, ShoppingCardUI.ADD_SHOP);
			}
		});
		convertView.findViewById(R.id.btn_card_sub).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count never drops below 1; a tap at 1 sends nothing.
				if (bean.getGoCarNumber() <= 1) {
					return;
				}
				bean.setGoCarNumber(bean.getGoCarNumber() - 1);
				// As with add, an unselected row sends 0, so only its count changes.
				send(position, bean.isSelect() ? bean.getSalesprice() : 0, ShoppingCardUI.SUB_SHOP);
			}
		});
		return convertView;
	}

	private void send(int position, double changeValue, int what) {
		// The values are written before the message is posted, so the handler reads this change's
		// values when it processes the message later on its looper.
		mCard.setChangValue(changeValue);
		mCard.setPosition(position);
		mCard.setEtCount(shopList.get(position).getGoCarNumber());
		mCard.getmHandle().sendEmptyMessage(what);
		// Redraws the rows so the new count and checkbox state appear.
		notifyDataSetChanged();
	}
}
