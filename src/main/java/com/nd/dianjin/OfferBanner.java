/*
 * Shows a rotating banner of app offers in a fixed-height strip, flipping between two BannerView
 * cards inside a ViewAnimator. A single Handler drives the loop: each MSGID_FLIPAD message takes
 * the next entry from the shared DataModel.appInfoList, fills the hidden card and animates to it,
 * and fetches another page through RequestAppListGateway when the index passes the loaded entries.
 * Window visibility, attach and detach, and screen-off or unlock broadcasts start or stop that
 * loop through startTimer and cancelTimer. Tapping the banner shows a translucent overlay whose
 * button either downloads the current app or opens a VIEW intent, and flips pause while it shows.
 */
package com.nd.dianjin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.r.R;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.utility.BannerColorConfig;
import com.nd.dianjin.webservice.DataModel;
import com.nd.dianjin.webservice.RequestAppListGateway;
import com.nd.dianjin.webservice.WebServiceListener;

import java.lang.ref.WeakReference;

public class OfferBanner extends RelativeLayout {

	private boolean onlyOneTimer = false;
	private Handler handler;

	private final int MSGID_FLIPAD = 1;
	private final int MSGID_OVERLAYGONE = 2;

	private ViewAnimator viewAnimator;
	private BannerView bannerViewForeground;
	private BannerView bannerViewBackground;
	private View overlay;
	private Button installBtn;
	private boolean isBannerViewVisible = false;
	/**
	 * True while a page request is in flight; sendRequestOnlyOnce sets it and onResponse clears
	 * it, and meanwhile no flip is reposted, so the loop waits for the response.
	 */
	private boolean requestWaitFlag = false;
	private int maxWidth;
	private int maxHeight;
	/**
	 * Index of the next entry in DataModel.appInfoList to show, and also the offset sent with the
	 * next page request.
	 */
	private int startIndex = 0;
	private int PAGE_SIZE = 10;
	/**
	 * Total entry count reported by the server; -1 means no successful response yet, which keeps
	 * the handler requesting whenever it passes the end of the list.
	 */
	private int totalSize = -1;

	/**
	 * Milliseconds between flips; each constructor overwrites this default.
	 */
	private int refreshInterval = 6000;
	/**
	 * Milliseconds the overlay stays up after a tap before it hides itself.
	 */
	private int overlayShowTime = 2000;

	private BannerColorConfig colorConfig;

	public WeakReference<Activity> activityReference;

	public enum AnimationType {
		ANIMATION_PUSHUP, ANIMATION_PUSHLEFT, ANIMATION_FADE, ANIMATION_HYPERSPACE
	}

	/**
	 * Rows are indexed by AnimationType ordinal, so their order must follow the enum; column 0 is
	 * the in-animation and column 1 the out-animation, e.g. ANIMATION_FADE (ordinal 2) uses the
	 * platform fade_in and fade_out.
	 */
	private final int[][] animationResource = { { R.anim.push_up_in, R.anim.push_up_out },
			{ R.anim.push_left_in, R.anim.push_left_out }, { android.R.anim.fade_in, android.R.anim.fade_out },
			{ R.anim.hyperspace_in, R.anim.hyperspace_out } };

	/**
	 * The context is cast to Activity, so it must be one. colorConfig is set first and initialize
	 * runs before layoutBannerView because layout reads the colours and the activity reference;
	 * setAnimation must follow layout since viewAnimator is created there. The flip posted by
	 * initialize runs later on the looper, after these views exist.
	 */
	public OfferBanner(Context context, int appId, String appKey, int refreshInterval,
			AnimationType animationType, BannerColorConfig colorConfig) {
		super(context);
		this.colorConfig = colorConfig;
		initialize((Activity) context, appId, appKey);
		layoutBannerView(context);
		this.refreshInterval = refreshInterval;
		setAnimation(animationType);
	}

	/**
	 * Reads app_id, app_key, five colours, refresh_interval and transition from the layout
	 * attributes in the app's own namespace, each falling back to the default written beside it.
	 */
	public OfferBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		String namespace = getNameSpace(context);

		int appId = attrs.getAttributeUnsignedIntValue(namespace, "app_id", 0);
		String appKey = attrs.getAttributeValue(namespace, "app_key");

		colorConfig = new BannerColorConfig();
		int backgroundColor = 0x1673B1;
		backgroundColor = attrs.getAttributeUnsignedIntValue(namespace, "background_color", backgroundColor);
		colorConfig.setBackgroundColor(backgroundColor);

		int nameColor = 0x000000;
		nameColor = attrs.getAttributeUnsignedIntValue(namespace, "name_color", nameColor);
		colorConfig.setNameColor(nameColor);

		int detailColor = 0xffff66;
		detailColor = attrs.getAttributeUnsignedIntValue(namespace, "content_color", detailColor);
		colorConfig.setDetailColor(detailColor);

		int rewardColor = 0x000000;
		rewardColor = attrs.getAttributeUnsignedIntValue(namespace, "tips_color", rewardColor);
		colorConfig.setRewardColor(rewardColor);

		int overlayColor = 0x000000;
		overlayColor = attrs.getAttributeUnsignedIntValue(namespace, "overlay_color", overlayColor);
		colorConfig.setOverlayColor(overlayColor);

		initialize((Activity) context, appId, appKey);
		layoutBannerView(context);
		// From XML the interval defaults to 60000 ms when refresh_interval is absent.
		refreshInterval = attrs.getAttributeUnsignedIntValue(namespace, "refresh_interval", 60000);
		// transition is an index into AnimationType.values(): 0 push-up, 1 push-left, 2 fade, 3
		// hyperspace.
		AnimationType animationType = AnimationType.values()[attrs.getAttributeIntValue(namespace, "transition", 0)];
		setAnimation(animationType);

	}

	/**
	 * Needs viewAnimator, so it can run only after layoutBannerView; both animations are loaded
	 * from resources on each call.
	 */
	public void setAnimation(AnimationType type) {
		final int resourceIndex = type.ordinal();
		viewAnimator.setInAnimation(AnimationUtils.loadAnimation(getContext(), animationResource[resourceIndex][0]));
		viewAnimator.setOutAnimation(AnimationUtils.loadAnimation(getContext(), animationResource[resourceIndex][1]));
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		// Pauses flipping when the screen turns off and resumes on unlock only if the banner was
		// last reported visible; turning the screen on alone does not restart it.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				cancelTimer();
			} else if (Intent.ACTION_USER_PRESENT.equals(action) && isBannerViewVisible) {
				startTimer();
			}
		}

	};

	/**
	 * Registers the receiver while the banner is attached; onDetachedFromWindow releases it.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		getContext().registerReceiver(receiver, filter);
	}

	/**
	 * Releases the receiver registered in onAttachedToWindow and drops any pending flip.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(receiver);
		cancelTimer();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// When shown, a current card whose app has since been installed gets the default
		// placeholder text, the button switches to the more-apps label, and a flip is posted at
		// once to move past it.
		if (visibility == View.VISIBLE) { // 显示

			BannerView bannerView = (BannerView) viewAnimator.getCurrentView();
			if (bannerView.getAppInfo() != null) {
				String packageName = bannerView.getAppInfo().getKey();
				if (packageName != null && AppManager.isAppInstalled(getContext(), packageName)) {
					AppInfo appInfo = new AppInfo();
					appInfo.setName(getContext().getString(R.string.dianjin_banner_default_app_name));
					appInfo.setDesc(getContext().getString(R.string.dianjin_banner_default_app_desc));
					bannerView.setAppInfo(appInfo, colorConfig);
					installBtn.setText(getContext().getString(R.string.dianjin_banner_more_app));
					handler.removeMessages(MSGID_FLIPAD);
					handler.sendEmptyMessageDelayed(MSGID_FLIPAD, 0);
					return;
				}
			}

			// Otherwise the loop restarts a full refreshInterval from now, replacing any pending
			// flip.
			isBannerViewVisible = true;
			handler.removeMessages(MSGID_FLIPAD);
			handler.sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
		} else if (visibility == View.GONE || visibility == View.INVISIBLE) { // 隐藏
			// Hiding also clears onlyOneTimer through cancelTimer, so a later startTimer can post
			// again.
			isBannerViewVisible = false;
			cancelTimer();
		}
	}

	/**
	 * maxWidth and maxHeight of 0 mean no cap in onMeasure. The handler must exist before
	 * startTimer, which does nothing while handler is null.
	 */
	protected void initialize(Activity context, int appId, String appKey) {
		this.activityReference = new WeakReference<Activity>(context);

		maxWidth = 0;
		maxHeight = 0;
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);

		setupAdMsgHandler();
		startTimer();
	}

	private void layoutBannerView(Context context) {

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int height = 50;
		// 50 dp converted to pixels, e.g. 75 px at a density of 1.5; the container, both cards and
		// the overlay all use this height.
		height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, dm);

		this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		LayoutInflater inflater = this.activityReference.get().getLayoutInflater();
		// Inflated with a null root, so the LayoutParams passed to addView decide its size.
		View view = inflater.inflate(R.layout.dianjin_bannerview_container, null);
		viewAnimator = (ViewAnimator) view.findViewById(R.id.flipper);
		RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, height);
		this.addView(view, viewParams);

		bannerViewForeground = (BannerView) view.findViewById(R.id.dianjin_bannerview_foreground);
		bannerViewBackground = (BannerView) view.findViewById(R.id.dianjin_bannerview_background);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, height);
		bannerViewBackground.setLayoutParams(params);
		bannerViewForeground.setLayoutParams(params);
		bannerViewBackground.setBackgroundColor(colorConfig.getBackgroundColor());
		bannerViewForeground.setBackgroundColor(colorConfig.getBackgroundColor());

		overlay = inflater.inflate(R.layout.dianjin_banner_overlay, null);
		installBtn = (Button) overlay.findViewById(R.id.dianjin_banner_install);

		// Acts on ACTION_DOWN and consumes it. The label picks the action: the earn-immediately
		// text, set by onTouchEvent for a real offer, starts AppDownloader on the current card's
		// download URL; any other label opens a VIEW intent on a fixed market URI.
		installBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					BannerView bannerView = (BannerView) viewAnimator.getCurrentView();
					AppInfo info = bannerView.getAppInfo();
					if (installBtn.getText().equals(getContext().getString(R.string.dianjin_banner_earn_immediately))) {
						new AppDownloader(context, info.getName()).execute(info.getDownloadUrl());
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("http://market.example/"));
						getContext().startActivity(intent);
					}
					return true;
				}
				return false;
			}
		});
		overlay.setBackgroundColor(colorConfig.getOverlayColor());
		// Alpha 120 of 255 on the overlay's background leaves the banner visible beneath it.
		overlay.getBackground().setAlpha(120);
		overlay.setVisibility(View.GONE);
		// Added after the container with the same params, so it sits on top of the cards at the
		// same size.
		this.addView(overlay, viewParams);
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A down on the banner toggles the overlay. Showing it stops the flip loop and creates a
		// one-shot Handler that hides the overlay after overlayShowTime and, only if the view is
		// still attached, restarts flipping after refreshInterval. A down while it shows hides it
		// and is consumed; otherwise false is returned, so later events of that gesture are not
		// delivered here.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			TextView textView = (TextView) viewAnimator.getCurrentView()
					.findViewById(R.id.dianjin_banner_app_name);
			String s = getContext().getString(R.string.dianjin_banner_default_app_name);
			// The placeholder card keeps its current label, so its button keeps the more-apps
			// action.
			if (!textView.getText().equals(s)) {
				installBtn.setText(getContext().getString(R.string.dianjin_banner_earn_immediately));
			}
			if (overlay.getVisibility() == View.GONE) {
				overlay.setVisibility(View.VISIBLE);
				installBtn.requestFocus();
				installBtn.setFocusableInTouchMode(true);
				handler.removeMessages(MSGID_FLIPAD);

				Handler overlayHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						overlay.setVisibility(View.GONE);
						if (getWindowToken() != null) {
							handler.removeMessages(MSGID_FLIPAD);
							handler.sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
						}
					}
				};
				overlayHandler.sendEmptyMessageDelayed(MSGID_OVERLAYGONE, overlayShowTime);
			} else {
				overlay.setVisibility(View.GONE);
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// A positive cap replaces a larger incoming size with AT_MOST of the cap, e.g. maxWidth
		// 320 against 480 gives AT_MOST 320; smaller sizes keep their original spec.
		if (maxWidth > 0 && width > maxWidth) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
		}

		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (maxHeight > 0 && height > maxHeight) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The handler is the single flip loop. Past the end of the list, it requests more data while
	 * the total is unknown (-1) or not yet reached; otherwise it wraps startIndex to 0. Installed
	 * apps are skipped with an immediate re-post. While the overlay or the download dialog shows,
	 * the flip is deferred.
	 */
	private void setupAdMsgHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Example: with 10 entries loaded and startIndex 10, a totalSize of 25 or -1
				// fetches the next page from offset 10, while a totalSize of 10 wraps back to the
				// first entry.
				if (startIndex >= DataModel.appInfoList.size()) {
					if (DataModel.appInfoList.size() < totalSize || totalSize == -1) {
						sendRequestOnlyOnce();
					} else {
						startIndex = 0;
						sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
					}
				} else {
					boolean isShowDialog = false;
					if (AppDownloader.progressDialog != null) {
						isShowDialog = AppDownloader.progressDialog.isShowing();
					}
					AppInfo appInfo = DataModel.appInfoList.get(startIndex);
					// Written for every entry examined, including ones then skipped as installed.
					OfferAppAdapter.installed_App_Id = appInfo.getId();
					if (AppManager.isAppInstalled(getContext(), appInfo.getKey())) {

						startIndex++;
						sendEmptyMessageDelayed(MSGID_FLIPAD, 0);
					} else if (overlay.getVisibility() == View.VISIBLE || isShowDialog) {
						sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
					} else {
						BannerView bannerView = (BannerView) viewAnimator.getCurrentView();
						// The two cards alternate: the hidden one receives the new entry and
						// showNext animates to it, so the visible card is never rewritten while on
						// screen.
						BannerView view = (bannerView == bannerViewForeground) ? bannerViewBackground
								: bannerViewForeground;
						view.setAppInfo(appInfo, colorConfig);
						viewAnimator.showNext();
						startIndex++;
						sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
					}
				}
			}
		};
	}

	private void startTimer() {
		// onlyOneTimer stops repeated startTimer calls from restarting the cycle. Only cancelTimer
		// clears it.
		if (handler != null && !onlyOneTimer) {
			onlyOneTimer = true;
			handler.removeMessages(MSGID_FLIPAD);
			handler.sendEmptyMessageDelayed(MSGID_FLIPAD, 0);
		}
	}

	/**
	 * Removes only pending flips; the overlay's hide message lives on a separate Handler and still
	 * fires.
	 */
	private void cancelTimer() {
		if (handler != null) {
			onlyOneTimer = false;
			handler.removeMessages(MSGID_FLIPAD);
		}
	}

	private void sendRequestOnlyOnce() {
		if (!requestWaitFlag) {
			requestWaitFlag = true;
			requestAppInfoFromNetwork();
		}
	}

	private String getNameSpace(Context context) {
		// Custom attributes are looked up under this namespace built from the app's package name,
		// the res/<package> form used in layout XML.
		return "http://schemas.android.com/apk/res/" + context.getPackageName();
	}

	private void requestAppInfoFromNetwork() {
		// Requests PAGE_SIZE (10) entries starting at startIndex.
		RequestAppListGateway.getAppList(getContext(), startIndex, PAGE_SIZE, new WebServiceListener<Integer>() {

			@Override
			public void onResponse(int code, Integer total) {
				// On a non-zero code totalSize keeps its old value. If that is still -1, the next
				// tick past the end of the list requests again.
				if (code == 0) {
					totalSize = total;
				}

				requestWaitFlag = false;
				// Every response, success or failure, resumes the loop after refreshInterval while the
				// banner is attached. Once it is attached again, onWindowVisibilityChanged resumes it.
				if (getWindowToken() != null) {
					handler.removeMessages(MSGID_FLIPAD);
					handler.sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
				}
			}

		});
	}
}
