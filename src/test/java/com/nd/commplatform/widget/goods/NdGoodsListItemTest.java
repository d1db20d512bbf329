/*
 * Inflates the goods row layout and checks that NdGoodsListItem's five public fields are the very
 * views carrying the row's ids, and that a field takes text.
 */
package com.nd.commplatform.widget.goods;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;

import com.nd.commplatform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NdGoodsListItemTest {

	@Test
	public void inflatedRowBindsItsFiveViews() {
		// With a null root the row itself is returned, so the cast to NdGoodsListItem holds.
		NdGoodsListItem row = (NdGoodsListItem) LayoutInflater.from(RuntimeEnvironment.getApplication())
				.inflate(R.layout.nd_goods_list_item, null);
		assertEquals(row.findViewById(R.id.goods_name), row.nameText);
		assertEquals(row.findViewById(R.id.goods_price), row.priceText);
		assertEquals(row.findViewById(R.id.goods_count), row.countText);
		assertEquals(row.findViewById(R.id.goods_icon), row.iconImage);
		assertEquals(row.findViewById(R.id.goods_badge), row.badgeImage);
		row.nameText.setText("金币礼包");
		assertEquals("金币礼包", row.nameText.getText().toString());
	}
}
