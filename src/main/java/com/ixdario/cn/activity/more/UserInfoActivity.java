/*
 * Shows and edits a user's profile (name field, phone, photo and a wrapped set of label chips),
 * seeded from the "userMessage" Serializable extra. Tapping the photo row scans MediaStore on a
 * worker thread and posts 0x110 to the handler, which opens PhotoActivity for result 200. The
 * picked path is shown and then uploaded. The add chip opens AlterLableActivity for result 100,
 * and its "lableGroup" list rebuilds the chips. The name is saved through complete_push, shown
 * only while the visible window frame is shorter than the screen, and the server reply reaches
 * callBack, which branches on the request URL.
 */
package com.ixdario.cn.activity.more;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.userphoto.PhotoActivity;
import com.ixdario.cn.config.ConfigManager;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.UserMessage;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.v4.LimitEditText;
import com.ixdario.cn.util.CallBackResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CallBackResultListener so it can be passed to HttpRequest.alterUser. Its callBack
 * handles the replies routed to it, and its jsonToBean returns null.
 */
public class UserInfoActivity extends BaseActivity implements OnClickListener,
        CallBackResultListener {
    private ImageView ivUserPhoto;
    private TextView tvServerPhoneNum;
    private LinearLayout usercharacterView;
    /**
     * Matched in onActivityResult against the photo picker's result; the label editor uses the
     * literal 100 instead.
     */
    private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
    private LinearLayout userPhotoLayout;
    private Context mcontext = UserInfoActivity.this;
    /**
     * Filled by the scan thread in serchPhoto, cleared at the start of each scan, and handed to
     * PhotoActivity as the "path" extra.
     */
    private ArrayList<String> filePath = new ArrayList<String>();
    /**
     * Set either by the picker result or by the "user/center/detail" reply, then passed along to
     * saveUserInfo.
     */
    private String userPhotoPath;
    private TextView title;
    private Button button, buttonBack;
    private LimitEditText et_name;
    private ScrollView newuser_scro;
    private TextView complete_push;
    /**
     * Written by the layout listener that getkeyboardHeight registers, after conversion through
     * Tools.PixTodip.
     */
    int keyboardHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: updateTitle and initview fill the view and configManager fields that
        // the listeners and the saveName call below dereference.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo);
        updateTitle();
        initview();
        initListener();
        buttonBack.setOnClickListener(this);
        userPhotoLayout.setOnClickListener(this);
        // The launching intent supplies the profile. Only realname and head_path are null-checked
        // before use.
        UserMessage userMessage = (UserMessage) getIntent().getSerializableExtra("userMessage");
        String realname = userMessage.getRealname();
        if (realname != null) {
            et_name.setText(realname);
            configManager.saveName(realname);
            // Puts the cursor after the last character so typing appends to the stored name.
            et_name.setSelection(realname.length());
        }
        tvServerPhoneNum.setText(userMessage.phone);
        // A null head_path falls back to the bundled default head drawable.
        if (userMessage.head_path != null) {
            Glide.with(this).load(userMessage.head_path).into(ivUserPhoto);
        } else {
            Glide.with(this).load(R.drawable.icon_head_2x).into(ivUserPhoto);
        }
        setUsercharacter(userMessage.taskselecteds);
    }

    private void initview() {
        configManager = new ConfigManager(mcontext);
        ivUserPhoto = (ImageView) findViewById(R.id.ivUserPhoto);
        et_name = (LimitEditText) findViewById(R.id.et_name);
        tvServerPhoneNum = (TextView) findViewById(R.id.tvServerPhoneNum);
        usercharacterView = (LinearLayout) findViewById(R.id.ll_labelContent);
        userPhotoLayout = (LinearLayout) findViewById(R.id.userPhoto);
        newuser_scro = (ScrollView) findViewById(R.id.newuser_scro);
        complete_push = (TextView) findViewById(R.id.complete_push);
    }

    private void updateTitle() {
        title = (TextView) findViewById(R.id.include_title_tv);
        title.setText("个人信息");
        button = (Button) findViewById(R.id.btn_more);
        button.setVisibility(View.INVISIBLE);
        buttonBack = (Button) findViewById(R.id.btn_back);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // The photo row starts the gallery scan, and the back button goes to Bakc; any other view
        // is ignored.
        if (v.getId() == R.id.userPhoto) {
            serchPhoto();
        } else if (v == buttonBack) {
            Bakc();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are dropped, so neither the photo nor the labels change.
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE) {
                // PhotoActivity returns the chosen file path under "mypicture"; a null path skips
                // both the preview and the upload.
                userPhotoPath = data.getStringExtra("mypicture");
                if (userPhotoPath != null) {
                    // The preview is updated before the upload starts, so the new image shows even
                    // if the upload fails.
                    Glide.with(this).load(userPhotoPath).into(ivUserPhoto);
                    customProgressBar.show("保存头像中");
                    // This listener is separate from the activity's own callBack. jsonToBean
                    // closes the progress bar on code 100 and returns the raw JSON, which callBack
                    // then reads back from object.bean as a String.
                    HttpRequest.updateUserInfoAndUploadphoto(userPhotoPath, this, new CallBackResultListener() {
                        @Override
                        public Object jsonToBean(String url, String json) {
                            try {
                                JSONObject root = new JSONObject(json);
                                int code = root.optInt("code");
                                if (code == 100) {
                                    customProgressBar.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return json;
                        }

                        @Override
                        public void callBackError(MessageData obData) {
                            customProgressBar.dismiss();
                        }

                        @Override
                        public void callBack(MessageData object) {
                            customProgressBar.dismiss();
                            try {
                                JSONObject root = new JSONObject((String) object.bean);
                                int code = root.optInt("code");
                                // Any code other than 100 shows the server's "message" text as a
                                // toast.
                                if (code != 100) {
                                    ToastUtil.ToastShow(UserInfoActivity.this, root
                                            .optString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else if (requestCode == 100) {
                ArrayList<String> list = data.getStringArrayListExtra("lableGroup");
                setUsercharacter(list);
            }
        }
    }

    /**
     * Shared handler for requests that pass this activity as listener. A code of 100 is treated as
     * success, and the URL substring picks the branch.
     */
    @Override
    public void callBack(MessageData object) {
        customProgressBar.dismiss();
        try {
            JSONObject root = new JSONObject(object.data);
            int code = root.optInt("code");
            if (code == 100) {
                if (object.url.contains("user/center/detail")) {
                    JSONObject user = root.optJSONObject("value");
                    userPhotoPath = user.optString("head_path");
                    et_name.setText(user.optString("realname"));
                    if (userPhotoPath != null) {
                        Glide.with(this).load(userPhotoPath).into(ivUserPhoto);
                    }
                } else if (object.url.contains("user/center/updaterealname")) {
                    // The trimmed name is stored locally only after the server accepts the rename,
                    // then Bakc runs.
                    configManager.saveName(et_name.getText().toString().trim());
                    Bakc();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object jsonToBean(String url, String json) {
        return null;
    }

    private void serchPhoto() {
        // Clearing first keeps paths from an earlier scan from being offered twice.
        filePath.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Newest images come first, ordered by DATE_ADDED descending.
                String sort = MediaStore.Images.Media.DATE_ADDED + " desc";
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png", "image/jpg"}, sort);
                while (mCursor.moveToNext()) {
                    // The DATA column holds the file path; null paths and those rejected by
                    // filterSysytem are left out.
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    Log.v("photo_scan", "path==" + path);
                    if (path != null && !filterSysytem(path)) {
                        filePath.add(path);
                    }
                }
                mCursor.close();
                // The result goes through the handler so that skipPhoto, which starts an activity,
                // runs on the thread that created the handler rather than on this worker.
                Message msg = Message.obtain();
                msg.what = 0x110;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Returns true for paths under "/system" or "/data", which are excluded from the picker. For
     * example "/data/x.jpg" is dropped and "/storage/emulated/0/DCIM/a.jpg" is kept.
     */
    private boolean filterSysytem(String path) {
        if (path.startsWith("/system") || path.startsWith("/data")) {
            return true;
        } else {
            return false;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x110) {
                skipPhoto();
            }
        }
    };

    /**
     * Opens PhotoActivity with the scanned paths, using the down-enter animation and no exit
     * animation.
     */
    protected void skipPhoto() {
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.putStringArrayListExtra("path", filePath);
        startActivityForResult(intent, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
        this.overridePendingTransition(R.anim.anim_down_enter, 0);
    }

    /**
     * Lays chips into rows without measuring views. Each chip's width is estimated as text bounds
     * + 2×dipToPixel(13) padding + dipToPixel(10) left margin. When the running total passes
     * maxWidth, a new horizontal row starts and the total restarts at that chip. For example, with
     * maxWidth 1000 and estimates 400, 400 and 300, the totals are 400, 800 and then 1100, so the
     * third chip opens row two with a total of 300. message must be non-null; an empty list gives
     * one row holding only the add chip.
     */
    private void setUsercharacter(List<String> message) {
        usercharacterView.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels and are shared by every row layout.
        lp.setMargins(15, 7, 15, 0);
        int maxWidth = Tools.getScreenWidth() - (Tools.dipToPixel(15) * 2);
        int width = 0;
        LinearLayout layout = new LinearLayout(mcontext);
        layout.setLayoutParams(lp);
        usercharacterView.addView(layout);
        int lastWidth = 0;
        for (int i = 0; i < message.size(); i++) {
            String str = message.get(i);
            TextView textView = getLable(str);
            Rect rect = new Rect();
            textView.getPaint().getTextBounds(str, 0, str.length(), rect);
            int tvWidth = rect.width() + Tools.dipToPixel(13) * 2 + Tools.dipToPixel(10);
            width += tvWidth;
            if (width > maxWidth) {
                layout = new LinearLayout(mcontext);
                layout.setLayoutParams(lp);
                usercharacterView.addView(layout);
                width = tvWidth;
            }
            layout.addView(textView);
            lastWidth = width;
        }
        TextView textViewAdd = new TextView(this);
        LinearLayout.LayoutParams addLayout = new LinearLayout.LayoutParams(Tools.dipToPixel(70),
                Tools.dipToPixel(24));
        addLayout.leftMargin = Tools.dipToPixel(10);
        addLayout.bottomMargin = Tools.dipToPixel(5);
        textViewAdd.setLayoutParams(addLayout);
        // The add chip needs its 70 dp width plus 10 dp left margin, hence the 80. If that
        // overflows, it moves to a new row of its own.
        lastWidth += Tools.dipToPixel(80);
        textViewAdd.setBackgroundResource(R.drawable.addusercharacter);
        if (lastWidth > maxWidth) {
            layout = new LinearLayout(mcontext);
            layout.setLayoutParams(lp);
            usercharacterView.addView(layout);
        }
        layout.addView(textViewAdd);
        textViewAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, AlterLableActivity.class);
                startActivityForResult(intent, 100);
                pushAnimation();
            }
        });
    }

    /**
     * The 13 dp side padding and 10 dp left margin here must match the width estimate in
     * setUsercharacter, or rows will wrap at the wrong point.
     */
    private TextView getLable(String content) {
        TextView tv = new TextView(this);
        tv.setText(content);
        tv.setTextSize(11);
        tv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                Tools.dipToPixel(24));
        lp.leftMargin = Tools.dipToPixel(10);
        lp.bottomMargin = Tools.dipToPixel(10);
        tv.setLayoutParams(lp);
        tv.setPadding(Tools.dipToPixel(13), 0, Tools.dipToPixel(13), 0);
        tv.setTextColor(Color.parseColor("#555555"));
        tv.setBackgroundResource(R.drawable.usercharacter_shape);
        return tv;
    }

    private void initListener() {
        et_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit scrolls the form back to the top.
                newuser_scro.fullScroll(newuser_scro.FOCUS_UP);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                openkeyboard();
            }
        });

        // The keyboard counts as shown when the visible frame's bottom is above
        // Tools.getScreenHeight(). Any positive difference reveals complete_push; zero or less
        // hides it.
        et_name.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                int screenHeight = Tools
                        .getScreenHeight();
                int heightDifference = screenHeight - r.bottom;
                if (heightDifference > 0) {
                    complete_push.setVisibility(View.VISIBLE);
                } else {
                    complete_push.setVisibility(View.GONE);
                }
            }
        });

        complete_push.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The name is trimmed before validation, so leading and trailing spaces never
                // cause a rejection.
                String userName = et_name.getText().toString().trim();
                closeKeyboard();
                if (intputName(userName)) {
                    customProgressBar.show("正在修改...");
                    // The reply arrives in callBack under "user/center/updaterealname".
                    saveUserInfo(userPhotoPath, userName);
                } else {
                    ToastUtil.ToastShow(UserInfoActivity.this, "只能输入数字和字母和汉字");
                }

            }
        });
    }

    /**
     * Matches only ASCII letters, digits and CJK ideographs U+4E00 to U+9FA5, with zero or more
     * allowed. So "" and "Li雷3" pass, while "a b" fails because of the space.
     */
    public boolean intputName(String name) {
        String eL = "[a-zA-Z0-9\u4E00-\u9FA5]*";// 只能输入数字和字符汉字
        Pattern p = Pattern.compile(eL);
        Matcher m = p.matcher(name);
        return m.matches();
    }

    public int getkeyboardHeight() {

        // Each call registers one more listener. The value returned is whatever earlier layout
        // passes stored, because this listener only updates keyboardHeight on later passes.
        et_name.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                int screenHeight = Tools
                        .getScreenHeight();
                int heightDifference = screenHeight - r.bottom;
                keyboardHeight = Tools.PixTodip(heightDifference);
            }
        });
        return keyboardHeight;
    }

    public void closeKeyboard() {
        Tools.closeKeyBoard(this);
    }

    public void openkeyboard() {
        Tools.showKeyBoard(et_name, this);
    }

    /**
     * Only "realname" goes into the request map. The activity is passed twice, and the reply comes
     * back to its callBack.
     */
    public void saveUserInfo(String userPhotoPath, String real_name) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("realname", real_name);
        HttpRequest.alterUser(this, this, hashMap);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open keyboard and otherwise calls Bakc. For every key, including
        // back, the method returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Tools.isKeyBoard(this)) {
                closeKeyboard();
            } else {
                Bakc();
            }
        }
        return false;
    }
}
