/*
 * Builds a CustomDialog from one or two button labels. The number of listeners passed, not the
 * number of labels, decides whether the second button appears.
 */
package com.ixdario.cn.ui;

import android.content.Context;
import android.view.View;

public class DownDialog extends CustomDialog {

	public DownDialog(String content, String btnOne, String btnTwo,
			Context context, View.OnClickListener... onClickListeners) {
		super(context, content, new String[] { btnOne, btnTwo },
				onClickListeners);
	}

	public DownDialog(String content, String btnOne, Context context,
			View.OnClickListener... onClickListeners) {
		super(context, content, new String[] { btnOne }, onClickListeners);
	}

}
