/*
 * Handles the server reply to deleting a photo. It closes the loading dialog and reports any
 * server error through ErrorHandler. Otherwise it removes the photo at the tag's index from the
 * view's list and redraws. Replies other than 200 only close the dialog.
 */
package com.km.kitty.views.video;

import com.alibaba.fastjson.JSON;
import com.km.kitty.R;
import com.km.kitty.util.ErrorHandler;
import com.km.kitty.util.HttpClient.HttpCallback;
import com.km.kitty.views.ToastUtil;
import com.km.kitty.views.LoadingDialog;
import com.km.rtmplive.model.ResponseStateBean;

import org.json.JSONException;
import org.json.JSONObject;

class DeletePhotoCallback implements HttpCallback {
  final HeaderUserSpaceView view;
  DeletePhotoCallback(HeaderUserSpaceView userSpaceView) {
    view = userSpaceView;
  }

  @Override public void onResponse(int statusCode, String content, int callingId, Object tag) {
    LoadingDialog.dismiss();

    if (statusCode == 200) {
      try {
        JSONObject obj = new JSONObject(content);
        ResponseStateBean responseStateBean =
            JSON.parseObject(obj.getString("response_status"), ResponseStateBean.class);
        if (responseStateBean.getError() != null && !responseStateBean.getError().equals("")) {
          ErrorHandler.handle(view.context, responseStateBean.getCode(),
              responseStateBean.getError());
        } else {
          // Unboxing to int selects List.remove(int), which removes by position; passing the
          // Integer itself would call remove(Object) and match no Photo.
          view.photos.remove(((Integer) tag).intValue());
          view.refreshPhotos();
        }
      } catch (JSONException e) {
        e.printStackTrace();
        ToastUtil.show(view.context, R.string.network_broken);
      }
    }
  }
}
