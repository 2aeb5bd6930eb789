/*
 * Handles the server reply to adding a photo for a HeaderUserSpaceView. It hides the loading
 * dialog and parses the reply. A server error goes to ErrorHandler; otherwise it shows the picture
 * slot named by the request tag, appends the new Photo to the view's list and redraws. A status
 * other than 200 only closes the dialog.
 */
package com.km.kitty.views.video;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.km.kitty.R;
import com.km.kitty.model.Photo;
import com.km.kitty.util.ErrorHandler;
import com.km.kitty.util.HttpClient.HttpCallback;
import com.km.kitty.views.ToastUtil;
import com.km.kitty.views.LoadingDialog;
import com.km.rtmplive.model.ResponseStateBean;

import org.json.JSONException;
import org.json.JSONObject;

class AddPhotoCallback implements HttpCallback {
  final HeaderUserSpaceView view;
  AddPhotoCallback(HeaderUserSpaceView userSpaceView) {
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
          // The tag must be an Integer slot index within picLayouts, since it is cast and used to
          // index the array.
          view.picLayouts[((Integer) tag).intValue()].setVisibility(View.VISIBLE);
          Photo photo = new Photo();
          photo.id = obj.getJSONObject("response_data").getInt("id");
          photo.url = obj.getJSONObject("response_data").getString("url");
          view.photos.add(photo);
          view.refreshPhotos();
        }
      } catch (JSONException e) {
        // Bad JSON or a missing key ends here with a network error toast, and the photo is not
        // added to the list.
        e.printStackTrace();
        ToastUtil.show(view.context, R.string.network_broken);
      }
    }
  }
}
