/*
 * Shows the coin products in a grid and tells the host activity which product was picked or that a
 * reload was asked for. The host calls showProducts once the data has arrived; until then the
 * loading view keeps spinning. One list is shared with the adapter, so filling it and calling
 * notifyDataSetChanged is enough to update the grid.
 */
package com.km.kitty.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.km.kitty.R;
import com.km.kitty.adapter.CoinProductAdapter;
import com.km.kitty.model.CoinProduct;
import com.km.kitty.views.LoadingTextView;
import com.km.kitty.views.NoDataView2;

import java.util.ArrayList;

public class CoinWalletFragment extends Fragment implements AdapterView.OnItemClickListener
{
    /**
     * The host activity must implement this, because onAttach casts the context to it.
     */
    public interface CoinWalletListener
    {
        public void onProductSelected(String productId);

        public void onRetry();
    }

    private GridView gridView;
    private ArrayList<CoinProduct> products;
    private CoinProductAdapter adapter;
    NoDataView2 noDataView;
    LoadingTextView loadingView;
    /**
     * This is null before attach and after detach. Both onItemClick and WalletRetryClickListener
     * check it for null.
     */
    public CoinWalletFragment.CoinWalletListener listener;
    private TextView uidText;
    private View tipLayout;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // A host that does not implement CoinWalletListener makes this cast throw
        // ClassCastException.
        listener = (CoinWalletListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.wallet_coin, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        uidText = (TextView) getView().findViewById(R.id.wallet_uid);
        tipLayout = getView().findViewById(R.id.wallet_tip_layout);
        loadingView = (LoadingTextView) getView().findViewById(R.id.wallet_loading);
        noDataView = (NoDataView2) getView().findViewById(R.id.wallet_no_data);

        uidText.setOnClickListener(new OpenUserSpaceListener(this));
        noDataView.setOnClickListener(new WalletRetryClickListener(this));


        gridView = (GridView) getView().findViewById(R.id.coin_grid_view);
        // The list starts empty and the adapter keeps this same instance, so showProducts changes
        // the list in place rather than replacing it.
        products = new ArrayList<CoinProduct>();

        adapter = new CoinProductAdapter(getActivity(), products);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Loading keeps spinning until showProducts stops it, or until a retry starts it again.
        loadingView.startLoading();
    }


    @Override
    public void onDetach()
    {
        listener = null;
        super.onDetach();
    }

    /**
     * The host calls this after onActivityCreated, since it uses the views set up there.
     */
    public void showProducts(ArrayList<CoinProduct> newProducts)
    {
        loadingView.stopLoading();

        // New products are appended, not swapped in, so two calls with three products each leave
        // six in the grid. A null or empty list shows the no-data view instead, and the tip stays
        // hidden.
        if (newProducts != null && newProducts.size() > 0)
        {
            products.addAll(newProducts);
            adapter.notifyDataSetChanged();
            tipLayout.setVisibility(View.VISIBLE);
            uidText.getPaint().setUnderlineText(true);
        }
        else
        {
            noDataView.showNoData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position indexes the shared products list directly, because the adapter shows that
        // same list.
        if (listener != null)
            listener.onProductSelected(products.get(position).productId);
    }
}
