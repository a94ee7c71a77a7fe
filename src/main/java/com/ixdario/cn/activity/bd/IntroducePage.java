/*
 * Declares an activity subclass holding view references (pager, buttons, title, layouts), three
 * string fields, a category id and a hide flag; no field is assigned or read within this class
 * body.
 */
package com.ixdario.cn.activity.bd;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.activity.BaseActivity;

public class IntroducePage extends BaseActivity
{

	public ViewPager viewPager;
	private Button btn_back;
	private String from;
	private TextView title;
	private RelativeLayout relayout_back, relayout_more;
	public Button btn_more;
	private Button checkbox;
	private LinearLayout layout;
	private boolean hide;

	private String message;

	public String categoryid;
	private Button btn_confrim;

}
