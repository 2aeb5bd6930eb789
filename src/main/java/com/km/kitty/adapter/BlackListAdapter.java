/*
 * Shows the blocked-user list: the adapter takes its uid list from FansManager, and each row looks
 * up its user through UserInfoManager. When the info comes back at once the row is bound here;
 * otherwise a BlackListLoadCallback fills the same holder later. Tapping a row's delete icon
 * reaches showUnblackDialog through BlackListDeleteClickListener or
 * BlackListCallbackClickListener. The dialog's yes button runs DialogConfirmListener, which asks
 * FansManager to drop the uid, and the no button runs DialogCancelListener.
 */
package com.km.kitty.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.ui.base.BaseRecyclerAdapter;
import com.km.kitty.util.FansManager;
import com.km.kitty.util.UserInfoManager;
import com.km.kitty.model.UserInfo;
import com.km.kitty.views.ConfirmDialog;
import com.km.kitty.views.RoundImageView;

import java.util.ArrayList;

/**
 * 黑名单列表适配器
 */
public class BlackListAdapter extends BaseRecyclerAdapter<Integer> {

	private Context context;
	private ArrayList<Integer> blackUids;
	private ConfirmDialog dialog;

	public BlackListAdapter(Context context) {
		this.context = context;

		// The same list reference is kept in blackUids and handed to setData, and removeItem edits
		// blackUids.
		blackUids = FansManager.getInstance().getBlackUids();
		setData(blackUids);
	}
	@Override
	protected int getItemType(int position) {
		// Every row uses one view type, so onCreateItemViewHolder always builds a BlackListHolder.
		return -101;
	}

	class BlackListHolder extends RecyclerView.ViewHolder {

		RoundImageView icon;
		TextView nameView;
		ImageView deleteView;
		public BlackListHolder(View itemView) {
			super(itemView);
			icon = (RoundImageView)itemView.findViewById(R.id.item_black_list_icon);
			nameView = (TextView)itemView.findViewById(R.id.item_black_list_name);
			deleteView = (ImageView)itemView.findViewById(R.id.item_black_list_del);
		}
		
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.item_black_list,parent,false);
			return new BlackListHolder(itemView);
	}

	@Override
	protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		BlackListHolder itemHolder = ((BlackListHolder) holder);
		int uid = getItem(position);
		// The callback is given this holder so its onUserInfoLoaded can fill the same row. When info is
		// null here, only that callback binds the row.
		UserInfo info = UserInfoManager.getInstance().getUserInfo(uid,
				new BlackListLoadCallback(this,itemHolder),null);
		if (info != null) {
			ImageLoader.getInstance().displayImage(
					info.getSmallHeadImg(),
					itemHolder.icon,
					HSingApplication.avatarOptions);
			itemHolder.nameView.setText(info.getNick());
			itemHolder.deleteView.setOnClickListener(new BlackListDeleteClickListener(this,info));
		} else {
			// A recycled row shows nothing of its previous user until the callback fills it.
			itemHolder.icon.setImageDrawable(null);
			itemHolder.nameView.setText("");
			itemHolder.deleteView.setOnClickListener(null);
		}
	}
	
	/**
	 * Removes by value: Integer.valueOf makes remove(Object) match the uid instead of remove(int)
	 * treating it as an index, so uid 7 removes the element 7 and not the eighth entry. An absent
	 * uid leaves the list as it is but still redraws.
	 */
	public void removeItem(int uid){
		blackUids.remove(Integer.valueOf(uid));
		notifyDataSetChanged();
	}
	
	/**
	 * The dialog is built once and reused. Only the positive button is replaced on each call, so
	 * its DialogConfirmListener carries the uid of the row just tapped.
	 */
	final void showUnblackDialog(int uid){
		if (dialog == null) {
			dialog = new ConfirmDialog(context);
			dialog.setMessageGravity(Gravity.CENTER);
			dialog.applyStyle();
			dialog.setMessage(R.string.unblack_toast);
			dialog.setNegativeButton(context.getString(R.string.no),new DialogCancelListener(this));
		}
		dialog.setPositiveButton(context.getString(R.string.yes),new DialogConfirmListener(this,uid));
		dialog.show();
	}

}
