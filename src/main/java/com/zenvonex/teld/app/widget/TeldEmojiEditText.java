/*
 * Edit text that undoes any insertion of two or more chars that holds a char outside its accepted
 * set, such as a paste or an emoji stored as two surrogate chars. beforeTextChanged saves the text
 * and cursor. onTextChanged checks the inserted range and, if it is refused, restores the saved
 * text and moves the cursor to the end. The restoring flag makes the watcher ignore the change
 * that the restore itself causes.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class TeldEmojiEditText extends EditText{
	
	public TeldEmojiEditText(Context context)
	{
		super(context);
		initWatcher();
	}

	public TeldEmojiEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initWatcher();
	}

	public TeldEmojiEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initWatcher();
	}
	
	private void initWatcher(){
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!restoring){
					// Single-char input and replacements (before non-zero) are never checked; only
					// pure insertions of two or more chars are.
					if(count<2)
						return;
					if(before!=0)
						return;
					// The inserted range starts at the saved cursor end rather than at start; the
					// two agree when text is inserted at the cursor. Example: two surrogate chars
					// inserted at cursor 3 of "hello" are checked at indices 3 to 5, fail, and
					// "hello" comes back with the cursor at 5.
					if(containsInvalidChar(s.subSequence(lastSelectionEnd, lastSelectionEnd+count).toString())){
						restoring=true;
						// setText fires the watcher again. With restoring set, beforeTextChanged
						// keeps the saved state and onTextChanged only clears the flag.
						setText(lastText);
						CharSequence text = getText();
						if (text instanceof Spannable){
							Spannable spanText = (Spannable)text;
							Selection.setSelection(spanText, text.length());
						}
					} 
				}else{
					restoring=false;
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if(!restoring){
					lastSelectionEnd=getSelectionEnd();
					lastText=s.toString();
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	private boolean restoring;
	private String lastText;
	private int lastSelectionEnd;
	
	/**
	 * Returns true as soon as one char fails isValidChar; an empty string gives false.
	 */
	public static boolean containsInvalidChar(String input){
		boolean needHotfix = false;
		char[] chars = input.toCharArray();
		for(char c:chars){
			if(!isValidChar(c)){
				needHotfix = true;
				break;
			}
		}
		return needHotfix;
	}

	/**
	 * Accepts 0, tab, newline, carriage return, 0x20 to 0xD7FF and 0xE000 to 0xFFFD. It refuses
	 * other control chars, the surrogate range 0xD800 to 0xDFFF, and 0xFFFE and 0xFFFF.
	 */
	private static boolean isValidChar(char c){
		boolean valid = false;
		valid = valid || (c==0x0);
		valid = valid || (c==0x9);//horizontal  tab
		valid = valid || (c==0xA);//newline
		valid = valid || (c==0xD);//carriage  return 
		valid = valid || (c>=0x20 && c<=0xD7FF);
		valid = valid || (c>=0xE000 && c<=0xFFFD);
		valid = valid || (c>=0x10000 && c<=0x10FFFF); 
		return valid;
	}

}
