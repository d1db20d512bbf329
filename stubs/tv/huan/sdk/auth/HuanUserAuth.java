// Stand-in for the TV's sign-in service (outside code, not rebuilt): no account is signed in,
// so every value of the UserAuth it gives is null and the pay classes use their own defaults.
package tv.huan.sdk.auth;

import android.content.Context;

public class HuanUserAuth {

	public static UserAuth getdevicesinfo(Context context, String appKey) {
		return new UserAuth();
	}
}
