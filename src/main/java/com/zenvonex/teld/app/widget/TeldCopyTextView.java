/*
 * Text view that, when hosted in an ActionBarActivity, offers to copy a separately set string on a
 * long press. The long press opens a full-screen popup over the activity's base layout. Tapping
 * the popup's copy item puts the string on the clipboard and shows a toast; tapping anywhere else
 * dismisses the popup. The copied string comes from setNeedCopyTxtStr and is read at tap time, not
 * taken from the displayed text.
 */
package com.zenvonex.teld.app.widget;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.text.emoji.widget.EmojiAppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.TeldUtils;

public class TeldCopyTextView extends EmojiAppCompatTextView{
	private ActionBarActivity activity;
	private String copyText;
	/**
	 * A null or empty value keeps the long press from opening the popup.
	 */
	public void setNeedCopyTxtStr(String copyText){
		this.copyText=copyText;
	}
	public TeldCopyTextView(Context context)
	{
		super(context);
		init(context);
	}

	public TeldCopyTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public TeldCopyTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
	

	private void init(Context context)
	{
		// Outside an ActionBarActivity none of the copy behaviour is installed and copyPopup stays
		// null.
		if(context instanceof ActionBarActivity){
			activity=(ActionBarActivity) context;
			setHighlightColor(getResources().getColor(R.color.nullcolor));
			initPopup();
			OnLongClickListener mOnLongClickListener = new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (!TextUtils.isEmpty(copyText))
						copyPopup.showAtLocation(activity.teldBaseLayout, Gravity.BOTTOM, 0, 0);
					// Returning false leaves the long press unconsumed, so the view's own
					// long-press handling still runs.
					return false;
				}
			};
			setOnLongClickListener(mOnLongClickListener);
		}
	}
	
	private void initPopup(){
		View contentView =LayoutInflater.from(activity).inflate(R.layout.layout_pop_copytxt, null);
		final View bgView=contentView.findViewById(R.id.pop_copytxtBg);
		// showAtLocation is overridden so each show fades the backdrop in; the dismiss listener
		// below fades it out.
		copyPopup = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT){
			@Override
			public void showAtLocation(View parent, int gravity, int x, int y) {
				super.showAtLocation(parent, gravity, x, y);
				TeldAppUtils.fadeIn(bgView);
			}
		};
		copyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				TeldAppUtils.fadeOut(bgView);
			}
		});
		try {
			copyPopup.getContentView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					copyPopup.dismiss();
				}
			});
		} catch (Exception e) {
		}
		// Outside touches and focus, together with a non-null background drawable, let a touch
		// outside or the back key dismiss the popup.
		copyPopup.setOutsideTouchable(true);
		copyPopup.setFocusable(true);
		copyPopup.setBackgroundDrawable(new ColorDrawable());
		View copyView=contentView.findViewById(R.id.pop_copytxt);
		copyView.setOnClickListener(new OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				// The popup is dismissed first, and then copyText goes to the clipboard as plain
				// text labelled "text".
				copyPopup.dismiss();
				ClipboardManager myClipboard;
				myClipboard = (ClipboardManager) activity.getSystemService(ActionBarActivity.CLIPBOARD_SERVICE);
				ClipData myClip;
				myClip = ClipData.newPlainText("text", copyText);
				myClipboard.setPrimaryClip(myClip);
				TeldUtils.showCustomToast(activity, "复制成功", 0, R.drawable.toast_success);
			}
		});
	}
	private PopupWindow copyPopup;
}
