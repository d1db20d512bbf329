/*
 * A RelativeLayout row for a goods list that, once its XML children are inflated, looks up the
 * name, price, count, icon and badge views by Res.id and exposes them as public fields for callers
 * to fill in.
 */
package com.nd.commplatform.widget.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.commplatform.internal.res.Res;

public class NdGoodsListItem extends RelativeLayout {
	public TextView nameText;
	public TextView priceText;
	public TextView countText;
	public ImageView iconImage;
	public ImageView badgeImage;

	public NdGoodsListItem(Context context) {
		super(context);
	}

	public NdGoodsListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NdGoodsListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void bindViews() {
		nameText = (TextView) findViewById(Res.id.goods_name);
		priceText = (TextView) findViewById(Res.id.goods_price);
		countText = (TextView) findViewById(Res.id.goods_count);
		iconImage = (ImageView) findViewById(Res.id.goods_icon);
		badgeImage = (ImageView) findViewById(Res.id.goods_badge);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The fields stay null until this runs, so they are usable only after inflation from XML;
		// an instance built in code without inflating children keeps them null.
		bindViews();
	}
}
