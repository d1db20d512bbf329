/*
 * Puts a bitmap into an ImageView. On a key hit it takes it from a static cache shared by all
 * loaders; otherwise it waits until an AsyncTask fetches and decodes the URL. Only successful
 * downloads enter the cache, and cancelTask stops the latest task this loader started.
 */
package com.nd.dianjin.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片加载器：在后台线程下载图片，按key缓存后设置到ImageView上
 */
public class ImageLoader {

	/**
	 * 已下载图片的缓存
	 */
	private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	private Context context;

	/**
	 * 正在进行的下载任务
	 */
	private AsyncTask<String, Void, Bitmap> task;

	public ImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * 加载图片
	 * @param key 缓存key
	 * @param imageView 显示图片的控件
	 * @param url 图片地址
	 */
	public void load(final String key, final ImageView imageView, String url) {
		Bitmap cached = cache.get(key);
		if (cached != null) {
			show(imageView, cached);
			return;
		}
		// Only the newest task is kept, so a later load replaces the one cancelTask would stop.
		task = new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... args) {
				try {
					InputStream in = new URL(args[0]).openStream();
					try {
						return BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					// A failed fetch or an undecodable stream gives null, which leaves the view as
					// it was and caches nothing, so a later load tries again.
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					cache.put(key, bitmap);
					show(imageView, bitmap);
				}
			}
		}.execute(url);
	}

	/**
	 * 停止正在进行的下载任务
	 */
	public void cancelTask() {
		if (task != null) {
			task.cancel(true);
		}
	}

	private void show(ImageView imageView, Bitmap bitmap) {
		imageView.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
	}
}
