// Stand-in for the com.hr.nipurem.softinput keyboard library (not served by any registry): only the
// members this app calls. A number pad built in code: digits, ".", delete and a close key.
package com.hr.nipurem.softinput;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class SoftInputBoard extends BaseInputBoard {
    private static final String DELETE = "删除";
    private static final String CLOSE = "完成";
    private static final String[][] KEYS = {
            {"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {".", "0", DELETE}, {CLOSE}};

    public SoftInputBoard(Context context) {
        super(context);
    }

    @Override
    protected void initKeys(boolean showDecimal) {
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(getContext());
            for (final String key : row) {
                Button button = new Button(getContext());
                button.setText(key);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (key.equals(CLOSE)) {
                            popLayout.close(v);
                        } else if (key.equals(DELETE)) {
                            popLayout.delete();
                        } else {
                            popLayout.type(key);
                        }
                    }
                });
                if (key.equals(".") && !showDecimal) {
                    button.setVisibility(INVISIBLE);
                }
                line.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
