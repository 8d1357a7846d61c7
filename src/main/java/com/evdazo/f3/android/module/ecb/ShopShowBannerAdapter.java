/*
 * Banner pager adapter. It creates one image view per page, loads the image URL of the matching
 * cover into it, and removes the view when the pager drops the page.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.ec606823.android.R;

import org.json.JSONObject;

import java.util.List;

/**
 * 商品轮播图：多于一张时为虚拟的无限长度，页码对图片数取余
 */
public class ShopShowBannerAdapter extends PagerAdapter {

	private Context mContext;
	private List<JSONObject> mCoverList;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public ShopShowBannerAdapter(Context context, List<JSONObject> coverList) {
		mContext = context;
		mCoverList = coverList;
	}

	/**
	 * Replaces the list reference and refreshes the pages.
	 */
	public void setmCoverList(List<JSONObject> coverList) {
		mCoverList = coverList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One image or none gives the real count, so a single image does not scroll; two or more
		// report Integer.MAX_VALUE pages.
		return mCoverList.size() > 1 ? Integer.MAX_VALUE : mCoverList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ImageView iv = new ImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Page 7 with 3 covers shows cover 1, matching the indicator's modulo.
		String url = mCoverList.get(position % mCoverList.size()).optString("imgurl");
		asyncImageLoader.loadDrawable(iv, R.drawable.module_ecb_home_default_img1,
				R.drawable.module_ecb_home_default_img1, url, true,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap) {
						iv.setImageBitmap(bitmap);
					}
				});
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the view itself, so an identity comparison is enough.
		return view == object;
	}
}
