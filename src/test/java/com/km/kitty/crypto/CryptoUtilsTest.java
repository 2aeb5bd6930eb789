package com.km.kitty.crypto;

import static org.junit.Assert.assertEquals;

import java.net.URLEncoder;

import org.junit.Test;

/** The password is sent as the SHA-1 of its URL-encoded form (RegisterSubmit/ResetPasswordClickListener). */
public class CryptoUtilsTest {

	@Test
	public void sha1OfUrlEncodedPasswordIsLowercaseHex() throws Exception {
		String encoded = URLEncoder.encode("p@ss wörd&1", "UTF-8");
		assertEquals("p%40ss+w%C3%B6rd%261", encoded);
		assertEquals("906d04bdc862a37073945590e49ab530aee6315f", CryptoUtils.digest(encoded, "SHA-1"));
	}
}
