/*
 * An edit box that shows a clear icon in its right drawable slot while it has focus and holds
 * text, and empties itself when that icon is tapped. It registers itself as its own focus and text
 * listener, and forwards each finished edit to an optional TextEditListener.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvonex.teld.app.R;

import org.xutils.common.util.DensityUtil;

/**
 * 自定义编辑框，自带文本清空功能;
 * 
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher,View.OnFocusChangeListener
{
	/**
	 * 清空图标
	 */
	private Drawable imgClear;
	/**
	 * 是否拥有焦点
	 */
	private boolean hasFocus;
	private TextEditListener textEditListener;
	
	public ClearEditText(Context context)
	{
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView()
	{
		// Index 2 is the right drawable. Its bounds must be set because setCompoundDrawables draws
		// with the drawable's own bounds.
		imgClear = getCompoundDrawables()[2];
		if(imgClear==null)
		{
			imgClear=getResources().getDrawable(R.drawable.button_sreach_select);
		}
		imgClear.setBounds(0, 0, imgClear.getMinimumWidth(),imgClear.getMinimumHeight());
		setClearIconVisible(false);
		// Another setOnFocusChangeListener call would replace this one and stop the icon from
		// following focus.
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(event.getAction()==MotionEvent.ACTION_UP)
		{
			// The right drawable is non-null only while the icon is shown, so taps count only
			// then.
			if(getCompoundDrawables()[2]!=null)
			{
				boolean tapZone;
				int x= (int) event.getX();
				int y= (int) event.getY();
				int drawableHeight=getCompoundDrawables()[2].getBounds().height();
				int top=(getHeight()-drawableHeight)/2;
				// The hit zone is the drawable's column and row, each widened by 10dp on both
				// sides.
				tapZone=x>(getWidth()-getTotalPaddingRight()- DensityUtil.dip2px(10))
						&& x<(getWidth()-getPaddingRight()+DensityUtil.dip2px(10));
				boolean inHeight=y>top-DensityUtil.dip2px(10) && y<top+drawableHeight+DensityUtil.dip2px(10);
				if(tapZone && inHeight)
				{
					// Clearing fires onTextChanged, which hides the icon, and afterTextChanged
					// with empty text.
					this.setText("");
				}	
			}
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onFocusChange(View v, boolean focus)
	{
		hasFocus=focus;
		if(hasFocus)
		{
			setClearIconVisible(getText().length()>0);
		}
		else
		{
			setClearIconVisible(false);
		}
	}
	
	protected void setClearIconVisible(boolean visible)
	{
		Drawable right=visible? imgClear:null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1],
				right,
				getCompoundDrawables()[3]);
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int count,int after)
	{
		// Changes made while unfocused, such as setText from code, leave the icon hidden.
		if(hasFocus)
		{
			setClearIconVisible(s.length()>0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after)
	{
		
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		if(textEditListener!=null)
		{
			textEditListener.onTextEdited(s);
		}
	}
	
	@Override
	protected void finalize() throws Throwable{
		super.finalize();
	}

	public interface TextEditListener
	{
		void onTextEdited(Editable s);
	}
	
	public void setTextListener(TextEditListener textListener){
		this.textEditListener=textListener;
	}
}
