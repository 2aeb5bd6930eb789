/*
 * Lists countries supplied by CountryManager and lets the user pick one. The activity registers as
 * a CountryManager listener, asks for a refresh tagged 17, and fills its list from the listener
 * callbacks: a refresh result is followed by a load request, whose result arrives in
 * onCountryListLoaded. A tap returns the country's name and code in a bundle, but only when the
 * activity was started with the action "action_get_country_code". The no-data view doubles as a
 * retry button.
 */
package com.km.kitty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.km.kitty.R;
import com.km.kitty.adapter.CountryListAdapter;
import com.km.kitty.manager.CountryManager;
import com.km.kitty.model.Country;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.views.LoadingTextView;
import com.km.kitty.views.NoDataView2;

import java.util.ArrayList;

public class SelectCountryActivity extends BasicActivity implements View.OnClickListener, 
		AdapterView.OnItemClickListener, CountryManager.CountryListListener {

	private ListView countryList;
	private CountryListAdapter countryAdapter;
	/**
	 * Filled in place by the callbacks; onItemClick indexes it by list position, so it must stay
	 * in the order the adapter shows.
	 */
	private ArrayList<Country> countries;
	private LoadingTextView loadingView;
	private NoDataView2 noDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_country);
		ActionBarUtils.initActionBar(getActionBarCompat(), this, R.string.select_country_code, actionBarConfig);
		// Registered before loadCountries so callbacks for this request reach the activity;
		// onDestroy removes it again.
		CountryManager.getInstance().addListener(this);
		initViews();
		// initData must run before loadCountries, which attaches the adapter it creates.
		initData();
		loadCountries();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CountryManager.getInstance().removeListener(this);
	}

	/**
	 * 初始化组件
	 */
	public void initViews() {
		noDataView = (NoDataView2) findViewById(R.id.no_data_view);
		// Hidden until a load reports failure.
		noDataView.setVisibility(View.GONE);
		noDataView.setOnClickListener(this);
		loadingView = (LoadingTextView) findViewById(R.id.loading_text);
		loadingView.setImageSrc(R.drawable.loading);
		countryList = (ListView) findViewById(R.id.list_view);
	}

	public void initData() {
		countries = new ArrayList<Country>();
		countryAdapter = new CountryListAdapter(countries);
	}

	public void loadCountries() {
		loadingView.startLoading();
		// The tag 17 passed here is the one onCountryListLoaded checks before taking the list.
		CountryManager.getInstance().refreshCountryList(17);
		countryList.setAdapter(countryAdapter);
		countryList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_no_data_img:
			// Retry runs the whole load again, including restarting the loading animation.
			loadCountries();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Country country = countries.get(position);
		Bundle bundle = new Bundle();
		// An empty name or code is left out of the bundle instead of being stored as "".
		if (!TextUtils.isEmpty(country.name)) {
			bundle.putString("action_get_country_name", country.name);
		}
		if (!TextUtils.isEmpty(country.code)) {
			bundle.putString("action_get_country_code", country.code);
		}
		// The launching intent itself is returned as the result, with the bundle added.
		Intent intent = getIntent();
		// Only callers using this action get a result.
		if ("action_get_country_code".equals(intent.getAction())) {
			intent.putExtra("action_get_country_bundle", bundle);
			setResult(RESULT_OK, intent);
			if (!isFinishing()) {
				finish();
			}
		}
	}

	@Override
	public void onCountryListLoaded(boolean success, ArrayList<Country> countries, int tag) {
		// The animation stops on every load result, success or failure.
		if (loadingView.isLoading()) {
			loadingView.stopLoading();
		}
		if (!success) {
			if (noDataView != null) {
				noDataView.showNoData();
			}
		} else {
			if (noDataView != null) {
				noDataView.hideNoData();
			}
			// Results with other tags still hide the no-data view but leave the list unchanged.
			if (tag == 17) {
				this.countries.clear();
				this.countries.addAll(countries);
				countryAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCountryListRefreshed(boolean success, ArrayList<Country> countries, int futureTag) {
		if (success) {
			this.countries.clear();
			this.countries.addAll(countries);
			countryAdapter.notifyDataSetChanged();
		}
		// Here countries is the callback's list, not the field: an empty refresh keeps the
		// animation running until onCountryListLoaded stops it.
		if (loadingView.isLoading() && countries.size() > 0) {
			loadingView.stopLoading();
		}
		// A load tagged 17 is requested after every refresh, even a failed one, so
		// onCountryListLoaded always follows.
		CountryManager.getInstance().loadCountryList(17);
	}
}
