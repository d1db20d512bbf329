/*
 * Helpers for network and browser access: open an http address as a SAX InputSource, or show an
 * address in a browser, either the one package named by the constant or any that handles it.
 */
package tv.huan.sdk.pay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.xml.sax.InputSource;

import java.net.URL;

public class HuanTools {
	/**
	 * the TV's own browser
	 */
	private static final String TCL_BROWSER = "com.tcl.browser";

	/**
	 * fetch an address over http; null when it cannot be had
	 */
	protected static InputSource getXMLStream(String url) {
		try {
			// The caller owns the stream inside the InputSource and must close it.
			return new InputSource(new URL(url).openStream());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * open the address in the TV's browser; throws when that browser is missing
	 */
	protected static void startTCLBrowser(Context context, String url) {
		Intent intent = browserIntent(url);
		intent.setPackage(TCL_BROWSER);
		context.startActivity(intent);
	}

	/**
	 * open the address in any browser; throws when none can
	 */
	protected static void startBrowser(Context context, String url) {
		context.startActivity(browserIntent(url));
	}

	private static Intent browserIntent(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a Context that is not an activity start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
