/*
 * Unit test of CountryManager.loadCountryList: a listener records each load callback, the default
 * locale is set to US so names are in English, and the load runs with tag 17. The listener is
 * removed and the locale restored in finally, even if the load throws. The recorded callback must
 * report success, echo the tag, list Taiwan with +886 first, and give every country a code of "+"
 * then one to three digits.
 */
package com.km.kitty.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.km.kitty.model.Country;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.Test;

/** The built-in list the country picker shows and hands back as "+code". */
public class CountryManagerTest {

	@Test
	public void loadGivesTheListWithTagAndDiallingCodes() {
		// Each entry holds one load callback's success, list and tag.
		final ArrayList<Object[]> heard = new ArrayList<Object[]>();
		CountryManager.CountryListListener listener = new CountryManager.CountryListListener() {
			public void onCountryListLoaded(boolean success, ArrayList<Country> countries, int tag) {
				heard.add(new Object[] {success, countries, tag});
			}

			public void onCountryListRefreshed(boolean success, ArrayList<Country> countries, int tag) {
			}
		};
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.US);
		CountryManager.getInstance().addListener(listener);
		try {
			// Nothing waits after this call, so the callback must have come before loadCountryList
			// returns.
			CountryManager.getInstance().loadCountryList(17);
		} finally {
			CountryManager.getInstance().removeListener(listener);
			Locale.setDefault(before);
		}
		// Exactly one load callback, not one per listener or per refresh.
		assertEquals(1, heard.size());
		assertEquals(true, heard.get(0)[0]);
		assertEquals(17, heard.get(0)[2]);
		@SuppressWarnings("unchecked")
		ArrayList<Country> countries = (ArrayList<Country>) heard.get(0)[1];
		assertEquals("Taiwan", countries.get(0).name);
		assertEquals("+886", countries.get(0).code);
		for (Country c : countries) {
			// "+" then a digit 1 to 9 and up to two more digits: "+886" passes, "+0" and "+1234"
			// fail.
			assertTrue(c.code, c.code.matches("\\+[1-9][0-9]{0,2}"));
		}
	}
}
