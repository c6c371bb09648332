/*
 * Collects a terminal id typed by the user in a non-cancelable dialog that also holds a toggleable
 * light control. The commit button hands the current text to a CommitListener. The light control
 * notifies a LightListener before flipping its own selected state, which setLightSelected can also
 * set from outside. A clear icon shows only while the field has text, and the close area or the
 * back key dismisses the dialog.
 */
package com.zenvonex.teld.app.widget;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;

public class InputTerminalIdDialog extends Dialog {
	TeldBaseActivity activity;
	private EditText inputEdit;
	private View lightView;
	private CommitListener listener;
	private LightListener callback;
	public InputTerminalIdDialog(TeldBaseActivity activity) {
		super(activity, R.style.MyDialog);
		this.activity = activity;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_input_terminalid, null);

		final View imageview = view.findViewById(R.id.clear_image);
		lightView = view.findViewById(R.id.control_light);

		Button commitBtn = (Button) view.findViewById(R.id.commit_btn);

		commitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					// The text is passed as typed, possibly empty, and the dialog stays open;
					// closing it after a commit is left to the listener.
					listener.onCommit(getInputText());
				}
			}
		});

		// Skins 1 and 2 replace the commit button background; 0 or any other value keeps the
		// layout one.
		switch (AppState.skinType) {
			case 0:
				break;
			case 1:
				commitBtn.setBackgroundResource(R.drawable.skin1_button_standard_selector);
				break;
			case 2:
				commitBtn.setBackgroundResource(R.drawable.skin2_button_standard_selector);
				break;
		}

		lightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before the toggle, so reading isSelected inside it gives the
				// state from before this tap.
				if(callback != null){
					callback.onLightClick();
				}
				if(lightView.isSelected()){
					lightView.setSelected(false);
				}else {
					lightView.setSelected(true);
				}
			}
		});

		inputEdit = (EditText) view.findViewById(R.id.edit_text);

		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text shows the clear icon and empty text hides it, so the icon tracks
				// every edit, including ones made in code.
				if(!TextUtils.isEmpty(inputEdit.getText().toString())){
					imageview.setVisibility(View.VISIBLE);
				}else {
					imageview.setVisibility(View.GONE);
				}

			}
		});

		imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text triggers afterTextChanged, which hides this icon again.
				inputEdit.setText("");
			}
		});

		view.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		LinearLayout close = (LinearLayout) view.findViewById(R.id.close_dialog_parent);
		setContentView(view);
		setCancelable(false);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public String getInputText(){
		return inputEdit.getText().toString();
	}

	public void setLightSelected(boolean isSelected){
		// Lets the caller align the light's look with an outside state without invoking the
		// LightListener.
		lightView.setSelected(isSelected);
	}

	public void setListener(CommitListener listener){
		this.listener = listener;
	}

	public void setLightListener(LightListener listener){
		this.callback = listener;
	}

	public interface CommitListener{
		void onCommit(String terminalId);
	}
	public interface LightListener{
		void onLightClick();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onBackPressed() {
		// The dialog is not cancelable, so the base back handler alone would not close it;
		// dismissing first makes the back key work.
		this.dismiss();
		super.onBackPressed();
	}

	@Override
	public void show() {
		try{
			// Showing is skipped while the activity is finishing, and any exception from the base
			// show is discarded without notice.
			if (activity != null && !activity.isFinishing()) {
				super.show();
			}
		}catch (Exception e){
		}
	}
}
