/*
 * Blocks emoji in an EditText by appending one more InputFilter to the filters the view already
 * has, so filters set elsewhere, such as a length limit from XML, still apply.
 */
package com.ixdario.cn.ui.v4;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 限制输入的EditText：不能输入表情符号
 */
public class LimitEditText extends EditText {

	public LimitEditText(Context context) {
		this(context, null);
	}

	public LimitEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		InputFilter[] old = getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		// Every surrogate half and every OTHER_SYMBOL char is dropped, and null keeps the input as
		// typed. For example, a, a smiley emoji, b is four chars and only two survive, so "ab" is
		// inserted instead.
		filters[old.length] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder sb = new StringBuilder();
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					// 表情是代理对或符号字符
					if (!Character.isSurrogate(c) && Character.getType(c) != Character.OTHER_SYMBOL) {
						sb.append(c);
					}
				}
				return sb.length() == end - start ? null : sb.toString();
			}
		};
		setFilters(filters);
	}
}
