/*
 * Shows a non-cancelable dialog with a description, two action buttons, a close image and a
 * picture, all inflated once by the constructor. The up and down buttons forward to an
 * ActionListener, while the close image and the back key report to a CloseListener and then
 * dismiss. Each click reads the listener field at click time and skips a null one, so listeners
 * may be set before or after the dialog is shown; show() only displays while the owning activity
 * is not finishing.
 */
package com.zenvonex.teld.app.widget;

import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;

public class CaptureDialog extends Dialog {

	TeldBaseActivity	activity;

	TextView			descText;
	Button				upButton;
	Button				downButton;
	ImageView closeButton;
	ImageView captureImage;

	public CaptureDialog(TeldBaseActivity activity) {
		super(activity, R.style.MyDialog);
		this.activity = activity;
		initViews();
	}

	private boolean	loading;

	/**
	 * Hides the up button and its separator while loading, leaving only the down button; this
	 * relies on initViews having run, which the constructor guarantees.
	 */
	public void setLoading(boolean loading) {
		this.loading = loading;
		if (loading) {
			upButton.setVisibility(View.GONE);
			findViewById(R.id.dialog_loading_sepline).setVisibility(View.GONE);
		} else {
			upButton.setVisibility(View.VISIBLE);
			findViewById(R.id.dialog_loading_sepline).setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		View root = LayoutInflater.from(activity).inflate(R.layout.layout_capture_dialog, null);
		upButton = (Button) root.findViewById(R.id.dialog_btn_up);
		downButton = (Button) root.findViewById(R.id.dialog_btn_down);
		descText = (TextView) root.findViewById(R.id.dialog_tv_desc);
		descText.setGravity(Gravity.CENTER);
		root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		closeButton = (ImageView) root.findViewById(R.id.closeDialogImage);
		captureImage = (ImageView) root.findViewById(R.id.capImage);
		setContentView(root);
		// With cancel disabled the framework does not close the dialog on back or outside touch,
		// so back is handled only by the onBackPressed override below.
		setCancelable(false);
		upButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onUpClicked();
				}
			}
		});
		downButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onDownClicked();
				}
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (closeListener != null) {
					closeListener.onClose();
				}
				// Dismisses after notifying, so onClose runs while the dialog is still showing.
				dismiss();
			}
		});
	}

	public void setDescription(String desc) {
		descText.setText(desc);
	}

	public interface ActionListener {
		void onUpClicked();

		void onDownClicked();
	}
	
	public interface CloseListener {
		void onDismissRequested();
		void onClose();
	}

	ActionListener	actionListener;

	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Back is reported as onDismissRequested, separate from onClose used by the close image,
		// then the dialog dismisses itself because cancel is disabled.
		if (closeListener != null) {
			closeListener.onDismissRequested();
		}
		dismiss();
		super.onBackPressed();
	}

	@Override
	public void show() {
		// Skips showing for a finishing activity and swallows any exception from super.show(), so
		// a failed show just leaves the dialog hidden.
		try {
			if (activity != null && !activity.isFinishing()) {
				super.show();
			}
		} catch (Exception e) {
		}
	}


	CloseListener	closeListener;

	public void setCloseListener(CloseListener closeListener) {
		this.closeListener = closeListener;
	}
}
