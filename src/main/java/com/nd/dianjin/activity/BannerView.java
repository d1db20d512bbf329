package com.nd.dianjin.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.dianjin.r.R;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.BannerColorConfig;

/**
 * 广告条中的一张卡片：应用名称、说明和奖励
 */
public class BannerView extends LinearLayout {

	private AppInfo appInfo;
	private TextView nameText;
	private TextView descText;
	private TextView rewardText;

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Call order sets child order, name on top; only the name gets an id, which is how the
		// shown card's name is found.
		nameText = addText();
		nameText.setId(R.id.dianjin_banner_app_name);
		descText = addText();
		rewardText = addText();
	}

	private TextView addText() {
		TextView text = new TextView(getContext());
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		text.setSingleLine(true);
		addView(text);
		return text;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	/**
	 * 显示应用信息；没有奖励的卡片（默认卡片）不显示奖励
	 */
	public void setAppInfo(AppInfo appInfo, BannerColorConfig colorConfig) {
		this.appInfo = appInfo;
		nameText.setText(appInfo.getName());
		nameText.setTextColor(colorConfig.getNameColor());
		descText.setText(appInfo.getDesc());
		descText.setTextColor(colorConfig.getDetailColor());
		// No separators are added: money 5, unit "g" and name "coins" show as 5gcoins. The JSON
		// AppInfo stores "" for a missing moneyName, so only a no-arg AppInfo gives null here.
		rewardText.setText(appInfo.getMoneyName() == null ? ""
				: appInfo.getMoney() + appInfo.getMoneyUnit() + appInfo.getMoneyName());
		rewardText.setTextColor(colorConfig.getRewardColor());
	}
}
