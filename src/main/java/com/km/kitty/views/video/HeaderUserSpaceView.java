/*
 * Header of a user's space showing the avatar and four photo slots. A visitor's tap opens the
 * album viewer. The owner (uid equal to the logged-in user id) instead gets an add slot after the
 * last photo, which starts the image picker, or a review/change/delete/cancel menu on an existing
 * photo. The tapped slot is kept in picIndex and the add-or-replace choice in addingPhoto. These
 * carry through onActivityResult and ImagePickHelper to uploadPhoto, which sends either a replace
 * or a new upload. Each request hands this view to its callback, and loadPhotos fetches the list
 * that refreshPhotos lays out.
 */
package com.km.kitty.views.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.activity.AlbumDetailActivity;
import com.km.kitty.image.ImageUtil;
import com.km.kitty.model.Photo;
import com.km.kitty.model.UserInfo;
import com.km.kitty.util.ActivityUtil;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.ImagePickHelper;
import com.km.kitty.util.HttpClient;
import com.km.kitty.views.ActionMenuDialog;
import com.km.kitty.views.ActionSheetDialog;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.RoundImageView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HeaderUserSpaceView extends RelativeLayout implements View.OnClickListener {

    private View backView;
    private RelativeLayout editProfileLayout, moreLayout;
    private ImageView iconView;
    private UserInfo userInfo;

    /**
     * Slot the current photo action targets. It is set on tap before the picker or menu opens, and
     * deletePhoto, updatePhoto and uploadPhoto read it later.
     */
    int picIndex;
    ActionSheetDialog actionDialog;
    RelativeLayout[] picLayouts = new RelativeLayout[4];
    private RoundImageView[] picViews = new RoundImageView[4];

    private int[] picLayoutIds = new int[]{R.id.user_space_pic1_rl, R.id.user_space_pic2_rl,
            R.id.user_space_pic3_rl, R.id.user_space_pic4_rl};

    private int[] picViewIds = new int[]{R.id.user_space_pic1, R.id.user_space_pic2,
            R.id.user_space_pic3, R.id.user_space_pic4};

    ArrayList<Photo> photos = new ArrayList<Photo>();

    /**
     * Tells uploadPhoto whether the picked image fills the add slot (true) or replaces the photo
     * at picIndex (false).
     */
    boolean addingPhoto = false;
    Context context;

    public HeaderUserSpaceView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Views are not looked up here. That waits for onFinishInflate, when the inflated children
     * exist.
     */
    public HeaderUserSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Must be called after initViews has run, since it sets listeners directly on the found views.
     */
    public void setOnSubClickListener(OnClickListener onClickListener) {
        this.backView.setOnClickListener(onClickListener);
        this.editProfileLayout.setOnClickListener(onClickListener);
        this.moreLayout.setOnClickListener(onClickListener);
    }

    private void initViews() {
        backView = findViewById(R.id.user_space_back_iv);

        moreLayout = (RelativeLayout) findViewById(R.id.user_space_more_rl);

        editProfileLayout = (RelativeLayout) findViewById(R.id.user_space_edit_profile_rl);

        iconView = (ImageView) findViewById(R.id.user_space_icon);
        for (int i = 0; i < picViewIds.length; i++) {
            picLayouts[i] = (RelativeLayout) findViewById(picLayoutIds[i]);
            picLayouts[i].setOnClickListener(this);
            // The tag holds the slot index that onClick reads back.
            picLayouts[i].setTag(i);

            picViews[i] = (RoundImageView) findViewById(picViewIds[i]);
        }

    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        if (this.userInfo != null) {
            ImageLoader.getInstance().displayImage(this.userInfo.getBigHeadImg(), iconView, HSingApplication.avatarOptions);
        }
        loadPhotos();
    }

    public void setUserPortrait(Bitmap bt) {
        if (bt != null && !bt.isRecycled()) {
            iconView.setImageBitmap(bt);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_space_pic1_rl:
            case R.id.user_space_pic2_rl:
            case R.id.user_space_pic3_rl:
            case R.id.user_space_pic4_rl:
                // A visitor's tap on any slot opens the album viewer at that position. For the
                // owner, a tap on the slot just past the last photo starts adding one, and any
                // other slot opens the photo menu. For example, with two photos slot 2 is the add
                // slot.
                int index = (Integer) v.getTag();
                if (this.userInfo.getUid() != HSingApplication.getInstance().getUserId()) {
                    Intent i = new Intent(context, AlbumDetailActivity.class);
                    i.putExtra("photo_list", photos);
                    i.putExtra("photo_position", index);
                    ActivityUtil.startActivity(context, i);
                } else {
                    if (photos.size() == index) {
                        addingPhoto = true;
                        pickPhoto(index);
                    } else {
                        showPhotoMenu(index);
                    }
                }
                break;
        }

    }

    /**
     * Slots below photos.size() show thumbnails. The slot at photos.size() is visible but
     * image-less only for the owner, serving as the add slot, and later slots are hidden. With
     * four photos no add slot remains.
     */
    final void refreshPhotos() {
        for (int i = 0; i < picLayouts.length; i++) {
            if (i < photos.size()) {
                picLayouts[i].setVisibility(View.VISIBLE);
                picViews[i].setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(photos.get(i).getSmallPic(), picViews[i], HSingApplication.defaultPhotoOptions);
            } else {
                if (i == photos.size()) {
                    if (userInfo.getUid() == HSingApplication.getInstance().getUserId()) {
                        picLayouts[i].setVisibility(View.VISIBLE);
                        picViews[i].setVisibility(View.INVISIBLE);
                    } else {
                        picLayouts[i].setVisibility(View.INVISIBLE);
                    }
                } else {
                    picLayouts[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    void pickPhoto(int index) {
        this.picIndex = index;
        ImagePickHelper.pickImage((Activity) context, "pic.jpg");
    }

    private void showPhotoMenu(final int index) {
        this.picIndex = index;
        List<ActionMenuDialog.ActionMenuItem> data = new ArrayList<>();
        data.add(new ActionMenuDialog.ActionMenuItem(context.getString(R.string.review), false, 0));
        data.add(new ActionMenuDialog.ActionMenuItem(context.getString(R.string.change), false, 0));
        data.add(new ActionMenuDialog.ActionMenuItem(context.getString(R.string.delete), false, 0));
        data.add(new ActionMenuDialog.ActionMenuItem(context.getString(R.string.cancel), false, -1));
        // The dialog and its listener are built once and reused. The item list only matters on the
        // first call, and the target photo is conveyed through picIndex rather than through the
        // dialog.
        if (actionDialog == null) {
            actionDialog = ActionMenuDialog.create(context, data, new PhotoMenuClickListener(this));
        }

        actionDialog.show();
    }

    //删除相册照片
    public void deletePhoto() {
        LoadingDialog.show(context, R.string.deleting, false);
        RequestParams params = new RequestParams();
        // Acts on the photo at picIndex chosen in the menu. The loading dialog is closed here only
        // when HttpClient.request returns false; otherwise it stays open past this method.
        params.put("pid", photos.get(picIndex).id);
        if (!HttpClient.request(AppConfig.apiBaseUrl, "user",
                "deletePhoto", HttpClient.HttpMethod.POST, params, new DeletePhotoCallback(this), 0, picIndex)) {
            LoadingDialog.dismiss();
        }
    }

    public void updatePhoto(File file) {
        LoadingDialog.show(context, R.string.uploading2, false);
        RequestParams params = new RequestParams();
        params.put("pid", photos.get(picIndex).id);
        try {
            // If compression throws, the trace is printed and the request is still sent, without
            // the photo parameter.
            params.put("photo", ImageUtil.compress(file, 40 * 1024));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!HttpClient.request(AppConfig.apiBaseUrl, "user",
                "updatePhoto", HttpClient.HttpMethod.POST, params, new UploadUrlCallback(this), 0, picIndex)) {
            LoadingDialog.dismiss();
        }
    }

    /**
     * Called once a picked image file is ready. It replaces the photo at picIndex unless
     * addingPhoto is set, in which case it uploads a new photo with no pid.
     */
    public void uploadPhoto(File file) {
        if (!addingPhoto) {
            updatePhoto(file);
        } else {
            LoadingDialog.show(context, R.string.uploading2, false);
            RequestParams params = new RequestParams();
            try {
                params.put("photo", ImageUtil.compress(file, 40 * 1024));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!HttpClient.request(AppConfig.apiBaseUrl, "user",
                    "uploadPhoto", HttpClient.HttpMethod.POST, params, new AddPhotoCallback(this), 0, picIndex)) {
                LoadingDialog.dismiss();
            }
        }
    }

    private void loadPhotos() {
        RequestParams params = new RequestParams();
        // Reads userInfo, so it runs after setUserInfo has stored it. The response goes to
        // PhotoListCallback together with this view.
        params.put("uid", userInfo.getUid());
        HttpClient.request(AppConfig.apiBaseUrl, "user",
                "getUserphotos", HttpClient.HttpMethod.POST, params, new PhotoListCallback(this), 0, null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
            case 2:
            case 3:
                // Only request codes 1 to 3 are forwarded to ImagePickHelper. A null result intent
                // is swapped for an empty one so the upload_type extra can be attached.
                data = data != null ? data : new Intent();
                data.putExtra("upload_type", 0);
                ImagePickHelper.handleActivityResult((Activity) context, requestCode, resultCode, data);
                break;
        }
    }
}
