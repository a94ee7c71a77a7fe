package com.ixdario.cn.ui.libary;

/**
 * Interface for a custom ViewFlow page indicator to implement.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	
	/**
	 * Gives the indicator the ViewFlow whose pages it tracks.
	 */
	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);
	
	public void onChanged(int position);
	
	

}
