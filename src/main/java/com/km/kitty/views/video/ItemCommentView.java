/*
 * A comment row. On construction it inflates its layout into itself and keeps the avatar, name,
 * time and content views, and the setters fill them from a string, a drawable or a resource id.
 */
package com.km.kitty.views.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.kitty.R;
import com.km.kitty.views.RoundImageView;

public class ItemCommentView extends RelativeLayout {

    private RoundImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView contentView;

    public ItemCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_comment_friend_works, this);
        avatarView = (RoundImageView) findViewById(R.id.item_comment_roundImg);
        nameView = (TextView) findViewById(R.id.item_comment_userName);
        timeView = (TextView) findViewById(R.id.item_comment_time);
        contentView = (TextView) findViewById(R.id.item_comment_content);
    }

    /**
     * The String and Drawable setters do nothing when their child view was not found in the
     * inflated layout.
     */
    public void setName(String strName) {
        if (nameView != null) {
            nameView.setText(strName);
        }
    }

    /**
     * Resolves the string resource and goes through the String setter, so it keeps the same null
     * check.
     */
    public void setName(int rId) {
        setName(getResources().getString(rId));
    }

    public void setTime(String strTime) {
        if (timeView != null) {
            timeView.setText(strTime);
        }
    }

    public void setTime(int rId) {
        timeView.setText(getResources().getString(rId));
    }

    public void setContent(String strContent) {
        if (contentView != null) {
            contentView.setText(strContent);
        }
    }

    public void setContent(int rId) {
        setContent(getResources().getString(rId));
    }


    public void setAvatar(Drawable avatar) {
        if (avatarView != null) {
            avatarView.setImageDrawable(avatar);
        }
    }

    public void setAvatar(int rId) {
        avatarView.setImageResource(rId);
    }

}
