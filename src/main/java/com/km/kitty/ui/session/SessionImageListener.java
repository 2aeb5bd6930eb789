/*
 * Sets a session icon from the result of an avatar load. The icon's tag says which row the holder
 * now shows. When the loaded URI no longer matches the tag, a type tag of 102, 98 or 103 gets that
 * type's fixed drawable.
 */
package com.km.kitty.ui.session;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.km.kitty.R;

 class SessionImageListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

	private final SessionAdapter adapter;

	SessionImageListener(SessionAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			com.nostra13.universalimageloader.core.assist.FailReason failReason) {
		if(view==null){
			return;
		}
		// A mismatch means the holder was rebound while loading. Any other tag leaves the icon
		// unchanged.
		if(!imageUri.equals(view.getTag())){
			if(view.getTag().equals(String.valueOf(102))){
				((ImageView)view).setImageResource(R.drawable.notice);
			}else if(view.getTag().equals(String.valueOf(98))){
				((ImageView)view).setImageResource(R.drawable.session_fans);
			}else if(view.getTag().equals(String.valueOf(103))){
				((ImageView)view).setImageResource(R.drawable.visitor);
			}
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		if(view==null){
			return;
		}
		// The bitmap is applied only when the tag still equals the loaded URI. Otherwise the
		// holder now shows another row.
		if(!imageUri.equals(view.getTag())){
			if(view.getTag().equals(String.valueOf(102))){
				((ImageView)view).setImageResource(R.drawable.notice);
			}else if(view.getTag().equals(String.valueOf(98))){
				((ImageView)view).setImageResource(R.drawable.session_fans);
			}else if(view.getTag().equals(String.valueOf(103))){
				((ImageView)view).setImageResource(R.drawable.visitor);
			}
		}else{
			((ImageView)view).setImageBitmap(loadedImage);
		}
	}

}
