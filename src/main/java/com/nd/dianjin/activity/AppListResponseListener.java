/*
 * Handles the server reply to a request for more recommended apps. On success it stores the
 * returned total, grows the activity's shown count by up to ten (capped at that total), refreshes
 * the adapter and drops the footer once everything is shown. On status -1 it shows a network
 * toast. In every case it re-enables the see-more button.
 */
package com.nd.dianjin.activity;

import android.view.View;
import android.widget.Toast;

import com.nd.dianjin.r.R;
import com.nd.dianjin.webservice.WebServiceListener;

/**
 * 推荐列表数据返回监听器
 */
final class AppListResponseListener extends WebServiceListener {
	
	private OfferAppActivity activity = null;
	
	AppListResponseListener(OfferAppActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onResponse(int status, Object obj) {
		
		Integer resultCount = (Integer)obj;
		if(status == 0){
			OfferAppActivity.totalCount = resultCount;
			// Example: loadedCount 20 and a total of 25 gives 25, not 30.
			activity.loadedCount = activity.loadedCount + 10 > OfferAppActivity.totalCount ? OfferAppActivity.totalCount : activity.loadedCount + 10;
			activity.listAppAdapter.setCount(activity.loadedCount);
			activity.listAppAdapter.notifyDataSetChanged();
			activity.seeMoreButton.setText(activity.getString(R.string.dianjin_normal_seemore));
			
			if(activity.loadedCount == OfferAppActivity.totalCount){// 如果已经显示所有数据
				activity.appListView.removeFooterView(activity.footerLayout);
			}
			
			if(activity.seeMoreButton != null){
				activity.seeMoreButton.setVisibility(View.VISIBLE);
			}
			
		} else if (status == -1) {
			Toast.makeText(activity, activity.getString(R.string.dianjin_exception_network), Toast.LENGTH_SHORT).show();
		} 

		activity.seeMoreButton.setEnabled(true);
	}
}
