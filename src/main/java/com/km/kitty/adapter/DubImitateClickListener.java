/*
 * Click listener that DubAdapter attaches to each row's imitate button on every bind; it keeps a
 * reference to the adapter that created it.
 */
package com.km.kitty.adapter;

import android.view.View;

class DubImitateClickListener implements View.OnClickListener{
	
	final DubAdapter adapter;
	DubImitateClickListener(DubAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// 暂无点击处理
	}
	
}
