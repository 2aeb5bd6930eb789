/*
 * Collects a new account's nickname, avatar, sex, zone and birthday, and submits them in one
 * user-info update. The zone and birthday start with fixed defaults, and each view's listener is a
 * separate class built with this activity. submitBriefInfo starts UpdateUserInfoTask tagged 6; its
 * event 401 closes the loading dialog and, on success, opens MainActivity. An avatar picked
 * through ImagePickHelper arrives as event 108, and a zone from another screen arrives as activity
 * result 101. Pressing back submits the form instead of leaving.
 */
package com.km.kitty.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.model.UserInfo;
import com.km.kitty.task.UpdateUserInfoTask;
import com.km.kitty.ui.activity.main.MainActivity;
import com.km.kitty.util.AccountManager2;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.util.ImagePickHelper;
import com.km.kitty.util.UserInfoManager;
import com.km.kitty.views.ConfirmDialog;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.RoundImageView;

import java.io.File;

public class SetBriefInfoActivity extends BasicActivity implements EventBus.EventListener {
	EditText nickInput;
	
	RoundImageView avatarView;
	private RadioGroup sexGroup;
	
	private TextView zoneView;
	TextView birthView;
	private Button completeButton;

	private boolean submitted = false;
	/**
	 * -1 means no sex chosen yet, and the complete button refuses to submit in that case.
	 * Otherwise 0 is boy, 1 is girl.
	 */
	int sex = -1;
	int nickLength;
	/** The nickname's length as CountFormatter counts it; more than 10 is cut. */
	int nickWeight;
	/**
	 * Stays 0 until a zone comes back as result 101.
	 */
	private int zoneId = 0;
	int provinceId;
	int cityId;
	String zoneName;
	String birthday;
	/**
	 * This and the next two fields are read only when the intent's want_to is 2.
	 */
	private String phoneNumberEncode;
	private String password;
	private int uid;

	/**
	 * Set once a picked avatar is decoded; MainActivity is told about it in the intent it is
	 * started with.
	 */
	private boolean avatarChanged;
	/**
	 * Decoded where the event arrives, then shown on the UI thread by SetBriefInfoImageRunnable.
	 */
	Bitmap avatarBitmap;
	/**
	 * Parts of the birthday kept alongside the string; initViews sets them to match "1995-1-1".
	 */
	int birthYear;
	int birthMonth;
	int birthDay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_brief_info);
		ActionBarUtils.initActionBar(getActionBarCompat(), this, R.string.complete_info);
		EventBus.getInstance().register(this, 108, 104, 401);
		readIntentExtras();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImagePickHelper.release();
		EventBus.getInstance().unregister(this);
	}

	private void readIntentExtras() {
		if (getIntent().getIntExtra("want_to", 0) == 2) {
			phoneNumberEncode = getIntent().getStringExtra("phone_number_encode");
			password = getIntent().getStringExtra("password");
			uid = getIntent().getIntExtra("uid", 0);
		}
	}

	private void initViews() {
		nickInput = (EditText) findViewById(R.id.activity_set_brief_info_nick_et);
		avatarView = (RoundImageView) findViewById(R.id.activity_set_brief_info_add_portrait_iv);
		sexGroup = (RadioGroup) findViewById(R.id.activity_set_brief_info_sex_radiogroup);
		zoneView = (TextView) findViewById(R.id.activity_set_brief_info_zone_tv);
		birthView = (TextView) findViewById(R.id.activity_set_brief_info_birth_tv);
		completeButton = (Button) findViewById(R.id.activity_set_brief_info_complete_btn);
		
		UserInfoManager.getInstance().getCurrentUser();
		// Defaults shown before the user chooses anything; a submit without changes sends these
		// values.
		zoneName = "台北市";
		birthday = "1995-1-1";
		birthYear = 1995;
		birthMonth = 1;
		birthDay = 1;
		zoneView.setText(zoneName);
		birthView.setText(birthday);
		nickInput.addTextChangedListener(new SetBriefInfoTextWatcher(this));
		avatarView.setOnClickListener(new SetBriefInfoPortraitClickListener(this));
		sexGroup.setOnCheckedChangeListener(new SetBriefInfoSexChangeListener(this));
		zoneView.setOnClickListener(new SetBriefInfoZoneClickListener(this));
		birthView.setOnClickListener(new SetBriefInfoBirthdayClickListener(this));
		completeButton.setOnClickListener(new SetBriefInfoSubmitClickListener(this));
	}

	/**
	 * The only check is a non-blank trimmed nickname; with a blank one nothing is sent and no
	 * dialog appears.
	 */
	final void submitBriefInfo() {
		UserInfo user = new UserInfo();
		user.nick = nickInput.getText().toString().trim();
		if (!user.nick.equals("")) {
			user.sex = sex;
			user.zoneId = zoneId;
			user.setZone(zoneName);
			user.setBirthday(birthday);
			LoadingDialog.show(this, R.string.loading, false);
			// Tag 6 is the value onEvent looks for in event 401 to recognize this submission.
			new UpdateUserInfoTask(6, "all", user, null).start();
		}

	}

	@Override
	public void onBackPressed() {
		submitBriefInfo();
	}

	@Override
	public void onEvent(EventBus.EventMessage msg) {
		switch (msg.type) {
		case 108:
			File avatar = (File) msg.data;
			// Only a non-zero arg counts as a picked image; the file in data is then decoded.
			if (msg.arg != null && ((Integer) msg.arg).intValue() != 0) {
				avatarBitmap = BitmapFactory.decodeFile(avatar.getAbsolutePath());
				runOnUiThread(new SetBriefInfoImageRunnable(this));

				avatarChanged = true;
			}
			break;
		case 401:
			// Reacts only to an update tagged 6, the submission from submitBriefInfo: a failed one
			// closes the loading dialog so it can be submitted again.
			if (msg.tag != null && ((Integer) msg.tag).intValue() == 6) {
				LoadingDialog.dismiss();
				if (msg.isError()) {
					break;
				}
				// On success the screen is replaced by MainActivity, so back can't return to this
				// form.
				AccountManager2.report(getString(R.string.report_SetBriefInfoActivity_finish));
				Intent intent = new Intent(SetBriefInfoActivity.this, MainActivity.class);
				intent.putExtra("need_upload _portrait", avatarChanged);
				startActivity(intent);
				finish();
			}
			break;
		}
	}

	/**
	 * Request codes 1 and 3 get "upload_type" 1 added, creating an Intent if data is null, then
	 * fall through to ImagePickHelper like 2 and then to super. For example, code 3 with null data
	 * becomes an Intent with upload_type 1 and is handled by both. Code 101 is handled alone and
	 * doesn't fall into default.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
		case 3:
			if (data == null) {
				data = new Intent();
			}
			data.putExtra("upload_type", 1);
			// falls through
		case 2:
			ImagePickHelper.handleActivityResult(this, requestCode, resultCode, data);
			// falls through
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		case 101: // 选择城市
			// The result code isn't checked; only a null intent leaves the zone as it was.
			if (data != null) {
				zoneName = data.getStringExtra("extra_zone");
				zoneId = data.getIntExtra("extra_zone_id", 0);
				zoneView.setText(zoneName);
			}
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports entering the screen each time it starts, and sets the tag for leaving it.
		HSingApplication.pendingSessionTag = getString(R.string.report_SetBriefInfoActivity_out);
		
		AccountManager2.report(getString(R.string.report_SetBriefInfoActivity_in));
	}
	
	/**
	 * The first choice of a sex warns that it can't be changed later.
	 */
	void refreshSexView() {
		if (sex == -1) {
			showSexDialog();
		}
	}

	private ConfirmDialog sexDialog;
	/**
	 * Built once and reused on later calls.
	 */
	final void showSexDialog() {
		if (sexDialog == null) {
			sexDialog = new ConfirmDialog(this);
			sexDialog.setSingleButton();
			sexDialog.setMessage(R.string.choose_sex_toast);
			sexDialog.setPositiveButton(getString(R.string.i_know), new SetBriefInfoDialogCancelListener(this));
		}
		sexDialog.show();
	}

}
