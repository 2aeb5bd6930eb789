/*
 * Handles the server reply to uploading a photo into an existing slot. After closing the loading
 * dialog, it either hands a server error to ErrorHandler or overwrites the url and id of the Photo
 * at the tag's index and redraws. Non-200 replies only close the dialog, and bad JSON shows a
 * network error toast.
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

class UploadUrlCallback implements HttpCallback {
  final HeaderUserSpaceView view;
  UploadUrlCallback(HeaderUserSpaceView userSpaceView) {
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
          // Updates the existing Photo in place rather than adding one. The tag index must already
          // exist in photos, and if the url parses but the id does not, the new url stays.
          view.photos.get((Integer) tag).url =
              obj.getJSONObject("response_data").getString("url");
          view.photos.get((Integer) tag).id =
              obj.getJSONObject("response_data").getInt("id");
          view.refreshPhotos();
        }
      } catch (JSONException e) {
        e.printStackTrace();
        ToastUtil.show(view.context, R.string.network_broken);
      }
    }
  }
}
