/*
 * Profile editing screen: initViews fills nick, sex, zone, sign, birthday and avatar from the
 * current user held by UserInfoManager, and row taps open the image picker, EditActivity,
 * SelectZoneActivity or a date picker. Edits are sent through UpdateUserInfoTask, and their
 * outcomes arrive as EventBus event 401, whose tag picks which view to refresh. For portraits,
 * event 108 with param 1 starts UploadPortraitTask, and event 104 carries the resulting bitmap.
 * Events are registered in onCreate after the views exist and unregistered in onDestroy.
 */
package com.km.kitty.ui.activity.video;

import JNI.pack.LocateInterface;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.activity.BasicActivity;
import com.km.kitty.activity.EditActivity;
import com.km.kitty.activity.SelectZoneActivity;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.model.EditParam;
import com.km.kitty.model.UserInfo;
import com.km.kitty.task.UpdateUserInfoTask;
import com.km.kitty.task.UploadPortraitTask;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.util.ActivityUtil;
import com.km.kitty.util.ImagePickHelper;
import com.km.kitty.util.UserInfoManager;
import com.km.kitty.util.NetworkUtil;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.RoundImageView;
import com.km.kitty.views.ToastUtil;

public class UserInfoActivity extends BasicActivity implements
        android.view.View.OnClickListener, EventBus.EventListener {

    private RoundImageView avatarImage;
    private LinearLayout portraitLayout;
    private LinearLayout nickLayout;
    private LinearLayout sexLayout;
    private LinearLayout zoneLayout;
    private LinearLayout birthdayLayout;
    private RelativeLayout signLayout;

    private TextView nickTv;
    
    /**
     * sexGroup, birthdayTv and checkedSexId are package-private, unlike the other fields, so
     * listener classes in this package can reach them.
     */
    RadioGroup sexGroup;
    private TextView zoneTv;
    TextView birthdayTv;
    private TextView signTv;

    private UserInfo user;
    /**
     * Radio button id checked at load time, captured before the change listener is attached.
     */
    int checkedSexId ;

    /**
     * Replaced by a new dialog on every showBirthdayPicker call.
     */
    private DatePickerDialog birthdayPicker;

    /** 供生日选择监听保存所选日期 */
    static void requestSaveBirthday(UserInfoActivity activity, String birthday) {
        activity.saveBirthday(birthday);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ActionBarUtils.setupActionBar(getTitleBar(), this, R.string.edit_info, titleBarConfig);

        initViews();
        // Registration follows initViews, so any 401, 104 or 108 event finds its views already
        // assigned.
        EventBus.getInstance().register(this, 401, 104, 108);
    }
    
    private void initViews() {
        // The user is read once here; the nick and sign editors re-read the current user when they
        // open.
        user = UserInfoManager.getInstance().getCurrentUser();

        avatarImage = (RoundImageView) this
                .findViewById(R.id.activity_user_info_portrait_iv);
        ImageLoader.getInstance().displayImage(user.getSmallHeadImg(), avatarImage,
                HSingApplication.avatarOptions);
        avatarImage.setAnchorIcon(user.getIdentity_icon());

        portraitLayout = (LinearLayout) this
                .findViewById(R.id.activity_user_info_portrait_layout);
        nickLayout = (LinearLayout) this.findViewById(R.id.activity_user_info_nick_layout);
        sexLayout = (LinearLayout) this.findViewById(R.id.activity_user_info_sex_layout);
        zoneLayout = (LinearLayout) this.findViewById(R.id.activity_user_info_zone_layout);
        birthdayLayout = (LinearLayout) this
                .findViewById(R.id.activity_user_info_birthday_layout);
        signLayout = (RelativeLayout) this.findViewById(R.id.activity_user_info_sign_layout);

        nickTv = (TextView) this.findViewById(R.id.activity_user_info_nick_tv);
        sexGroup = (RadioGroup) this.findViewById(R.id.activity_user_info_sex_rg);
        zoneTv = (TextView) this.findViewById(R.id.activity_user_info_zone_tv);
        birthdayTv = (TextView) this
                .findViewById(R.id.activity_user_info_birthday_tv);
        signTv = (TextView) this.findViewById(R.id.activity_user_info_sign_tv);

        nickTv.setText(user.nick);
        // Sex 0 checks the boy button, and any other value, 1 for example, checks the girl button.
        sexGroup.check(user.sex == 0 ? R.id.radio_boy : R.id.radio_girl);
        // Captured before the listener is set on the next line, so this initial check does not
        // pass through SexCheckedListener.
        checkedSexId = sexGroup.getCheckedRadioButtonId();
        
        sexGroup.setOnCheckedChangeListener(new SexCheckedListener(this));
        
        // 设置地区
        if (TextUtils.isEmpty(user.getZone())) {
            zoneTv.setText(getString(R.string.no_fill_in));
        } else {
            if (user.getZone().equals("null")) {
                zoneTv.setText(getString(R.string.no_fill_in));
            } else {
                zoneTv.setText(user.getZone());
            }
        }
        // 设置个性签名
        if (TextUtils.isEmpty(user.sign)) {
            signTv.setText(getString(R.string.no_fill_in));
        } else {
            if (user.sign.equals("null")) {
                signTv.setText(getString(R.string.no_fill_in));
            } else {
                signTv.setText(user.sign);
            }
        }

        portraitLayout.setOnClickListener(this);
        nickLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        zoneLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);

        // Birthday is read again from the manager; if it is empty, birthdayTv keeps whatever text
        // the layout gives it.
        String birthday = UserInfoManager.getInstance().getCurrentUser().getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            birthdayTv.setText(birthday);
        }
    }

    public void onClick(View v) {
        // The sex row is registered but has no case here, so taps on it do nothing; only the radio
        // group's listener reacts to sex changes.
        switch (v.getId()) {
        case R.id.activity_user_info_portrait_layout:
            // Picking a portrait is refused with a toast when no network is available.
            if (NetworkUtil.isNetworkAvailable()) {
                ImagePickHelper.pickImage(this, "portrait.jpg");
            } else {
                ToastUtil.show(this, R.string.net_is_invalid_tip);
            }
            break;
        case R.id.activity_user_info_nick_layout:
            editNick();
            break;
        case R.id.activity_user_info_zone_layout:
            Intent intent = new Intent(this, SelectZoneActivity.class);
            String zone = zoneTv.getText().toString();
            // The placeholder text is never passed as extra_name, so SelectZoneActivity only gets
            // a name for a real zone; extra_type is always 1.
            if (!getString(R.string.no_fill_in).equals(zone)) {
                intent.putExtra("extra_name", zone);
            }
            intent.putExtra("extra_type", 1);
            startActivity(intent);
            break;
        case R.id.activity_user_info_birthday_layout:
            showBirthdayPicker();
            break;
        case R.id.activity_user_info_sign_layout:
            editSign();
            break;
        }
    }

    /**
     * 显示生日选择
     */
    private void showBirthdayPicker() {
        BirthdayDateSetListener dateListener = new BirthdayDateSetListener(this);

        // Empty text falls back to a fixed default date. Otherwise the text is parsed as
        // year-month-day split on dashes, and text without three numeric parts makes parseInt
        // throw.
        String birthdayStr = birthdayTv.getText().toString().trim();
        if (TextUtils.isEmpty(birthdayStr)) {
            birthdayStr = "2015-11-25";
            String[] dateStr = birthdayStr.split("-");
            int year = Integer.valueOf(dateStr[0]);
            // DatePickerDialog months are zero-based, so a month field of 05 becomes 4, here and
            // on the parsed path.
            int monthOfYear = Integer.valueOf(dateStr[1]) - 1;
            int dayOfMonth = Integer.valueOf(dateStr[2]);
            
            birthdayPicker = new DatePickerDialog(this, dateListener, year, monthOfYear, dayOfMonth);
            birthdayPicker.setCancelable(true);
        } else {
            String[] dateStr = birthdayStr.split("-");
            int year = Integer.parseInt(dateStr[0]);
            int month = Integer.parseInt(dateStr[1])-1;
            int day = Integer.parseInt(dateStr[2]);
            birthdayPicker = new DatePickerDialog(this, dateListener, year, month, day);
            birthdayPicker.setCancelable(true);
        }
        birthdayPicker.show();
        
    }
    
    /**
     * A null birthday is ignored, and without network only a toast shows. With network, a
     * cancellable saving dialog appears, which the 401 tag 5 branch of onEvent dismisses.
     */
    private void saveBirthday(String birthday) {
        if (birthday != null) {
            if (NetworkUtil.isNetworkAvailable()) {
                LoadingDialog.showLoadingCancelable(this, R.string.saving, true);
                new UpdateUserInfoTask(5, "birthday",
                        birthday, null).start();
            } else {
                ToastUtil.show(this, R.string.net_is_invalid_tip);
            }
        }
    }

    /**
     * Nick edits allow 1 to 10 bytes, turn the enter key off through extra_allow_enter, and carry
     * event id 401, the id onEvent listens on for profile updates.
     */
    private void editNick() {
        Intent intent = new Intent(this, EditActivity.class);
        EditParam editParam = new EditParam();
        editParam.mContent = UserInfoManager.getInstance().getCurrentUser().nick;
        editParam.mHint = this.getString(R.string.please_input_nick);
        editParam.mMaxByteLength = 10;
        editParam.mMinByteLength = 1;
        editParam.mTitle = this.getString(R.string.nick);
        editParam.mOnSaveListener = new NickSaveListener();
        editParam.mEventId = 401;
        intent.putExtra("edit_param", editParam);
        intent.putExtra("extra_allow_enter", false);
        ActivityUtil.startActivity(this, intent);
    }

    /**
     * Static nested class, so the save listener carried in the intent's EditParam holds no
     * reference to this activity; it starts an UpdateUserInfoTask with code 1.
     */
    private static class NickSaveListener extends EditActivity.SaveListener {
        @Override
        public void onSave(String newContent) {
            new UpdateUserInfoTask(1, "nick", newContent, null)
                    .start();
        }
    }

    /**
     * Sign edits allow 0 to 60 bytes, so an empty sign can be saved; unlike editNick, no
     * extra_allow_enter flag is set.
     */
    private void editSign() {
        Intent intent = new Intent(this, EditActivity.class);
        EditParam editParam = new EditParam();
        editParam.mContent = UserInfoManager.getInstance().getCurrentUser().sign;
        editParam.mHint = "0-60" + this.getString(R.string.edit_hint);
        editParam.mMaxByteLength = 60;
        editParam.mMinByteLength = 0;
        editParam.mTitle = this.getString(R.string.sign);
        editParam.mOnSaveListener = new SignSaveListener();
        editParam.mEventId = 401;
        intent.putExtra("edit_param", editParam);
        ActivityUtil.startActivity(this, intent);
    }

    /**
     * Same static pattern as NickSaveListener, starting the task with code 4.
     */
    private static class SignSaveListener extends EditActivity.SaveListener {
        @Override
        public void onSave(String newContent) {
            new UpdateUserInfoTask(4, "sign", newContent, null)
                    .start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 勿删
        if (data == null) {
            // A null result is replaced so upload_type can always be attached before ImagePickHelper
            // sees it.
            data = new Intent();
        }
        // upload_type 1 is added to every result, including those for other request codes, before
        // ImagePickHelper handles it and then super.
        data.putExtra("upload_type", 1);
        ImagePickHelper.handleActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // After super, the event subscription is dropped and then ImagePickHelper.release is
        // called.
        super.onDestroy();
        EventBus.getInstance().unregister(this);

        ImagePickHelper.release();
    }

    @Override
    public void onEvent(EventBus.EventMessage msg) {
        // Events arriving while the activity is finishing are dropped.
        if (this.isFinishing()) {
            return;
        }
        switch (msg.eventId) {
        case 108:
            // Only param 1 starts an upload, and a null or other param is ignored; the uploading
            // dialog cannot be cancelled.
            if (msg.param != null && (Integer) msg.param == 1) {
                LoadingDialog.showLoadingCancelable(this, R.string.uploading, false);
                new UploadPortraitTask().start();
            }
            break;
        case 104:
            // Event 104 always dismisses the uploading dialog; if it has an error no toast shows,
            // otherwise success sets the returned bitmap and failure shows the upload-fail toast.
            LoadingDialog.dismissLoading();
            if (!msg.hasError()) {
                if (msg.success) {
                    avatarImage.setImageBitmap((Bitmap) msg.data);
                    ToastUtil.show(this, R.string.modify_success);
                } else {
                    ToastUtil.show(this, R.string.upload_portrait_fail);
                }
            }
            break;
        case 401:
            if (!msg.success) {
                // Every failure dismisses the loading dialog. Params 1 and 4 with flag set show
                // the expression warning.
                LoadingDialog.dismissLoading();
                if ((Integer) msg.param == 1 && msg.flag) {
                    ToastUtil.show(this, R.string.cant_input_expression);
                } else if ((Integer) msg.param == 2) {
                    LoadingDialog.dismissLoading();
                    ToastUtil.show(this, R.string.net_is_invalid_tip);
                } else if ((Integer) msg.param == 4 && msg.flag) {
                    ToastUtil.show(this, R.string.cant_input_expression);
                }
            } else {
                // On success the tag picks the field: 1 nick, 2 sex, 3 zone, 4 sign, 5 birthday.
                // Only tags 2 and 5 dismiss the loading dialog and show the success toast.
                switch ((Integer) msg.tag) {
                case 1:
                    nickTv.setText(msg.data.toString());
                    break;
                case 2:
                    LoadingDialog.dismissLoading();
                    ToastUtil.show(this, R.string.modify_success);
                    // Data 0, the same value initViews maps to the boy button, sends 1 to
                    // LocateInterface; any other value sends 2.
                    if ((Integer) msg.data == 0) {
                        LocateInterface.PosLocateSetSex(1);
                    } else {
                        LocateInterface.PosLocateSetSex(2);
                    }
                    break;
                case 3:
                    // Zone here, like birthday in tag 5, is read back from the current user rather
                    // than from msg.data.
                    zoneTv.setText(UserInfoManager.getInstance().getCurrentUser().getZone());
                    break;
                case 4:
                    // An empty saved sign shows the placeholder, matching initViews.
                    if (TextUtils.isEmpty(msg.data.toString())) {
                        signTv.setText(getString(R.string.no_fill_in));
                    } else {
                        signTv.setText(msg.data.toString());
                    }
                    break;
                case 5:
                    LoadingDialog.dismissLoading();
                    ToastUtil.show(this, R.string.modify_success);
                    birthdayTv.setText(UserInfoManager.getInstance().getCurrentUser().getBirthday());
                    break;
                }
            }
            break;
        }
    }
}
