/*
 * When the uid label in the coin wallet is clicked, it opens UserSpaceActivity with the uid 10
 * under extra_uid. This is the same key that UserSpaceFragment.setArguments reads.
 */
package com.km.kitty.fragment;

import android.content.Intent;
import android.view.View;

import com.km.kitty.ui.activity.UserSpaceActivity;

class OpenUserSpaceListener
        implements View.OnClickListener
{

    final CoinWalletFragment fragment;

    OpenUserSpaceListener(CoinWalletFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        int uid = 10;
        Intent intent = new Intent(fragment.getActivity(), UserSpaceActivity.class);
        intent.putExtra("extra_uid", uid);
        // getActivity() returns null once the fragment is detached, so this needs an attached
        // fragment.
        fragment.getActivity().startActivity(intent);
    }
}
