/*
 * Stand-in for Facebook Account Kit (the service was shut down): the result that its activity
 * returns in the extra "account_kit_log_in_result". The stand-in neither fails nor cancels (a
 * back press returns no result at all), so every result carries a token, never a code.
 */
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountKitLoginResult implements Parcelable {
	private final AccessToken accessToken;

	public AccountKitLoginResult(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public AccountKitError getError() {
		return null;
	}

	public boolean wasCancelled() {
		return false;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public String getAuthorizationCode() {
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(accessToken.getAccountId());
		out.writeString(accessToken.getToken());
	}

	public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
		@Override
		public AccountKitLoginResult createFromParcel(Parcel in) {
			return new AccountKitLoginResult(new AccessToken(in.readString(), in.readString()));
		}

		@Override
		public AccountKitLoginResult[] newArray(int size) {
			return new AccountKitLoginResult[size];
		}
	};
}
