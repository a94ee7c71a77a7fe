/*
 * Groups a View, its position and a Button into one object; the constructor sets all three, and
 * each has a plain getter and setter.
 */
package com.ixdario.cn.mode;

import android.view.View;
import android.widget.Button;

public class SelectDetailsOrder {
	private View view;
	private int postion;
	private Button button;
	/**
	 * Stores the references as passed, with no copy and no null check.
	 */
	public SelectDetailsOrder(View view, int postion,Button button) {
		super();
		this.view = view;
		this.postion = postion;
		this.button=button;
	}
	public View getView() {
		return view;
	}
	public void setView(View view) {
		this.view = view;
	}
	public int getPostion() {
		return postion;
	}
	public void setPostion(int postion) {
		this.postion = postion;
	}
	public Button getButton() {
		return button;
	}
	public void setButton(Button button) {
		this.button = button;
	}
	

}
