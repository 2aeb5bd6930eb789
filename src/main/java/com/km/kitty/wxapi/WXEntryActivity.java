/*
 * Receives the WeChat SDK's reply after a share or invite, shows a toast for the outcome, and
 * closes itself. Callers set the static fields shareTarget, resultType and pendingShareId before
 * starting a WeChat request. onCreate hands the launching intent to the SDK, which calls back into
 * onResp. onResp picks share or invite handling by resultType. On a successful share, the pending
 * share id is recorded against the target and then cleared, so the same share is recorded only
 * once.
 */
package com.km.kitty.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.km.kitty.R;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.util.AccountManager2;
import com.km.kitty.util.ShareHelper;
import com.km.kitty.util.ShareManager;
import com.km.kitty.views.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	// 2: WeChat friends, 1: WeChat moments
	public static int shareTarget;

	// 1 and 3: share result, 2: invite result
	public static int resultType = 1;

	/**
	 * Set before a share. It is cleared only after being recorded on a successful friends or
	 * moments share; failures, cancels and other targets leave it in place.
	 */
	public static String pendingShareId = "";

	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(getApplicationContext(),
				"YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		// The SDK parses the intent and calls onReq or onResp on this handler.
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the reference after unregistering means a later onDestroy skips the unregister.
		if (wxApi != null) {
			wxApi.unregisterApp();
			wxApi = null;
		}
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// A resultType other than 1, 2 or 3 shows no toast, but the activity still finishes below.
		switch (resultType) {
		case 1:
			handleShareResult(resp);
			break;
		case 2:
			handleInviteResult(resp);
			break;
		case 3:
			handleShareResult(resp);
			break;
		}
		// Runs after every reply, so the activity does not stay open once the result is handled.
		finish();
	}

	private void handleShareResult(BaseResp resp) {
		int notifyMsg = 0;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			notifyMsg = R.string.share_denied;
			// The raw error code is appended to the message so the report shows which denial
			// occurred.
			AccountManager2.reportEventValue("share_fail", getString(R.string.wechat_share_fail) + resp.errCode );
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			notifyMsg = R.string.share_cancel;
			break;
		case BaseResp.ErrCode.ERR_OK:
			EventBus.getInstance().post(
					new EventBus.MessageEvent(-16));
			notifyMsg = R.string.share_success;
			// Friends are recorded as share type 2 and moments as type 3. Any other shareTarget
			// still posts the event and toast but records nothing.
			if (shareTarget == 2) {
				AccountManager2.reportEventRes(R.string.weixin_friends);
				if (!TextUtils.isEmpty(pendingShareId)) {
					ShareManager.getInstance().recordShare(pendingShareId,
							2);
					pendingShareId = "";
				}
			} else if (shareTarget == 1) {
				AccountManager2.reportEventRes(R.string.weixin_circle);
				if (!TextUtils.isEmpty(pendingShareId)) {
					ShareManager.getInstance().recordShare(pendingShareId,
							3);
					pendingShareId = "";
				}
			}
			ShareHelper.onShareSuccess();
			break;
		default:
			notifyMsg = R.string.share_fail;
			// Covers every error code not handled above, reporting it with its numeric value.
			AccountManager2.reportEventValue("share_fail", getString(R.string.wechat_share_fail) + resp.errCode );
			break;
		}
		ToastUtil.show(this, notifyMsg);

	}

	/**
	 * Invite replies only choose a toast message; unlike shares, nothing is reported or recorded.
	 */
	private void handleInviteResult(BaseResp resp) {
		int notifyMsg = 0;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			notifyMsg = R.string.invite_denied;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			notifyMsg = R.string.invite_cancel;
			break;
		case BaseResp.ErrCode.ERR_OK:
			notifyMsg = R.string.invite_success;
			break;
		default:
			notifyMsg = R.string.invite_fail;
			break;
		}
		ToastUtil.show(this, notifyMsg);
	}

}
