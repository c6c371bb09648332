/*
 * Shows a two-button confirmation dialog from one inflated layout, plus a top close control that
 * dismisses it. Confirm and cancel taps only reach the AlternateConfirmCallback and never close
 * the dialog, so the callback must dismiss it. Callers construct it with a TeldBaseActivity, set
 * texts, listener and an optional title, then call show.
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
import com.zenvonex.teld.libs.activity.TeldBaseActivity;

public class AlternateConfirmDialog extends Dialog {
	TextView descriptionText;
	Button cancelButton;
	Button confirmButton;
	AlternateConfirmCallback listener;
	TeldBaseActivity activity;
	private boolean locked;

	public AlternateConfirmDialog(TeldBaseActivity activity) {
		super(activity, R.style.MyDialog);
		this.activity = activity;
		initView();
	}

	@Override
	public void setTitle(int titleId) {
		// Besides showing the title row, this left-aligns the description within its parent; the
		// cast requires that parent to be a LinearLayout.
		findViewById(R.id.title_top).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_top_con)).setText(titleId);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) descriptionText.getLayoutParams();
		layoutParams.gravity= Gravity.LEFT | Gravity.CENTER_VERTICAL;
	}

	private void initView() {		
		View view = LayoutInflater.from(activity).inflate(
				R.layout.layout_defalut_dialog2, null);
		view.findViewById(R.id.cancel_topbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					AlternateConfirmDialog.this.dismiss();
				} catch (Throwable e) {
				}
			}
		});
		confirmButton = (Button) view.findViewById(R.id.dialog_btn_confrim);
		cancelButton = (Button) view.findViewById(R.id.dialog_btn_cancel);
		descriptionText = (TextView) view.findViewById(R.id.dialog_tv_desc);
		descriptionText.setGravity(Gravity.CENTER);

	
		view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		setContentView(view);
		// Back presses and outside touches do not cancel, so closing relies on explicit dismiss
		// calls such as the close control or onBackPressed.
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


	public void setButtonTexts(String okText, String cancleText) {
		confirmButton.setText(okText);
		// A null cancel label keeps the current cancel text, while the confirm label is always
		// replaced.
		if (cancleText != null) {
			cancelButton.setText(cancleText);
		}
	}
	

	public void setListener(AlternateConfirmCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret=true;
		// When locked, the key goes to the activity and false reports it as not consumed by the
		// dialog.
		if (locked) {
			activity.onKeyDown(keyCode, event);
			ret=false;
		} else {
			ret= super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onBackPressed() {
		if (!locked) {
			dismiss();
			super.onBackPressed();
		}
	}


	@Override
	public void show() {
		try {
			// Show is skipped for a missing or finishing activity, and exceptions from show are
			// swallowed, leaving the dialog hidden without notice.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			super.show();
		} catch (Exception exception) {

		}
	}

	public interface AlternateConfirmCallback {
		void onConfirm();
		void onCancel();
	}
}
