package com.km.kitty.manager;

import com.km.kitty.model.Country;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The countries a phone number can come from, with their dialling codes ("+886"), built into the
 * app. Names are in the device's language. Listeners hear the list on the caller's thread.
 */
public class CountryManager {

	/** ISO 3166 code followed by the dialling code; the app's own markets first. */
	private static final String COUNTRIES = "TW886 HK852 MO853 CN86 MY60 SG65 AE971 AR54 AT43 AU61 BD880 BE32"
			+ " BR55 CA1 CH41 CL56 CO57 CZ420 DE49 DK45 EG20 ES34 FI358 FR33 GB44 GR30 HU36 ID62 IE353 IL972"
			+ " IN91 IT39 JP81 KH855 KR82 LA856 LK94 MM95 MN976 MX52 NL31 NO47 NP977 NZ64 PE51 PH63 PK92 PL48"
			+ " PT351 RO40 RU7 SA966 SE46 TH66 TR90 UA380 US1 VN84 ZA27";

	private static final CountryManager instance = new CountryManager();
	private final ArrayList<CountryListListener> listeners = new ArrayList<CountryListListener>();

	public static CountryManager getInstance() {
		return instance;
	}

	public synchronized void addListener(CountryListListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(CountryListListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Hands every listener the list through onCountryListRefreshed, with tag.
	 */
	public void refreshCountryList(int tag) {
		for (CountryListListener l : copyListeners()) {
			l.onCountryListRefreshed(true, buildList(), tag);
		}
	}

	/**
	 * Hands every listener the list through onCountryListLoaded, with tag.
	 */
	public void loadCountryList(int tag) {
		for (CountryListListener l : copyListeners()) {
			l.onCountryListLoaded(true, buildList(), tag);
		}
	}

	private synchronized ArrayList<CountryListListener> copyListeners() {
		return new ArrayList<CountryListListener>(listeners);
	}

	private static ArrayList<Country> buildList() {
		ArrayList<Country> list = new ArrayList<Country>();
		for (String entry : COUNTRIES.split(" ")) {
			Country country = new Country();
			country.name = new Locale("", entry.substring(0, 2)).getDisplayCountry();
			country.code = "+" + entry.substring(2);
			list.add(country);
		}
		return list;
	}

	public interface CountryListListener {
		void onCountryListLoaded(boolean success, ArrayList<Country> countries, int tag);

		void onCountryListRefreshed(boolean success, ArrayList<Country> countries, int tag);
	}
}
