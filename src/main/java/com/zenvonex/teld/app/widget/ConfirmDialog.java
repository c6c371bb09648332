/*
 * Shows a confirmation dialog whose confirm and cancel taps are forwarded to a ConfirmCallback
 * without closing it. A locked mode stops back presses from closing the dialog and passes key
 * events to the activity instead; setLocked also hides the cancel side. Showing sets the shared
 * AppState.navigationMode to 3, and each dismiss sets it to 1.
 */
package com.zenvonex.teld.app.widget;

import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;

public class ConfirmDialog extends Dialog {
	TextView descriptionText;
	Button cancelButton;
	Button confirmButton;
	ConfirmCallback listener;
	TeldBaseActivity activity;
	private boolean locked;

	public ConfirmDialog(TeldBaseActivity activity) {
		super(activity, R.style.MyDialog);
		this.activity = activity;
		initView();
	}

	/**
	 * Locking hides the cancel button and its divider and gives the confirm button a
	 * bottom-rounded background; unlocking shows them again but leaves that background in place.
	 */
	public void setLocked(boolean isLocked) {
		locked = isLocked;
		if (locked) {
			cancelButton.setVisibility(View.GONE);
			findViewById(R.id.view_line).setVisibility(View.GONE);
			confirmButton
					.setBackgroundResource(R.drawable.btn_whitebottomradius_selector);
		} else {
			cancelButton.setVisibility(View.VISIBLE);
			findViewById(R.id.view_line).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setTitle(int titleId) {
		findViewById(R.id.title_top).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_top_con)).setText(titleId);

		// Besides showing the title row, this left-aligns the description block; the cast requires
		// a LinearLayout parent.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) descriptionText.getLayoutParams();
		layoutParams.gravity= Gravity.LEFT | Gravity.CENTER_VERTICAL;
	}

	private void initView() {		
		View view = LayoutInflater.from(activity).inflate(
				R.layout.layout_defalut_dialog, null);

		confirmButton = (Button) view.findViewById(R.id.dialog_btn_confrim);
		cancelButton = (Button) view.findViewById(R.id.dialog_btn_cancel);
		descriptionText = (TextView) view.findViewById(R.id.dialog_tv_desc);
		descriptionText.setGravity(Gravity.CENTER);

	
		view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		setContentView(view);
		setCancelable(false);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onConfirm();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onCancel();
				}
			}
		});
	}

	public void setDescription(String txt) {
		descriptionText.setText(txt);
	}

	public void setLeftDescription(String txt) {
		// The left gravity stays for later setDescription calls, which do not reset it.
		descriptionText.setGravity(Gravity.LEFT);
		descriptionText.setText(txt);
	}


	public void setButtonTexts(String okText, String cancleText) {
		confirmButton.setText(okText);
		if (cancleText != null) {
			cancelButton.setText(cancleText);
		}
	}
	
	public boolean isLocked(){
		return locked;
	}


	
	/**
	 * Unlike setLocked(true), this only relabels confirm and sets the flag; the cancel button and
	 * divider stay visible.
	 */
	public void lockWithConfirmText(String confirmText){
		confirmButton.setText(confirmText);
		locked = true;
	}

	public void setListener(ConfirmCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret=true;
		if (locked) {
			// A locked dialog hands keys to the activity and returns false, so it does not consume
			// them.
			activity.onKeyDown(keyCode, event);
			ret=false;
		} else {
			ret= super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onBackPressed() {
		// dismiss is needed because setCancelable(false) keeps the base back handling from closing
		// the dialog; when locked, back does nothing.
		if (!locked) {
			dismiss();
			super.onBackPressed();
		}
	}

	@Override
	public void dismiss() {
		AppState.navigationMode=1;
		super.dismiss();
	}

	@Override
	public void show() {
		try {
			if (activity == null || activity.isFinishing()) {
				return;
			}
			// Skipped along with the show when the activity is missing or finishing; exceptions
			// from show are swallowed.
			AppState.navigationMode=3;
			super.show();
		} catch (Exception exception) {

		}
	}

	public interface ConfirmCallback {
		void onConfirm();
		void onCancel();
	}
}
