/*
 * Dispatches choices from a HeaderUserSpaceView's photo action menu, closing the action dialog
 * first. Item 0 opens AlbumDetailActivity with the photo list and picIndex. Item 1 picks a new
 * photo for picIndex, item 2 deletes, and other positions do nothing.
 */
package com.km.kitty.views.video;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.km.kitty.activity.AlbumDetailActivity;
import com.km.kitty.util.ActivityUtil;

class PhotoMenuClickListener implements AdapterView.OnItemClickListener {
  final HeaderUserSpaceView view;
  PhotoMenuClickListener(HeaderUserSpaceView photoMenuView) {
    view = photoMenuView;
  }

  @Override public void onItemClick(AdapterView<?> parent, View v, int which, long id) {
    this.view.actionDialog.dismiss();

    switch (which) {
      case 0:
        Intent intent = new Intent(this.view.context, AlbumDetailActivity.class);
        intent.putExtra("photo_list", this.view.photos);
        intent.putExtra("photo_position", this.view.picIndex);
        ActivityUtil.startActivity(this.view.context, intent);
        break;

      case 1:
        // Set before pickPhoto runs, so the flag already reads false while the pick for picIndex
        // is handled.
        this.view.addingPhoto = false;
        this.view.pickPhoto(this.view.picIndex);
        break;

      case 2:
        this.view.deletePhoto();
        break;

      default:
        break;
    }
  }
}
