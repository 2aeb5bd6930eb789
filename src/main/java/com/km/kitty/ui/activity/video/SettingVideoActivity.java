/*
 * Settings screen that builds its rows with setupItem, routes row taps in onClick to other screens
 * or to two lazily built confirm dialogs, and writes the notification switch straight to
 * AccountManager. The dialogs' confirm listeners start cache clearing or logout behind a loading
 * dialog. Results come back through EventBus as events 208 and 4001, and onEvent uses them to
 * dismiss the loading dialog, show a toast and refresh the cache size. Registration happens in
 * onCreate and is undone in onDestroy, which also closes both dialogs. Pressing back returns the
 * showNewVersion flag as the result.
 */
package com.km.kitty.ui.activity.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.kitty.R;
import com.km.kitty.activity.AccountBindingActivity;
import com.km.kitty.activity.BaseWebViewActivity;
import com.km.kitty.activity.BasicActivity;
import com.km.kitty.activity.BlackListActivity;
import com.km.kitty.activity.FeedbackIdeaActivity;
import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.util.AccountManager;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.util.ActivityUtil;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.CacheCleaner;
import com.km.kitty.util.PackageUtil;
import com.km.kitty.util.VersionChecker;
import com.km.kitty.views.ConfirmDialog;
import com.km.kitty.views.LoadingDialog;
import com.km.kitty.views.RedPointView;
import com.km.kitty.views.ToastUtil;
import com.kyleduo.switchbutton.SwitchButton;

public class SettingVideoActivity extends BasicActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        EventBus.EventListener {

    /** 是否显示新版本tips */
    private boolean showNewVersion = false;

    /**
     * Created in initViews and cancelled in onDestroy if it was built.
     */
    private VersionChecker versionChecker;

    /**
     * AccountManager singleton that stores the new-message notify flag: initViews reads it to set
     * the switch, and onCheckedChanged writes it.
     */
    private AccountManager notifySetting;

    /** 账户绑定 */
    private RelativeLayout accountBindingLayout;
    /** 消息推送 */
    private RelativeLayout newMsgNotifyLayout;
    /** 意见反馈 */
    private RelativeLayout suggestionFeedbackLayout;
    /** 关于我们 */
    private RelativeLayout aboutUsLayout;
    /** 清理缓存 */
    private RelativeLayout clearCacheLayout;
    /** 隐私声明 */
    private RelativeLayout privacyLayout;
    /** 黑名单 */
    private RelativeLayout blackListLayout;

    /** 当前版本 */
    private TextView versionTv;
    /** 消息开关 */
    private SwitchButton newMsgNotifySwitch;
    /** 当前版本 向右箭头 */
    private ImageView versionArrowIv;
    /**
     * Content text of the clear-cache row, captured by setupItem; onEvent 208 writes into it
     * without a null check, so setupItem must have run for that row.
     */
    private TextView clearCacheSizeTv;
    /** 退出登录按钮 */
    private Button exitButton;

    /**
     * Both confirm dialogs are built on first show and reused while the field is non-null; the
     * close methods null them so the next show builds a fresh one.
     */
    private ConfirmDialog exitDialog;
    private ConfirmDialog clearCacheDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting_video);
        ActionBarUtils.setupActionBar(getTitleBar(), this, R.string.setting, titleBarConfig);

        registerEvent();

        // Flag the caller passed in; only a successful 4001 event clears it, and otherwise it is
        // handed back unchanged when back is pressed.
        showNewVersion = getIntent().getBooleanExtra("is_show_new_version", false);
        initViews();

        // Listeners are bound after initViews, so setting the switch's initial state there does
        // not call onCheckedChanged and write the flag back.
        bindListeners();
    }

    private void registerEvent() {
        // Subscribes to exactly the two ids onEvent handles: 208, the cache clearing result, and
        // 4001, the version check result; onDestroy unregisters.
        EventBus.getInstance().register(this, 208, 4001);
    }

    private void initViews() {
         /** 系统升级检查 */
        versionChecker = new VersionChecker(this);
        notifySetting = AccountManager.getInstance();

        accountBindingLayout = (RelativeLayout) this
                .findViewById(R.id.setting_account_binding_rlayout);
        // A redPoint of 0 and empty content give a plain row with just a title and the arrow icon.
        setupItem(accountBindingLayout, R.string.setting_account_bindding, 0, "",
                R.drawable.ic_draft_box_next);

        // The notify row is not passed through setupItem, so its texts and icon come from the
        // layout as they are.
        newMsgNotifyLayout = (RelativeLayout) this
                .findViewById(R.id.setting_new_msg_notify_rlayout);

        suggestionFeedbackLayout = (RelativeLayout) this
                .findViewById(R.id.setting_suggestion_feedback);
        setupItem(suggestionFeedbackLayout, R.string.setting_suggestion_feedback, 0, "",
                R.drawable.ic_draft_box_next);

        aboutUsLayout = (RelativeLayout) this.findViewById(R.id.setting_about_us);
        setupItem(aboutUsLayout, R.string.setting_about_us, 0, "",
                R.drawable.ic_draft_box_next);
        // The current cache size is read synchronously and shown as the row's content text; a null
        // or empty size hides that text.
        String videoCache = CacheCleaner.getInstance().getCacheSize();
        clearCacheLayout = (RelativeLayout) this.findViewById(R.id.setting_clear_cache);
        setupItem(clearCacheLayout, R.string.setting_clear_cache, 0, videoCache,
                R.drawable.ic_draft_box_next);

        privacyLayout = (RelativeLayout) this.findViewById(R.id.setting_privacy);
        setupItem(privacyLayout, R.string.privacy_statement, 0, "",
                R.drawable.ic_draft_box_next);

        exitButton = (Button) this.findViewById(R.id.setting_exit_logout);

        newMsgNotifySwitch = (SwitchButton) this
                .findViewById(R.id.setting_new_msg_notify_switch);
        newMsgNotifySwitch.setChecked(notifySetting.isNewMsgNotifyEnabled());

        blackListLayout = (RelativeLayout) this.findViewById(R.id.setting_black);
        setupItem(blackListLayout, R.string.setting_black, 0, "", R.drawable.ic_draft_box_next);
    }

    private void bindListeners() {
        accountBindingLayout.setOnClickListener(this);
        newMsgNotifyLayout.setOnClickListener(this);
        suggestionFeedbackLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        newMsgNotifySwitch.setOnCheckedChangeListener(this);

        blackListLayout.setOnClickListener(this);
    }

    /**
     * 设置ItemView
     * 
     * @param itemView
     *            条目视图
     * @param titleId
     *            标题id
     * @param redPoint
     *            红点标记，0为不显示
     * @param content
     *            内容
     * @param resIconId
     *            箭头资源图标id
     */
    private void setupItem(View itemView, int titleId,
            int redPoint, String content, int resIconId) {

        TextView nameTv = (TextView) itemView.findViewById(R.id.setting_name_tv);
        RedPointView redPointView = (RedPointView) itemView
                .findViewById(R.id.red_point_view);
        TextView contentTv = (TextView) itemView.findViewById(R.id.setting_content_tv);
        ImageView nextIv = (ImageView) itemView.findViewById(R.id.setting_next_iv);

        // Null or empty content removes the text view from layout rather than leaving a blank gap.
        if (TextUtils.isEmpty(content)) {
            contentTv.setVisibility(View.GONE);
        } else {
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(content);
        }
        // Only the clear-cache row's content view is kept, so that onEvent can update it after a
        // clear.
        if (itemView.getId() == R.id.setting_clear_cache) {
            this.clearCacheSizeTv = contentTv;
        }

        nameTv.setText(titleId);
        // redPoint only acts as a flag. Zero hides the red point but keeps its space; any other
        // value sets the "new" label.
        if (redPoint == 0) {
            redPointView.setVisibility(View.INVISIBLE);
        } else {
            redPointView.setText(R.string.new_word);
        }
        nextIv.setImageResource(resIconId);

        // The about-us row always hides both its red point and its content text, overriding the
        // choices made above for whatever arguments were passed.
        if (itemView.getId() == R.id.setting_about_us) {
            redPointView.setVisibility(View.GONE);
            contentTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the notify switch registers this listener, so this class never reaches the default
        // branch.
        switch (buttonView.getId()) {
        case R.id.setting_new_msg_notify_switch:
            notifySetting.setNewMsgNotifyEnabled(isChecked);
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // The notify row is registered too but has no case here, so tapping it falls to default
        // and does nothing; only the switch changes the setting.
        switch (v.getId()) {
        case R.id.setting_account_binding_rlayout:
            Intent bindingIntent = new Intent(this, AccountBindingActivity.class);
            ActivityUtil.startActivity(this, bindingIntent);
            break;
        case R.id.setting_black:
            Intent blackIntent = new Intent(this, BlackListActivity.class);
            ActivityUtil.startActivity(this, blackIntent);
            break;
        case R.id.setting_about_us:
            Intent aboutIntent = new Intent(this, AboutActivity.class);
            ActivityUtil.startActivity(this, aboutIntent);
            break;
        case R.id.setting_suggestion_feedback:
            Intent feedbackIdeaIntent = new Intent(this, FeedbackIdeaActivity.class);
            ActivityUtil.startActivity(this, feedbackIdeaIntent);
            break;
        case R.id.setting_clear_cache:
            showClearCacheDialog();
            break;
        case R.id.setting_privacy:
            Intent webIntent = new Intent(this, BaseWebViewActivity.class);
            // The privacy row opens the shared web view screen, passing the privacy title and
            // AppConfig.privacyUrl as extras.
            webIntent.putExtra("actionbar_title",
                    getString(R.string.privacy_statement));
            webIntent.putExtra("base_webview_url",
                    AppConfig.privacyUrl);
            ActivityUtil.startActivity(SettingVideoActivity.this, webIntent);
            break;
        case R.id.setting_exit_logout:
            showExitDialog();
            break;
        default:
            break;
        }
    }

    /**
     * Builds the logout confirm dialog, stores it in exitDialog and also returns it; "no" closes
     * it through the cancel listener and "yes" starts logout through the confirm listener.
     */
    private ConfirmDialog createExitDialog(Context context) {
        exitDialog = new ConfirmDialog(this);
        exitDialog.setContentGravity(Gravity.CENTER);
        exitDialog.setMessage(R.string.is_confirm_exit);

        DialogHelper.DialogClickListener cancelListener = new SettingVideoLogoutCancelListener(this);
        DialogHelper.DialogClickListener confirmListener = new SettingVideoLogoutConfirmListener(this);

        exitDialog.setNegativeButton(context.getString(R.string.no), cancelListener);
        exitDialog.setPositiveButton(context.getString(R.string.yes), confirmListener);

        return exitDialog;
    }

    public void showExitDialog() {
        // The dialog is created only on first use and shown only when it is not already showing,
        // so a repeated tap does nothing while it is up.
        if (exitDialog == null) {
            exitDialog = createExitDialog(this);
        }

        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    /**
     * Hides the dialog but keeps the instance for the next showExitDialog; closeExitDialog also
     * drops it.
     */
    public void dismissExitDialog() {
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
    }

    public void closeExitDialog() {
        dismissExitDialog();
        exitDialog = null;
    }

    // clear cache dialog

    private ConfirmDialog createClearCacheDialog(Context context) {
        // Built the same way as the exit dialog; "yes" hands off to
        // SettingVideoClearCacheConfirmListener, which shows the loading dialog and starts
        // clearing.
        clearCacheDialog = new ConfirmDialog(this);
        clearCacheDialog.setContentGravity(Gravity.CENTER);
        clearCacheDialog.setMessage(R.string.tip_clear_cache);

        DialogHelper.DialogClickListener cancelListener = new SettingVideoClearCacheCancelListener(this);
        DialogHelper.DialogClickListener confirmListener = new SettingVideoClearCacheConfirmListener(this);

        clearCacheDialog.setNegativeButton(context.getString(R.string.no), cancelListener);
        clearCacheDialog.setPositiveButton(context.getString(R.string.yes), confirmListener);

        return clearCacheDialog;
    }

    public void showClearCacheDialog() {
        if (clearCacheDialog == null) {
            clearCacheDialog = createClearCacheDialog(this);
        }

        if (!clearCacheDialog.isShowing()) {
            clearCacheDialog.show();
        }
    }

    public void closeClearCacheDialog() {
        if (clearCacheDialog != null) {
            clearCacheDialog.dismiss();
        }
        // Nulling the field here means a later showClearCacheDialog builds a new dialog.
        clearCacheDialog = null;
    }

    @Override
    protected void onDestroy() {
        // Teardown order: cancel the version checker, unregister so no event reaches a dying
        // activity, drop both dialogs, then dismiss any loading dialog a confirm listener left
        // showing, all before super.onDestroy.
        if (versionChecker != null) {
            versionChecker.cancel();
        }

        EventBus.getInstance().unregister(this);
        closeClearCacheDialog();
        closeExitDialog();
        LoadingDialog.dismissLoading();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always finishes with RESULT_OK and the current showNewVersion flag, under the same
        // extra key it was read from.
        Intent data = new Intent();
        data.putExtra("is_show_new_version", showNewVersion);
        this.setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onEvent(EventBus.EventMessage msg) {
        // Events delivered while the activity is finishing are dropped, so no toast or view update
        // runs on a closing screen.
        if (this.isFinishing()) {
            return;
        }

        switch (msg.eventId) {
        case 4001:
            // The loading dialog is dismissed for every 4001 result, whether or not it succeeded.
            LoadingDialog.dismissLoading();

            if (!msg.hasError() && msg.success) {
                // showNewVersion is cleared only when the arrow view exists; if that view is null,
                // the flag keeps its incoming value.
                if (this.versionArrowIv != null) {
                    this.versionArrowIv.setVisibility(View.GONE);
                    showNewVersion = false;
                }

                VersionChecker.VersionInfo info = (VersionChecker.VersionInfo) msg.data;
                // A server versionCode at or below the installed one counts as latest: 12 against
                // an installed 12 shows the toast, while 13 against 12 shows nothing here.
                if (info.versionCode <= PackageUtil.getVersionCode(getApplicationContext())) {
                    if (this.versionTv != null) {
                        versionTv.setText(getString(R.string.setting_current_version) + info.versionCode);
                        System.out.println("最新版本" + info.versionName);
                    }
                    ToastUtil.show(this, R.string.current_version_is_latest);
                }
            }
            break;
        case 208:
            // Dismisses the loading dialog shown by the clear-cache confirm listener, then shows a
            // toast with the outcome.
            LoadingDialog.dismissLoading();
            if (msg.success) {
                ToastUtil.show(getApplicationContext(), R.string.cache_cleared);
            } else {
                ToastUtil.show(getApplicationContext(), R.string.clear_fail);
            }
            // The cache size is re-read after success and failure alike; a null size leaves the
            // previous text in place.
            String videoCache = CacheCleaner.getInstance().getCacheSize();
            if (videoCache != null) {
                clearCacheSizeTv.setText(videoCache);
                clearCacheSizeTv.setVisibility(View.VISIBLE);
            }
            break;
        default:
            break;
        }
    }
}
