// Stand-in for the com.hr.nipurem.softinput keyboard library (not served by any registry): only the
// members this app calls. Holds a board whose keys type into the focused EditText of the list
// (the first one when none has focus) instead of the system soft keyboard.
package com.hr.nipurem.softinput;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public class AutoPopLayout extends LinearLayout {
    private List<EditText> editTexts;
    private OnClickListener dissDialog;

    public AutoPopLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AutoPopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** 这些输入框不弹系统键盘 */
    public void hideSoftInputMethod(List<EditText> editTexts, WeakReference<Activity> activity) {
        this.editTexts = editTexts;
        for (EditText editText : editTexts) {
            editText.setShowSoftInputOnFocus(false);
        }
        Activity a = activity.get();
        if (a != null) {
            InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(a.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public void initSoftInputBoard(BaseInputBoard board, boolean showDecimal) {
        board.attach(this, showDecimal);
        addView(board, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDissDialog(OnClickListener dissDialog) {
        this.dissDialog = dissDialog;
    }

    private EditText target() {
        for (EditText editText : editTexts) {
            if (editText.isFocused()) {
                return editText;
            }
        }
        return editTexts.get(0);
    }

    // 在光标处输入，有选中时替换选中的文字
    void type(String key) {
        EditText editText = target();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), key);
    }

    void delete() {
        EditText editText = target();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        if (start != end) {
            editText.getText().delete(Math.min(start, end), Math.max(start, end));
        } else if (end > 0) {
            editText.getText().delete(end - 1, end);
        }
    }

    void close(View key) {
        if (dissDialog != null) {
            dissDialog.onClick(key);
        }
    }
}
