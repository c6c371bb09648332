/*
 * Draws a vertical index strip and turns touches on it into letter selections with a short-lived
 * popup. onDraw paints entries 1 to 27 of the letters array evenly down the view, shows the first
 * of them as 历史 or 定位 depending on historyFlag, and draws the touched one in highlight blue.
 * dispatchTouchEvent maps the touch height to an entry and stores it in selectedIndex. Through
 * selectLetter it tells the listener and shows the popup. Lifting the finger clears the selection
 * and dismisses the popup 800 ms later, and the text colour and popup background follow
 * AppState.skinType.
 */
package com.zenvonex.teld.app.widget.pinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

public class BladeView extends View {
	/**
	 * Entry 0 is never drawn or selected; entries 1 to 27 are, and entry 1 is drawn as a word
	 * instead of its own character.
	 */
	String[] letters = new String[]{"&", "#", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z"};
	int textColor;
	/**
	 * A value of -1 means nothing is touched; otherwise this is an index from 1 to 27 into
	 * letters.
	 */
	int selectedIndex = -1;
	Paint paint = new Paint();
	private PopupWindow popupWindow;
	boolean showBackground = true;
	private TextView popupText;
	private OnLetterChangedListener onLetterSelectedListener;
	private Handler handler = new Handler();
	Context context;
	private boolean historyFlag = true;

	public BladeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// 设置字体颜色
		switch (AppState.skinType) {
		case 1:
			textColor = this.context.getResources().getColor(R.color.skin1);
			break;
		case 2:
			textColor = this.context.getResources().getColor(R.color.skin2);
			break;

		}
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// 设置字体颜色
		switch (AppState.skinType) {
		case 1:
			textColor = this.context.getResources().getColor(R.color.skin1);
			break;
		case 2:
			textColor = this.context.getResources().getColor(R.color.skin2);
			break;

		}
	}

	public BladeView(Context context) {
		super(context);
		this.context = context;
		// 设置字体颜色
		switch (AppState.skinType) {
		case 1:
			textColor = this.context.getResources().getColor(R.color.skin1);
			break;
		case 2:
			textColor = this.context.getResources().getColor(R.color.skin2);
			break;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBackground) {
			canvas.drawColor(Color.parseColor("#FFFFFF"));
		}

		int height = getHeight()
				- TeldUtils.dp2px(5.0F);// 你被绘制区域的长度
		int width = getWidth(); // 你的绘制区域宽度
		// The 27 drawn entries share the height less 5dp, and each baseline sits at singleHeight
		// times its index, so entry 1 is one step below the top.
		int singleHeight = height / (letters.length - 1); // 你的绘制区域每个字母之间的距离
		
		for (int i = 1; i < letters.length; i++) {
			
			paint.setColor(textColor); // 文字颜色
			paint.setTextSize(getResources().getDimensionPixelSize(
					R.dimen.bladeview_fontsize));
			paint.setFakeBoldText(true);
			paint.setAntiAlias(true); // 抗锯齿
			if (i == selectedIndex) { // 当你先择的时候把文字改颜色
				paint.setColor(Color.parseColor("#3399ff"));
			}

			float yPos = singleHeight * (i - 1) + singleHeight;
			
			String letter = letters[i];
			switch (i) {
			case 1:
				if (historyFlag) {
					letter = "历史";
				} else {
					letter = "定位";
				}
				break;

			default:
				break;
			}

			// 计算X坐标具体算法
			float xPos = width / 2 - paint.measureText(letter) / 2.0f;

			canvas.drawText(letter, xPos, yPos, paint);
			// Reset clears the bold, size and highlight settings, which is why they are applied
			// again for every entry.
			paint.reset();// 重置画笔
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();// 点击y坐标
		final int oldSelectedIndex = selectedIndex;
		// Example: with a view height of 540 and a touch at y = 100, 100 / 540 * 27 truncates to
		// 5, so entry 6 (E) is selected; the +1 below skips entry 0.
		final int newIndex = (int) (y / getHeight() * (letters.length - 1));// 点击y坐标所占总高度的比例*letters数组的长度就等于点击字母的个数
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (oldSelectedIndex != newIndex + 1) {
				// Touches above or below the strip give an index outside 0 to 26 and are ignored.
				if (newIndex >= 0 && newIndex < letters.length - 1) {
					selectLetter(newIndex + 1);
					selectedIndex = newIndex + 1;
					invalidate();
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (oldSelectedIndex != newIndex + 1) {
				if (newIndex >= 0 && newIndex < letters.length - 1) {
					selectLetter(newIndex + 1);
					selectedIndex = newIndex + 1;
					invalidate();
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			selectedIndex = -1;
			schedulePopupDismiss();
			invalidate();
			break;
		}
		// Every event is consumed, so the touch stream stays with this view.
		return true;
	}

	private void showPopup(int index) {

		// The popup and its TextView are built once and reused for later letters.
		if (popupWindow == null) {
			handler.removeCallbacks(dismissPopupTask);
			popupText = new TextView(getContext());
			// 设置背景
			switch (AppState.skinType) {
			case 1:
				popupText
						.setBackgroundResource(R.drawable.skin1_sidebar_background);
				break;
			case 2:
				popupText
						.setBackgroundResource(R.drawable.skin2_sidebar_background);
				break;

			}
			popupText.setTextColor(Color.WHITE);
			popupText.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);

			int popupwidth = getResources().getDimensionPixelSize(
					R.dimen.bladeview_popup_height);
			popupWindow = new PopupWindow(popupText, popupwidth, popupwidth);

		}

		// 显示文字对调
		String popupStr = null;
		switch (index) {
		case 1:
			
			popupText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TeldUtils.dip2px(6.0F));
			
			if (historyFlag) {
				popupStr = "历史";
			} else {
				popupStr = "定位";
			}
			break;

		default:
			// The entry index plus 63 gives the character code: index 2 gives 65, which is A,
			// matching the letters array.
			int letterCode = index + 65 - 2;
			popupStr = Character.toString((char) letterCode);
			popupText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TeldUtils.dip2px(12.0F));
			break;
		}

		popupText.setText(popupStr);
		if (popupWindow.isShowing()) {
			popupWindow.update();
		} else {
			// The first show places the popup at half of Defaults.mode and half of Defaults.state,
			// each less 35dp, and later letters only update the text already showing.
			popupWindow.showAtLocation(getRootView(), Gravity.NO_GRAVITY,
					Defaults.mode / 2 - TeldUtils.dp2px(35.0F), Defaults.state / 2
							- TeldUtils.dp2px(35.0F));
			
			
		}
	}

	// 第一项显示“历史”或“定位”
	public void setHistoryFlag(boolean historyFlag) {
		this.historyFlag = historyFlag;
	}

	Runnable dismissPopupTask = new Runnable() {
		@Override
		public void run() {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}
	};

	private void schedulePopupDismiss() {
		handler.postDelayed(dismissPopupTask, 800L);
	}

	public void setOnItemClickListener(OnLetterChangedListener listener) {
		onLetterSelectedListener = listener;
	}

	private void selectLetter(int index) {
		// Without a listener nothing is reported and no popup is shown, and for entry 1 the
		// listener receives "#", not the word that is drawn.
		if (onLetterSelectedListener != null) {
			onLetterSelectedListener.onLetterSelected(letters[index]);
			showPopup(index); // 显示文字
		}
	}

	/**
	 * 
	 * 回调函数
	 * 
	 */
	public interface OnLetterChangedListener {
		void onLetterSelected(String letter);
	}
}
