// Stand-in for the com.hr.nipurem.softinput keyboard library (not served by any registry): only the
// members this app calls. A board is a view of keys that type through its AutoPopLayout.
package com.hr.nipurem.softinput;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class BaseInputBoard extends LinearLayout {
    protected AutoPopLayout popLayout;

    public BaseInputBoard(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** 建立按键；showDecimal 为 false 时不显示小数点键 */
    protected abstract void initKeys(boolean showDecimal);

    void attach(AutoPopLayout popLayout, boolean showDecimal) {
        this.popLayout = popLayout;
        removeAllViews();
        initKeys(showDecimal);
    }
}
