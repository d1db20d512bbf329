/*
 * Shows a paged list of offered apps backed by the shared DataModel.appInfoList, revealing ten
 * rows at a time through a see-more button in the list footer. onCreate builds the footer and the
 * adapter, then calls loadMore. loadMore first pages through rows already held locally, and only
 * asks RequestAppListGateway for the next ten once the local list is used up;
 * AppListResponseListener finishes that path. The adapter's count, loadedCount and the static
 * totalCount together decide how many rows show and when the footer is removed.
 */
package com.nd.dianjin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nd.dianjin.r.R;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.webservice.DataModel;
import com.nd.dianjin.webservice.RequestAppListGateway;

public class OfferAppActivity extends Activity {

	/**
	 * 应用列表
	 */
	ListView appListView;
	
	/**
	 * 应用列表适配器
	 */
	public OfferAppAdapter listAppAdapter;
	
	/**
	 * 显示更多按钮
	 */
	Button seeMoreButton;
	
	/**
	 * 显示更多容器
	 */
	LinearLayout footerLayout;
	
	/**
	 * 累计从服务器取到的数据总数
	 */
	static int totalCount;
	
	/**
	 * 累计已经显示的列表数
	 */
	int loadedCount = 0;
	
	/**
	 * 加载并显示更多应用列表数据
	 */
	void loadMore() {
		
		// When the shared list is empty the shown count is reset to 0, so a server request then
		// starts from offset 0.
		int count = DataModel.appInfoList.size();
		loadedCount = count == 0 ? 0 : loadedCount;
		
		// Local rows not yet shown are revealed first. Otherwise the next ten are requested
		// starting at loadedCount, and the button stays as it is until the response listener
		// enables it.
		if (loadedCount < count) {
			// 如果本地数组中有数据
			loadedCount = loadedCount + 10 <= count ? loadedCount + 10 : count;
			if (loadedCount == totalCount) {
				// 如果已经显示所有数据
				appListView.removeFooterView(footerLayout);
			}
			listAppAdapter.setCount(loadedCount);
			listAppAdapter.notifyDataSetChanged();
			seeMoreButton.setVisibility(View.VISIBLE);
			seeMoreButton.setEnabled(true);
			seeMoreButton.setText(getString(R.string.dianjin_normal_seemore));			
		} else {
			// 本地数组已经用完，想服务器新请求更多数据
			RequestAppListGateway.getAppList(this, loadedCount, 10, new AppListResponseListener(this));
		}
		
	}
	
	// ****************************初始化及方法重载*************************************
	
	/**
	 * Activity被创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// 获取传参
		Intent intent = this.getIntent();
        int orientation = intent.getIntExtra("oriention", 0);
        // 根据参数动态调整屏幕横竖显示
		if(orientation == 0)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else if (orientation == 1) 
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		
		// 根据配置加在相应layout
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dianjin_showlistapp);

		// 应用列表
		appListView = (ListView) this.findViewById(R.id.dianjin_applist);
		
		// 返回按钮
		Button offerAppBackButton = (Button) this.findViewById(R.id.dianjin_offerappback);
		offerAppBackButton.setOnClickListener(new BackClickListener(this));

		// 页脚容器
		footerLayout = new LinearLayout(this);

		// 页脚中的更多按钮
		seeMoreButton = new Button(this);
		seeMoreButton.setText(this.getString(R.string.dianjin_normal_progress));// 显示文字
		seeMoreButton.setGravity(Gravity.CENTER);// 按钮剧中
		// Disabled until the first page is shown; loadMore or the response listener enables it
		// again.
		seeMoreButton.setEnabled(false);
		
		footerLayout.addView(seeMoreButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		// 把布局文件加入脚部
		footerLayout.setGravity(Gravity.CENTER);
		// The footer is added before setAdapter because ListView on older Android versions
		// requires footer views to be added before the adapter is set.
		appListView.addFooterView(footerLayout);

		// 点击更多按钮后显示更多信息
		seeMoreButton.setOnClickListener(new SeeMoreClickListener(this));
		
		listAppAdapter = new OfferAppAdapter(OfferAppActivity.this, DataModel.appInfoList);
		
		// 初始化显示计数
		loadedCount = 0;
		
		// 设置数据
		appListView.setAdapter(listAppAdapter);
		
		// 读取数据并显示
		loadMore();
		
	}

	/**
	 * Activity被销毁
	 */
	@Override
    protected void onDestroy() {
		loadedCount = 0;
		super.onDestroy();
	}

	/**
	 * Activity重新回到前台
	 */
	@Override
	protected void onResume() {		
		super.onResume();
		// After the cached package list is cleared, setting the adapter again rebuilds every
		// visible row, so each install button state is recomputed through isAppInstalled.
		AppManager.packageList = null;
		appListView.setAdapter(listAppAdapter);
	}
	
}
