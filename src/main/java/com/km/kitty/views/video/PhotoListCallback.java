/*
 * Loads a HeaderUserSpaceView's full photo list from a server reply. On status 200 with no error
 * it replaces the view's photos with the parsed array and redraws. A server error goes to
 * ErrorHandler, and bad JSON shows a network error toast. Unlike the add, delete and upload
 * callbacks, it does not dismiss LoadingDialog.
 */
package com.km.kitty.views.video;

import com.alibaba.fastjson.JSON;
import com.km.kitty.R;
import com.km.kitty.model.Photo;
import com.km.kitty.util.ErrorHandler;
import com.km.kitty.util.HttpClient.HttpCallback;
import com.km.kitty.views.ToastUtil;
import com.km.rtmplive.model.ResponseStateBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class PhotoListCallback implements HttpCallback {
  final HeaderUserSpaceView view;
  PhotoListCallback(HeaderUserSpaceView userSpaceView) {
    view = userSpaceView;
  }

  @Override public void onResponse(int statusCode, String content, int callingId, Object tag) {
    if (statusCode == 200) {
      try {
        JSONObject obj = new JSONObject(content);
        ResponseStateBean responseStateBean =
            JSON.parseObject(obj.getString("response_status"), ResponseStateBean.class);
        if (responseStateBean.getError() != null && !responseStateBean.getError().equals("")) {
          ErrorHandler.handle(view.context, responseStateBean.getCode(),
              responseStateBean.getError());
        } else {
          // The whole list is replaced, not merged, and the cast holds only if parseArray returns
          // an ArrayList instance.
          view.photos = (ArrayList<Photo>) JSON.parseArray(obj.getString("response_data"), Photo.class);
          view.refreshPhotos();
        }
      } catch (JSONException e) {
        e.printStackTrace();
        ToastUtil.show(view.context, R.string.network_broken);
      }
    }
  }
}
