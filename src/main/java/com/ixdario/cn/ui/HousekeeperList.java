/*
 * Shows a full-width dialog listing housekeepers through HousekeeperAdpter and hands the choice
 * back through KeeperListening. showHousekeeperList works as a toggle: called while the dialog is
 * showing it only dismisses it, otherwise it builds a new dialog, view and adapter. Confirm and
 * the adapter's changeData report getList(), the random button triggers changeRandom, and a tap
 * above the poplayout area reports getBackList(); each path dismisses the dialog.
 * housekeeperAdpter and popupWindow are set only in showHousekeeperList, so the click and callback
 * methods rely on it having run first.
 */
package com.ixdario.cn.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.adpter.HousekeeperAdpter;
import com.ixdario.cn.mode.KeeperUsable;
import com.ixdario.cn.tool.Tools;

import java.util.HashMap;

/**
 * 选择家政员
 */
public class HousekeeperList implements View.OnClickListener, HousekeeperAdpter.HouseKeepAdpterInterface {
    private Context context;
    private LayoutInflater layoutInflater;
    private View popview;
    private HousekeeperAdpter housekeeperAdpter;
    private TextView houserkeep_time;
    private Button btn_random, btn_confrim;
    private ListView listview;
    private KeeperListening keeperListening;
    private Dialog popupWindow;

    public HousekeeperList(Context context, KeeperListening keeperListening) {
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.keeperListening = keeperListening;
    }

    /**
     * @param keepernum 家政员个数
     */
    public void showHousekeeperList(View view, int keepernum, HashMap<String, KeeperUsable> selectcount, final KeeperUsable[] list, String time) {
        // A second call while open closes the dialog and ignores the new arguments.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow = new Dialog(context,
                    R.style.MyDialog);
            // getView must run before the adapter and time text are set below, because it assigns
            // listview and houserkeep_time.
            popupWindow.setContentView(getView());
            popupWindow.getWindow().setWindowAnimations(R.style.mystyle);
            popupWindow.show();
            WindowManager.LayoutParams lp = popupWindow.getWindow()
                    .getAttributes();
            // The width is set after show() so the dialog spans the full screen width.
            lp.width = Tools.getScreenWidth();
            popupWindow.getWindow().setAttributes(lp);
            // Passing this lets the adapter call changeData when a choice is made inside the list.
            housekeeperAdpter = new HousekeeperAdpter(keepernum, selectcount, context, list, this);
            listview.setAdapter(housekeeperAdpter);
            houserkeep_time.setText(time);
            popview.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touches on popview whose y lies above the top of poplayout count as taps
                    // outside the panel.
                    int height = popview.findViewById(R.id.poplayout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            if (keeperListening != null) {
                                Log.d("sys", "--------------");
                                keeperListening
                                        .changeListening(housekeeperAdpter.getBackList());
                            }
                            popupWindow.dismiss();
                        }
                    }
                    // Returning true consumes every touch, including ACTION_DOWN, which is needed
                    // for the ACTION_UP to reach this listener.
                    return true;
                }
            });
        }
    }

    /**
     * 初始化View
     */
    private View getView() {
        popview = layoutInflater.inflate(R.layout.pop_housekeeper, null);
        btn_random = (Button) popview.findViewById(R.id.btn_random);
        btn_confrim = (Button) popview.findViewById(R.id.btn_confrim_housekeeper);
        btn_confrim.setOnClickListener(this);
        btn_random.setOnClickListener(this);
        listview = (ListView) popview.findViewById(R.id.listview_housekeeper);
        houserkeep_time = (TextView) popview.findViewById(R.id.houserkeep_time);
        return popview;
    }

    @Override
    public void onClick(View view) {
        if (view == btn_confrim) {
            if (keeperListening != null) {
                keeperListening.changeListening(housekeeperAdpter.getList());
            }
        } else if (view == btn_random) {
            if (keeperListening != null) {
                keeperListening.changeRandom();
            }
        }
        // Runs for either button, so every click closes the dialog after the listener is notified.
        popupWindow.dismiss();
    }

    @Override
    public void changeData() {
        if (keeperListening != null) {
            keeperListening.changeListening(housekeeperAdpter.getList());
        }
        popupWindow.dismiss();
    }

    public interface KeeperListening {
        /**
         * 监听选中的家政员
         *
         * @param selected 选中的家政员
         */
        void changeListening(HashMap<String,KeeperUsable> selected);


        /**
         * 随机分配监听
         */
        void changeRandom();
    }
}
