/*
 * Counts down a remaining time once per second on a main-thread Handler, writing minutes and
 * seconds into a TextView. When the count reaches zero it shows a non-cancelable dialog whose
 * confirm button dismisses it and then calls the OverTime callback if one is set. The first
 * constructor computes the remaining seconds and starts ticking at once. The second only stores a
 * callback and context, so textView and handler stay null and run() must not be posted from it.
 * Callers stop the ticking with ondestroy().
 */
package com.ixdario.cn.tool;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.log.LogTools;

public class DialogTimer implements Runnable {
    private long second;
    private TextView textView;
    private Handler handler = null;
    private long curreTime;
    private OverTime overTime;

    public DialogTimer(TextView textView, long curretime, long submitTimer,
                       Context context, long low) {
        long overTime = low * 60;
        this.curreTime = curretime;
        LogTools.v("curreTime==" + curretime);
        LogTools.v("submitTime==" + submitTimer);
        LogTools.v("overTime==" + overTime);

        // Elapsed whole seconds since submission, rounded down. Example: low = 15 gives overTime
        // 900; 120500 ms elapsed gives 120, so 780 seconds remain. If more than 900 seconds had
        // elapsed, the count starts at 0 and the first run() shows the dialog.
        second = (curretime - submitTimer) / 1000;
        if (second > overTime) {
            second = 0;
        } else {
            second = overTime - second;
        }
        this.textView = textView;
        handler = new Handler();
        this.context = context;
        handler.post(this);
    }

    public DialogTimer(OverTime overTime, Context context) {
        this.overTime = overTime;
        this.context = context;

    }

    public long getCurreTime() {
        return curreTime;
    }

    public void setOverTime(OverTime overTime) {
        this.overTime = overTime;
    }

    @Override
    public void run() {
        if (second == 0) {
            textView.setText("支付剩余时间：0秒");
            showDialog();
        } else {
            int min = (int) (second / 60);
            int sec = (int) (second % 60);
            if (min != 0) {
                textView.setText("支付剩余时间：" + min + "分" + sec + "秒");
            } else {
                textView.setText("支付剩余时间：" + sec + "秒");
            }
            // curreTime moves forward in step with the count, so getCurreTime() returns the start
            // time plus one second per tick shown.
            curreTime += 1000;
            second--;
            handler.postDelayed(this, 1000);
        }
    }

    public void ondestroy() {
        handler.removeCallbacks(this);
    }

    Dialog dialog;
    Context context;

    public void showDialog() {

        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_time_diaog);
        Button button = (Button) dialog.findViewById(R.id.alter_time_cofrim);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                if (overTime != null) {
                    overTime.overTime();
                }
            }
        });
        show();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();

        }
    }

    public interface OverTime {
        public void overTime();
    }


}
