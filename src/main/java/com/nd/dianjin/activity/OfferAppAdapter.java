/*
 * Binds each shown app row: a title, a colored HTML line with version, size in megabytes and
 * reward, an install button and an icon loaded in the background. The row count is not the list
 * size but whatever setCount supplies, so the owning activity controls paging; getItem and
 * getItemId only return null and 0. Row widgets are cached in a ViewHolder stored as the row's
 * tag. Each holder owns its own ImageLoader, so a recycled row can cancel the icon load it started
 * earlier. Installing goes through dialog, whose listeners receive this adapter.
 */
package com.nd.dianjin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.dianjin.r.R;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.utility.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class OfferAppAdapter extends BaseAdapter {

	Context context = null;

	/**
	 * 将要被加载的应用数量，用于分批加载应用数据
	 */
	private int count = 0;
	
	/**
	 * 保存获得的应用信息列表
	 */
	private List appList;
	
	boolean enabled = true;
	boolean busy = false;
	
	/**
	 * 即将安装的应用ID
	 */
	public static int installed_App_Id = -1;
	
	/**
	 * 构造方法
	 * @param context 接受Context对象
	 * @param appList 存放 AppInfo 对象的List链表
	 */
	public OfferAppAdapter(Context context, List appList) {
		this.context = context;
		this.appList = appList;
	}
	
	/**
	 * 显示安装确认对话框
	 * @param app 应用信息
	 */
	protected void dialog(final AppInfo app) {		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);		
		builder.setTitle(context.getString(R.string.dianjin_offerapp_install) + app.getName()); // 设置对话框标题
		builder.setIcon(0); // 不显示图标
		builder.setPositiveButton(context.getString(R.string.dianjin_offerapp_confirm), new InstallConfirmListener(this, app));
		builder.setNegativeButton(context.getString(R.string.dianjin_offerapp_cancel), new InstallCancelListener(this));
		builder.show();		
	}
	
	/**
	 * @return 应用数量
	 */
	public int getCount() {
		// This paging count must never exceed appList's size, because getView indexes appList
		// directly by position.
		return count;
	}

	/**
	 * @return 返回null
	 */
	public Object getItem(int position) {
		return null;
	}

	/**
	 * @return 返回0
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 实现列表绘制效果
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		/**
		 * 根据convertView状况进行处理
		 */
		if (convertView == null || convertView.getTag() == null) {
			
			// 如果convertView为空或者convertView控件文本存储区为空
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.dianjin_applistview_item, null);
			viewHolder = new ViewHolder();
			// A freshly inflated row has no earlier icon download to cancel.
			viewHolder.reused = false;
			// 创建图片缓存器
			viewHolder.imageLoader = new ImageLoader(context);
			// 获得控件引用
			viewHolder.titleView = (TextView)convertView.findViewById(R.id.dianjin_itemTitle);
			viewHolder.descView = (TextView)convertView.findViewById(R.id.dianjin_itemText);
			viewHolder.iconView = (ImageView)convertView.findViewById(R.id.dianjin_itemImage);
			viewHolder.installButton = (Button)convertView.findViewById(R.id.dianjin_install);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Marks the row as recycled so the icon load started for its previous position is
			// cancelled below.
			viewHolder.reused = true;
		}

		/**
		 * 实现控件填充
		 */
		AppInfo appInfo = (AppInfo) appList.get(position);
		viewHolder.titleView.setText(appInfo.getName());
		
		// 设置应用描述
		float fileSize = appInfo.getSize()/1024/1024.0F;
		DecimalFormat df = new DecimalFormat("#0.00");
		viewHolder.descView.setText(Html.fromHtml(new StringBuffer().append("<font color=\"#ff6600\">")
			.append(context.getString(R.string.dianjin_offerapp_version)).append(appInfo.getVersion())
			.append(" | ").append(df.format(fileSize)).append("M").append("<br>")
			.append(context.getString(R.string.dianjin_offerapp_notifymakeinfo)).append(appInfo.getMoney())
			.append(appInfo.getMoneyUnit()).append(appInfo.getMoneyName()).append("</font>").toString()));
		
		//为安装按钮添加监听器
		viewHolder.installButton.setOnClickListener(new InstallClickListener(this, appInfo));
		
		// 判断程序包是否已经安装
		if (AppManager.isAppInstalled(context, appInfo.getKey())) {
			viewHolder.installButton.setText(context.getString(R.string.dianjin_offerapp_installed));
			viewHolder.installButton.setClickable(false);
			viewHolder.installButton.setEnabled(false);
		} else {
			viewHolder.installButton.setText(context.getString(R.string.dianjin_offerapp_install));
			viewHolder.installButton.setClickable(true);
			viewHolder.installButton.setEnabled(true);
		}
		
		//设置默认图标
		viewHolder.iconView.setImageResource(R.drawable.dianjin_defaulticon);
		if(viewHolder.imageLoader != null && appInfo.getIconUrl() != null){
			
			//如果图片加载器存在并且图片地址存在，下载图片并且显示
			if(viewHolder.reused){
				//如果是重用的视图，先停止之前的下载任务
				viewHolder.imageLoader.cancelTask();
			}
			
			//设置缓存key为应用名
			String key = appInfo.getName();
			//下载并设置图片
			viewHolder.imageLoader.load(key, viewHolder.iconView, appInfo.getIconUrl());
		}
		
		return convertView;
	}
	
	/**
	 * 设置要显示的应用数量
	 * @param count 应用数量
	 */
	public void setCount(int count) {
		// Callers must follow this with notifyDataSetChanged for the list to redraw with the new
		// count.
		this.count = count;
	}

}
