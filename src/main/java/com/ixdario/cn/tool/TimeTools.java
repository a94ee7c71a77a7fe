/*
 * Process-wide countdown held by one shared instance. setTime stores the seconds and restarts a
 * Handler loop that decrements time once per second until it reaches zero. Clearing pending
 * callbacks first keeps a single loop running, and getTime reads the seconds left.
 */
package com.ixdario.cn.tool;

import android.os.Handler;

public class TimeTools {
	
	private int time;
	private static TimeTools _timeTools;
	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
		statrTimer();
	}

	private Handler handler = null;

	public synchronized static TimeTools getInstace() {
		if (_timeTools == null) {
			_timeTools = new TimeTools();
		}
		return _timeTools;
	}

	public void statrTimer() {
		if (handler == null) {
			handler = new Handler();
		}
		handler.removeCallbacksAndMessages(null);
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (time <= 0) {
					time = 0;
					handler.removeCallbacks(this);
				} else {
					time--;
					handler.postDelayed(this, 1000);
				}

			}
		});
	}
	
	public void stopTimer(){
		
	}

}
