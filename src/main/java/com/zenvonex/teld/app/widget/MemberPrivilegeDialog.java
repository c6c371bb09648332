/*
 * Shows one member privilege read-only: an icon loaded through ImageLoader, a name, an optional
 * second name and a description, with a close icon. The model is read once while the constructor
 * builds the view, so it must be non-null, and later changes to it are not shown.
 */
package com.zenvonex.teld.app.widget;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.MemberPrivilegeModel;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.util.ImageLoader;

import org.xutils.image.ImageOptions;

public class MemberPrivilegeDialog extends Dialog {
	private MemberPrivilegeModel privilege;

	TeldBaseActivity activity;
	private ImageView closeButton;
	private ImageView titleImage;
	private TextView titleText1;
	private TextView titleText2;
	private TextView messageText;

	public MemberPrivilegeDialog(TeldBaseActivity activity,MemberPrivilegeModel privilege) {
		super(activity, R.style.MyDialog);
		this.activity = activity;
		this.privilege = privilege;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(activity)
				.inflate(R.layout.layout_membercenter_dialog, null);
		closeButton = (ImageView) view.findViewById(R.id.dialogImageClose);
		titleImage = (ImageView) view.findViewById(R.id.mbcTitleImage);
		titleText1 = (TextView) view.findViewById(R.id.mbcTitleText1);
		titleText2 = (TextView) view.findViewById(R.id.mbcTitleText2);
		messageText = (TextView) view.findViewById(R.id.mbcMessageText);

		view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		setContentView(view);

		setCancelable(false);
		// Icons load scaled to fit inside the view, with GIF animation ignored and memory caching
		// on.
		ImageOptions options = new ImageOptions.Builder().setIgnoreGif(true)
				.setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
				.setUseMemCache(true).build();
		ImageLoader.loadImage(titleImage, privilege.getIconLight(), options);
		titleText1.setText(privilege.getPrivilegeName());
		// A null or empty second name hides its line instead of showing blank text.
		if(TextUtils.isEmpty(privilege.getPrivilegeSecondName())){
			titleText2.setVisibility(View.GONE);
		}else {
			titleText2.setText(privilege.getPrivilegeSecondName());
		}
		messageText.setText(privilege.getPrivilegeDesc());
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MemberPrivilegeDialog.this.dismiss();				
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The dialog is not cancelable, so the base back handling would not close it; dismiss does
		// it directly.
		dismiss();
		super.onBackPressed();
	}


	@Override
	public void show() {
		try {
			// Showing is skipped for a missing or finishing activity, and exceptions from show are
			// swallowed.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			super.show();
		} catch (Exception exception) {

		}
	}

}
