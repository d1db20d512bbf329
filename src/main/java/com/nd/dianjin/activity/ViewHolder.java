/*
 * Views of one list row, kept as the row's tag so they can be reached without looking each one up
 * again.
 */
package com.nd.dianjin.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.dianjin.utility.ImageLoader;

/**
 * 应用列表一行的控件
 */
final class ViewHolder {
	boolean reused;
	ImageLoader imageLoader;
	TextView titleView;
	TextView descView;
	ImageView iconView;
	Button installButton;
}
