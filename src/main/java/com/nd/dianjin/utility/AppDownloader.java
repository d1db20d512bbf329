/*
 * Downloads an APK over HTTP into the dianjin folder on external storage, then opens the system
 * installer on the saved file. Meanwhile a static DownloadProgressDialog shows the size and
 * percentage. onPreExecute must create the dialog before doInBackground runs, since the background
 * step reports the content length to it and publishProgress feeds byte counts to onProgressUpdate.
 * The volatile cancelled flag is shared by the worker loop, the dialog's key handler and
 * DownloadCancelListener. Setting it stops the copy and skips installation, and any exception sets
 * it too.
 */
package com.nd.dianjin.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.dianjin.r.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 应用文件下载器（通过内部线程进行，增加下载进度提示界面）
 */
public class AppDownloader extends AsyncTask<String, Integer, Boolean> {

	/**
	 * http连接对象
	 */
	private HttpURLConnection connection;
	
	/**
	 * 关闭标记
	 */
	volatile boolean cancelled = false;
	
	/**
	 * 下载根目录
	 */
	private final String downloadDir = Environment.getExternalStorageDirectory() + "/dianjin/";
	
	/**
	 * 保存的文件名称
	 */
	private String fileName;
	
	/**
	 * Context对象
	 */
	Context context;
	
	/**
	 * 构造方法
	 * @param context Context对象
	 * @param fileName 保存的文件名称
	 */
	public AppDownloader(Context context, String fileName) {
		this.context = context;
		this.fileName = fileName;
	}
	
	/**
	 * 下载进度显示对话框
	 */
	public static class DownloadProgressDialog extends AlertDialog {
		
		/**
		 * 进度条
		 */
		private ProgressBar progressBar;
		
		/**
		 * 文件大小提示
		 */
		private TextView sizeText;
		
		/**
		 * 百分比提示
		 */
		private TextView percentText;
		
		/**
		 * 上级链接对象
		 */
		private AppDownloader downloader;
		
		/**
		 * Both sizes are held in unitSize units, kilobytes or megabytes, chosen once by
		 * setProgressMax.
		 */
		private double maxSize;
		private double receivedSize;
		public final static int KILOBYTE = 1024;
		public final static int MEGABYTE = 1048576;
		private int unitSize = KILOBYTE;
		
	    public DownloadProgressDialog(AppDownloader downloader, Context context) {
	        super(context);
	    	this.downloader = downloader;
	    }

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        //设置显示内容
	    	View view = LayoutInflater.from(getContext()).inflate(R.layout.dianjin_download_progress_dialog_layout, null);
	        this.progressBar = (ProgressBar) view.findViewById(R.id.dianjin_progressbar);
	        progressBar.setProgress(0);
	        
	        this.sizeText = (TextView) view.findViewById(R.id.dianjin_progress_num);
	        this.percentText = (TextView) view.findViewById(R.id.dianjin_progress_percent);
	        percentText.setText(this.downloader.context.getString(R.string.dianjin_normal_loading));
	        
	        setView(view);
	        super.onCreate(savedInstanceState);
	    }
	    
	    /**
	     * 下载对话框监听按钮事件
	     */
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK ||keyCode == KeyEvent.KEYCODE_SEARCH ||keyCode == KeyEvent.KEYCODE_HOME){
				// These keys only raise the flag; the worker checks it before its next read.
				downloader.cancelled = true;
			}
			return super.onKeyDown(keyCode, event);
		}

	    /**
	     * 设置最大进度
	     * @param max 进度大小
	     */
	    public void setProgressMax(double max){
	    	// Example: 3,145,728 bytes exceeds MEGABYTE, giving unitSize MEGABYTE and maxSize 3.0;
	    	// 500,000 bytes stays in kilobytes, giving about 488.28.
	    	this.unitSize = max > MEGABYTE ? MEGABYTE : KILOBYTE;
	    	max = max/unitSize;	      
	    	this.maxSize = max;        
	    }
	    
	    /**
	     * 设置当前进度
	     * @param received 接受到的大小
	     */
	    public void setReceivedSize(double received){
	    	// received is converted with the same unit as max. Example: with max 3.0 M and
	    	// 1,572,864 bytes received, the text shows 1.50M/3.00M, the bar is at 50 and the
	    	// percentage reads 50%.
	    	received = received/unitSize;
	        this.receivedSize = received;
	        double percent = this.receivedSize/this.maxSize;
	        progressBar.setProgress((int)(percent*100));
	        //设置文本信息
	        String unit = this.unitSize == KILOBYTE ? "K" : "M";
	        String progressMessage = new DecimalFormat("#0.00").format(this.receivedSize) + unit + "/"
	        	+ new DecimalFormat("#0.00").format(this.maxSize) + unit;
	        sizeText.setText(progressMessage);
	        //设置百分比文本
	        this.percentText.setText(NumberFormat.getPercentInstance().format(percent));
	    }
	    
	}
	
	/**
	 * 下载进度提示对话框
	 */
	public static DownloadProgressDialog progressDialog;
	
	/**
	 * 下载执行主函数
	 */
	@Override
	protected Boolean doInBackground(String... args) {
		try {
			URL apkUrl = new URL(args[0]);
			connection = (HttpURLConnection)apkUrl.openConnection();
			
			//设置显示进度条信息，此处包括总长度等。
			progressDialog.setProgressMax(this.connection.getContentLength());
			//获取网络文件输入流
			InputStream in = this.connection.getInputStream();
			//创建下载目录并打开文件输出流
			File downloadDirFile = new File(downloadDir);
			// mkdir creates only this last folder, so the external storage root must already
			// exist.
			if(!downloadDirFile.exists()){
				downloadDirFile.mkdir();
			}
			File downloadFile = new File(downloadDirFile, fileName);
			FileOutputStream out = new FileOutputStream(downloadFile);
			byte[] b = new byte[8192];
			int k = 0;
			double downloadSize = 0;
			// The flag is checked before each read, so a cancel takes effect within one more
			// 8192-byte chunk.
			while(!cancelled && ((k = in.read(b))!=-1)) {
				out.write(b, 0, k);
				// This running byte total is cast to int and handed by publishProgress to
				// onProgressUpdate on the UI thread.
				downloadSize += k;
				//设置当前下载的进度
				publishProgress((int)downloadSize);
			}
			
			in.close();
			out.close();
		} catch (Exception e) {
			// Errors are folded into the cancel flag, so onPostExecute treats failures and user
			// cancels alike and skips installing.
			cancelled = true;
		}
		
		// True means the download was cancelled or failed.
		return cancelled;
	}

	/**
	 * 下执行完成执行安装操作
	 */
	@Override
	protected void onPostExecute(Boolean cancelled) {
		
		progressDialog.dismiss();
		
		// Checks the field, which also sees a cancel pressed after the copy loop ended.
		if (!this.cancelled) {
			
			File downloadFile = new File(downloadDir + fileName);
			
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			// The APK MIME type routes the file to the package installer; FLAG_ACTIVITY_NEW_TASK
			// allows starting it from a non-Activity context.
			intent.setDataAndType(Uri.fromFile(downloadFile), "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}
	
	/**
	 * 启动下载进度条横框
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// Held in a static field so doInBackground and onProgressUpdate can reach it; starting
		// another download replaces this reference.
		progressDialog = new DownloadProgressDialog(this, this.context);
		progressDialog.setIcon(0);
		progressDialog.setTitle(fileName);
		progressDialog.setButton(this.context.getString(R.string.dianjin_offerapp_cancel), new DownloadCancelListener(this));
		progressDialog.show();
		
	}
	
	/**
	 * 设置进度条
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		progressDialog.setReceivedSize(values[0]);
	}

}
