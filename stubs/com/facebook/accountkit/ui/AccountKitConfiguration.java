/*
 * Stand-in for Facebook Account Kit (the service was shut down): the settings handed to
 * AccountKitActivity. The stand-in's screen asks for the country code and number itself and sends
 * no SMS, so it needs none of them and the builder keeps none.
 */
package com.facebook.accountkit.ui;

import java.io.Serializable;

public class AccountKitConfiguration implements Serializable {

	public static class AccountKitConfigurationBuilder {

		public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
		}

		public AccountKitConfigurationBuilder setSMSWhitelist(String[] countries) {
			return this;
		}

		public AccountKitConfigurationBuilder setDefaultCountryCode(String countryCode) {
			return this;
		}

		public AccountKitConfigurationBuilder setTitleType(AccountKitActivity.TitleType titleType) {
			return this;
		}

		public AccountKitConfiguration build() {
			return new AccountKitConfiguration();
		}
	}
}
