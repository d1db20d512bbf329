/*
 * Re-exports the generated R ids of the goods row, so code can reach its name, price, count, icon
 * and badge views through Res.id.
 */
package com.nd.commplatform.internal.res;

import com.nd.commplatform.R;

/**
 * The commplatform resources that its widgets look up, from the R that aapt makes for this package.
 */
public final class Res {

	public static final class id {
		public static final int goods_name = R.id.goods_name;
		public static final int goods_price = R.id.goods_price;
		public static final int goods_count = R.id.goods_count;
		public static final int goods_icon = R.id.goods_icon;
		public static final int goods_badge = R.id.goods_badge;
	}
}
