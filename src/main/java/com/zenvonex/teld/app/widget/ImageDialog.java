/*
 * Shows an image, a title and a message with a left and a right button in a non-cancelable dialog
 * whose button backgrounds follow the current skin. The buttons report to the Listener as cancel
 * and confirm and do not close the dialog themselves; only the close icon and the back key dismiss
 * it. Content is set after construction through setMessage, setButtonTexts and setImageResource.
 */
package com.zenvonex.teld.app.widget;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;

public class ImageDialog extends Dialog {
	private ImageView closeImage;
	private TextView messageText;
	private Button rightButton;
	private Button leftButton;
	private Listener listener;
	private ImageView imageView;
	private boolean hideButtons;
	private TextView titleText;
	TeldBaseActivity activity;
	public ImageDialog(TeldBaseActivity activity) {
		super(activity, R.style.MyDialog);
		this.activity = activity;
		initView();
	}

	/**
	 * Hiding removes only the right button and the divider view while the left button stays;
	 * passing false restores nothing that an earlier true call hid.
	 */
	public void setHideButtons(boolean hidden) {
		hideButtons = hidden;
		if (hidden) {
			rightButton.setVisibility(View.GONE);
			findViewById(R.id.view_line).setVisibility(View.GONE);

		}
	}

	private void initView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_haveimage_dialog, null);
		rightButton = (Button) view.findViewById(R.id.dialogRightBt);
		leftButton = (Button) view.findViewById(R.id.dialogLeftBt);
		imageView = (ImageView) view.findViewById(R.id.dialogImage);
		closeImage= (ImageView) view.findViewById(R.id.dialogImageClose);
		titleText = (TextView) view.findViewById(R.id.dialogTitleTextView);
		messageText = (TextView) view.findViewById(R.id.dialogTextView);
		view.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// Skins 1 and 2 replace both button backgrounds; 0 or any other value keeps the layout
		// backgrounds.
		switch (AppState.skinType) {
			case 0:
				break;
			case 1:
				rightButton.setBackgroundResource(R.drawable.skin1_button_standard_selector);
				leftButton.setBackgroundResource(R.drawable.skin1_button_standard_selector);
				break;
			case 2:
				rightButton.setBackgroundResource(R.drawable.skin2_button_standard_selector);
				leftButton.setBackgroundResource(R.drawable.skin2_button_standard_selector);
				break;

		}
		setContentView(view);
		setCancelable(false);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onConfirm();
			}
		});
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onCancel();
			}
		});
		closeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	public void setMessage(String msg) {
		messageText.setText(msg);
	}

	/**
	 * The confirm label goes on the right button and the cancel label on the left; a null cancel
	 * keeps the left button's layout text.
	 */
	public void setButtonTexts(String cancel, String confirm) {
		rightButton.setText(confirm);
		if (cancel != null) {
			leftButton.setText(cancel);
		}
	}

	/**
	 * onConfirm fires for the right button and onCancel for the left; with no listener set, both
	 * taps do nothing.
	 */
	public interface Listener {
		void onConfirm();
		void onCancel();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void onBackPressed() {
		// The dialog is not cancelable, so the base back handler would leave it open; dismissing
		// here first makes the back key close it.
		this.dismiss();
		super.onBackPressed();
	}

	@Override
	public void show() {
		try{
			// Showing is skipped while the activity is finishing. Exceptions are discarded, so a
			// failed show goes unnoticed.
			if (activity != null && !activity.isFinishing()) {
				super.show();
			}
		}catch (Exception e){
		}
	}
	public void setImageResource(int id) {
		imageView.setImageResource(id);
	}
}
