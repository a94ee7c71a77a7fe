/*
 * Runs a phone-number login screen: the user types an 11-digit number and a 4-character image
 * captcha, asks for a code by SMS or voice, then submits that code to log in. Text watchers decide
 * which buttons are enabled. Every tap goes through one onClick that calls HttpRequest with this
 * activity as the callback, and callBack sorts each server reply by matching its URL path. A
 * successful SMS request starts a one-second countdown on the shared handler and flips the
 * ViewFlipper to the code page, while a successful login saves the user and routes on to the
 * screen named by the "class" extra read in getPush.
 */
package com.ixdario.cn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.appreciation.ComfrimOrderActivity;
import com.ixdario.cn.activity.frgment.FavorableActivity;
import com.ixdario.cn.activity.lighthousekeeper.Historyorder;
import com.ixdario.cn.activity.lighthousekeeper.LightKeeperActivity;
import com.ixdario.cn.activity.money.BalanceDetailActivity;
import com.ixdario.cn.activity.more.FeedbackActivity;
import com.ixdario.cn.activity.more.UserInfoActivity;
import com.ixdario.cn.activity.play.vip.PlayVipActivity;
import com.ixdario.cn.activity.sericeexplain.ServiceIntroduce;
import com.ixdario.cn.activity.server4h.Immediate4HActivity;
import com.ixdario.cn.activity.userCouponsvo.UserCouponsVoActivity;
import com.ixdario.cn.activity.webview.BrowserActivity;
import com.ixdario.cn.http.HttpManager;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.mode.VipMessage;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.v4.MyVideoView;
import com.ixdario.cn.util.CallBackListener;
import com.ixdario.cn.util.FileUtil;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements Runnable so the activity itself is the countdown tick posted to handler, and
 * CallBackListener so HttpRequest replies come back to callBack or callBackError.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, CallBackListener, Runnable {

    private EditText phonenumber, sms, edit_img;
    private Button confrim, btn_sms, btn_sms2;
    public Button btn_clear;
    private LinearLayout layout_clear;
    private TextView sound, change_phone;
    private Handler handler;
    /**
     * Seconds left before btn_sms may be re-enabled. callBack sets it to 60 on a successful code
     * request, run counts it down, and the phone watcher leaves btn_sms alone while it is above
     * zero.
     */
    int countdown = 0;
    private ImageView img_code;
    private RelativeLayout rl_login_close;
    private Bitmap bitmap;
    /**
     * Value of the "class" extra; skipActivity compares it against fixed names to pick where to go
     * after login.
     */
    String ClassName;
    /**
     * Extras kept only to be forwarded to the next screen by skipActivity.
     */
    private String message, id, url;
    /**
     * Time in milliseconds of the last successful voice-code request. It starts at 0, so the first
     * request always passes the throttle check.
     */
    private long lastSound;
    private ImageView login_close;
    private MyVideoView videoview;
    /**
     * android.resource URI for the background video; loadVideoView plays it and the completion
     * listener reloads it.
     */
    private String videoUrl = "android.resource://" + Tools.getPackageName()
            + "/2131099648";
    private ViewFlipper myViewFlipper;
    private int type;
    // 语音验证码的重发间隔(秒)
    private int SOUNDVISBLE = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // initCode runs first so edit_img exists before initView attaches watchers that read it.
        initCode();
        initVideo();
        initView();
        getPush();
        myViewFlipper = (ViewFlipper) this.findViewById(R.id.viewflipper);
        // Acts like a tap on the captcha image, so the first captcha loads as soon as the screen
        // opens.
        onClick(img_code);
    }

    private void initVideo() {
        videoview = (MyVideoView) findViewById(R.id.login_video);
        loadVideoView(videoUrl);
    }

    private void initCode() {
        edit_img = (EditText) findViewById(R.id.edit_img);
        img_code = (ImageView) findViewById(R.id.img_code);
        img_code.setOnClickListener(this);
    }

    private void toast() {
        ToastUtil.ToastShowBOTTOM(LoginActivity.this, "语音验证码已发送");
    }

    private void initView() {
        sound = (TextView) findViewById(R.id.sound);
        sound.setOnClickListener(this);
        phonenumber = (EditText) findViewById(R.id.edit_phonenumber);
        sms = (EditText) findViewById(R.id.edit_sms);
        // Recomputes three controls on every edit of the number: the clear button, btn_sms, and
        // the confirm and btn_sms2 buttons.
        phonenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button and its larger tap area show only while the field has text.
                if (s.length() == 0) {
                    btn_clear.setVisibility(View.INVISIBLE);
                    layout_clear.setVisibility(View.INVISIBLE);
                } else {
                    btn_clear.setVisibility(View.VISIBLE);
                    layout_clear.setVisibility(View.VISIBLE);
                }
                // btn_sms is enabled only at exactly 11 characters with no countdown running. When
                // a countdown is active and the number is complete, the button is left for run to
                // manage.
                if (s != null && s.length() == 11) {
                    if (countdown <= 0) {
                        setEnabled(true);
                        btn_sms.setTextColor(Color.parseColor("#ff6d00"));
                    }
                } else {
                    setEnabled(false);
                    btn_sms.setTextColor(Color.parseColor("#aaaaaa"));
                }
                // Confirm needs a complete number and a non-empty SMS code; the sms watcher
                // applies the same rule, so either field can be filled last.
                if (s.length() == 11 && sms.getText().length() > 0) {
                    getSMSBtnShowEnabled(confrim);
                } else {
                    getSMSBtnShowUnEnabled(confrim);
                }
                // btn_sms2 needs 11 digits plus a 4-character captcha. For example, typing the
                // 11th digit after entering "ab12" enables it.
                if (s.length() == 11 && edit_img.getText().length() == 4) {
                    getSMSBtnShowEnabled(btn_sms2);
                } else {
                    getSMSBtnShowUnEnabled(btn_sms2);
                }
            }
        });
        sms.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0 && phonenumber.getText().length() == 11) {
                    getSMSBtnShowEnabled(confrim);
                } else {
                    getSMSBtnShowUnEnabled(confrim);
                }
            }
        });
        // Mirror of the btn_sms2 rule from the captcha side; a 3- or 5-character captcha keeps the
        // button disabled.
        edit_img.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 4 && phonenumber.getText().length() == 11) {
                    getSMSBtnShowEnabled(btn_sms2);
                } else {
                    getSMSBtnShowUnEnabled(btn_sms2);
                }
            }
        });
        // The hint is cleared while the field has focus and restored when focus leaves.
        phonenumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText) v).setHint("");
                } else {
                    ((EditText) v).setHint("请输入手机号");
                }

            }
        });
        sms.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText) v).setHint("");
                } else {
                    ((EditText) v).setHint("短信验证码");
                }

            }
        });
        confrim = (Button) findViewById(R.id.btn_confrim);
        confrim.setOnClickListener(this);

        btn_sms = (Button) findViewById(R.id.btn_sms);
        btn_sms.setOnClickListener(this);

        // btn_sms starts disabled until the phone watcher sees 11 characters.
        setEnabled(false);
        // Created on the main thread in onCreate, so run, which is posted here, can update views.
        handler = new Handler();
        btn_clear = (Button) findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(this);
        layout_clear = (LinearLayout) findViewById(R.id.layout_clear);
        layout_clear.setOnClickListener(this);
        btn_sms2 = (Button) findViewById(R.id.sms);
        btn_sms2.setOnClickListener(this);
        change_phone = (TextView) findViewById(R.id.change_phone);
        change_phone.setOnClickListener(this);
        login_close = (ImageView) findViewById(R.id.login_close);
        login_close.setOnClickListener(this);
        rl_login_close = (RelativeLayout) findViewById(R.id.rl_login_close);
        rl_login_close.setOnClickListener(this);
    }

    private void getPush() {
        Intent intent = getIntent();
        ClassName = intent.getStringExtra("class");
        message = intent.getStringExtra("title");
        id = intent.getStringExtra("id");
        url = intent.getStringExtra("url");
        // displayType defaults to 1 when the extra is absent.
        type = intent.getIntExtra("displayType", 1);
    }


    @Override
    public void onClick(View v) {
        // Each branch is chosen by comparing the view by identity against the stored widgets.
        if (v == btn_sms) {// 发送验证码
            sendRequestSMS2();
        } else if (v == confrim) {// 确认登录
            sendRequstData();
        } else if (v == btn_clear || v == layout_clear) {// 手机号删除
            phonenumber.setText("");
        } else if (v == sound) {// 语音验证码
            // Throttle example: if lastSound was 5 seconds ago, 5000 < 10000, so only the toast is
            // shown and no request is sent.
            if (System.currentTimeMillis() - lastSound >= SOUNDVISBLE * 1000) {
                sendVoicecode();
            } else {
                toast();
            }

        } else if (v == img_code) {// 验证码
            String ulr = "http://api.example/user/login/v1/checkcode";
            // AsyncTask instances run only once, so each tap builds a new task to fetch a fresh
            // captcha.
            new myTastImage().execute(ulr);

        } else if (v == btn_sms2) {// 发送验证码--新
            sendRequestSMS();
        } else if (v == change_phone) {// 更改手机号
            // Reuses the clear branch. Emptying the number fires the phone watcher, which disables
            // the send and confirm buttons before the flipper slides back.
            onClick(btn_clear);
            edit_img.setText("");
            slideToUp();
        } else if (v == login_close || v == rl_login_close) {
            keyBack();
        }
    }

    /**
     * Checks run in order: number format, then SMS code, then captcha. Only the number and SMS
     * code are sent. The progress bar shown here is dismissed by callBack or callBackError.
     */
    private void sendRequstData() {
        String phone = phonenumber.getText().toString();
        if (phone.length() == 11 && Tools.isMobile(phone)) {
            if (sms.getText().length() == 0) {
                ToastUtil.ToastShow(this, "请输入正确的验证码");
                return;
            }
            if (TextUtils.isEmpty(edit_img.getText().toString())) {
                ToastUtil.ToastShowBOTTOM(LoginActivity.this, "请输入验证码");
                return;
            }
            customProgressBar.show("正在登录...");
            HttpRequest.Login(this, this, phone, sms.getText().toString());
        } else {
            ToastUtil.ToastShow(this, "请输入正确的手机号");
        }
    }

    /**
     * Sends the number together with the typed captcha. The success reply is recognised in
     * callBack by the "user/login/getcode" path.
     */
    private void sendRequestSMS() {
        String phone = phonenumber.getText().toString();
        if (phone.length() == 11 && Tools.isMobile(phone)) {
            if (TextUtils.isEmpty(edit_img.getText().toString())) {
                ToastUtil.ToastShowBOTTOM(LoginActivity.this, "请输入正确验证码");
                return;
            }
            customProgressBar.show("正在发送短信...");
            HttpRequest.SMS(this, this, phone, edit_img.getText().toString());
        } else {
            ToastUtil.ToastShowBOTTOM(LoginActivity.this, "请输入正确的手机号");
        }
    }

    /**
     * Same checks and request as sendRequestSMS; this is the one wired to btn_sms on the code
     * page.
     */
    private void sendRequestSMS2() {
        String phone = phonenumber.getText().toString();
        if (phone.length() == 11 && Tools.isMobile(phone)) {
            if (TextUtils.isEmpty(edit_img.getText().toString())) {
                ToastUtil.ToastShowBOTTOM(LoginActivity.this, "请输入正确验证码");
                return;
            }
            customProgressBar.show("正在发送短信...");
            HttpRequest.SMS(this, this, phone, edit_img.getText().toString());
        } else {
            ToastUtil.ToastShowBOTTOM(LoginActivity.this, "请输入正确的手机号");
        }
    }

    /**
     * Depends on countdown already being set (callBack sets 60). post runs the first tick right
     * away, then run reschedules itself each second, and the flipper moves to the code page.
     */
    private void SMSSucceed() {
        setEnabled(false);
        handler.post(this);
        btn_sms.setTextColor(Color.parseColor("#aaaaaa"));
        slideToNext();
    }

    /**
     * Progress is dismissed first so it closes whatever the reply holds. A code of 100 means
     * success and the URL substring picks the branch. Any other code shows the server's message,
     * and a parse failure shows a generic toast.
     */
    @Override
    public void callBack(MessageData object) {
        customProgressBar.dismiss();
        try {
            JSONObject root = new JSONObject(object.data);
            if (root.optInt("code") == 100) {
                if (object.url.contains("user/login/getcode")) {
                    ToastUtil.ToastShowBOTTOM(LoginActivity.this, "验证码已通过短信下发");
                    // Traced through run: the first tick shows "60 S" and decrements. The tick
                    // showing 50, about 10 seconds in, reveals the sound link, and the tick at 0
                    // re-enables btn_sms.
                    countdown = 60;
                    SMSSucceed();
                } else if (object.url.contains("user/login/validate")) {// 登录
                    ToastUtil.ToastShowBOTTOM(LoginActivity.this, "登录成功");
                    FileUtil.saveContent(System.currentTimeMillis() + "|login,");
                    JSONObject value = root.optJSONObject("value");
                    // User id, phone, device and name are stored in configManager before
                    // skipActivity leaves the screen.
                    configManager.saveUserId(value.optString("id"));
                    configManager.savephonenumber(value.optString("phone"));
                    configManager.saveDevice(Tools.getIMEI());
                    configManager.saveIMSI(Tools.getIMSI());
                    configManager.saveName(value.optString("realname"));
                    FileUtil.saveContent(System.currentTimeMillis() + "|login,");
                    configManager.setFirstAlter(true);
                    skipActivity();
                } else if (object.url.contains("user/login/voicecode")) {// 语音验证码
                    // The throttle window starts only after the server accepts a voice request, so
                    // failed attempts can be retried at once.
                    lastSound = System.currentTimeMillis();
                    ToastUtil.ToastShow(LoginActivity.this, "语音发送成功");
                } else if (object.url.contains("user/login/v1/checkcode")) {// 验证码
                    Picasso.with(this).load("").into(img_code);
                }
            } else {
                ToastUtil.ToastShowBOTTOM(LoginActivity.this, root.optString("message"));
            }
        } catch (Exception e) {
            ToastUtil.ToastShowBOTTOM(LoginActivity.this, "出现异常");
        }
    }

    /**
     * Maps ClassName to the next screen and forwards the extras it needs. Two names return a
     * result to the caller instead of starting anything, and an unknown name falls back to Bakc.
     * In every other case the target starts before this screen finishes.
     */
    private void skipActivity() {
        Intent intent = new Intent();
        if (ClassName.equals("ComfrimOrderActivity")) {
            intent.setClass(this, ComfrimOrderActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("title", message);
            intent.putExtra("allItem", getIntent().getSerializableExtra("allItem"));
            intent.putExtra("all", getIntent().getSerializableExtra("all"));
        } else if (ClassName.equals("UserCouponsVoActivity")) {
            intent.setClass(this, UserCouponsVoActivity.class);
            intent.putExtra("type", true);
        } else if (ClassName.equals("FavorableActivity")) {
            intent.setClass(this, FavorableActivity.class);
            intent.putExtra("title", message);
            intent.putExtra("id", id);
        } else if (ClassName.equals("Historyorder")) {
            intent.setClass(this, Historyorder.class);
        } else if (ClassName.equals("BrowserActivity")) {
            intent.setClass(this, BrowserActivity.class);
            intent.putExtra("title", message);
            intent.putExtra("url", url);
        } else if (ClassName.equals("Activity")) {
            // Result code 110 with an empty intent tells the caller that login succeeded.
            setResult(110, intent);
            finish();
            overridePendingTransition(0, R.anim.out_from_right);
            return;
        } else if (ClassName.equals("ServiceIntroduce")) {
            intent.setClass(this, ServiceIntroduce.class);
            // CLEAR_TOP together with SINGLE_TOP reuses an existing ServiceIntroduce in the task
            // and delivers the intent to it rather than stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("id", id);
            intent.putExtra("title", message);

            pushAnimationTop();
        } else if (ClassName.equals("UserInfoActivity")) {
            intent.setClass(this, UserInfoActivity.class);
        } else if (ClassName.equals("FeedbackActivity")) {
            intent.setClass(this, FeedbackActivity.class);
        } else if (ClassName.equals("OrderManagerFragment")) {
            // The launching intent is sent back as the result, so the caller gets its own extras
            // again.
            intent = getIntent();
            setResult(TabActivity.ORDERMANAGERRESULT, intent);
            finish();
            pushAnimation();
            return;
        } else if (ClassName.equals("PlayVipActivity")) {
            intent.setClass(this, PlayVipActivity.class);
            VipMessage vipMessage = (VipMessage) getIntent().getSerializableExtra("vip");
            intent.putExtra("vip", vipMessage);
            intent.putExtra("from", true);
        } else if (ClassName.equals("LightKeeperActivity")) {
            intent.setClass(this, LightKeeperActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // For this target the "title" extra is read as a flag: only the exact string "true"
            // adds single.
            if (message.equals("true")) {
                intent.putExtra("single", true);
            }
        } else if (ClassName.equals("RefundRecordActivity")) {
            intent.setClass(this, RefundRecordActivity.class);
        } else if (ClassName.equals("BalanceDetailActivity")) {
            intent.setClass(this, BalanceDetailActivity.class);
        } else if (ClassName.equals("Immediate4HActivity")) {
            intent.setClass(this, Immediate4HActivity.class);
        } else {
            Bakc();
            return;
        }
        startActivity(intent);
        finish();
        pushAnimation();

    }

    /**
     * Toggles only btn_sms; the other buttons are set through getSMSBtnShowEnabled and
     * getSMSBtnShowUnEnabled.
     */
    public void setEnabled(boolean flag) {
        btn_sms.setEnabled(flag);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void run() {
        // Countdown tick. At zero it restores the button and stops; otherwise it shows the
        // remaining seconds, decrements, and reposts itself one second later.
        if (countdown <= 0) {
            setEnabled(true);
            btn_sms.setText("获取验证码");
            btn_sms.setTextColor(Color.parseColor("#ff6d00"));
            // Removes any tick still queued so the loop cannot continue after reaching zero.
            handler.removeCallbacks(this);
        } else {
            btn_sms.setTextColor(getResources().getColor(R.color.tv_key));
            btn_sms.setText(countdown + " S");
            // The voice-code link appears once the countdown reaches 50 and stays visible
            // afterwards.
            if (countdown <= 50 && sound.getVisibility() == View.GONE) {
                sound.setVisibility(View.VISIBLE);
            }
            --countdown;
            handler.postDelayed(this, 1000);
        }
    }

    @Override
    public void callBackError(MessageData obData) {
        // The progress bar is dismissed on network failure too, so a failed request never leaves
        // it spinning.
        customProgressBar.dismiss();
        ToastUtil.ToastShowBOTTOM(LoginActivity.this, "网络连接异常");
    }

    private void sendVoicecode() {
        String phone = phonenumber.getText().toString();
        // Checks the number more loosely than the SMS path, which uses Tools.isMobile: 11
        // characters starting with "1" is enough here.
        if (phone.length() == 11 && phone.startsWith("1")) {
            if (TextUtils.isEmpty(edit_img.getText().toString())) {
                ToastUtil.ToastShowBOTTOM(LoginActivity.this, "请输入验证码");
                return;
            }
            customProgressBar.show("正在请求接口...");
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("phone", phonenumber.getText().toString());
            hashMap.put("code", edit_img.getText().toString());
            // Phone and captcha go as a map, and the reply is handled in callBack under
            // "user/login/voicecode".
            HttpRequest.voicecode(this, this, hashMap);
        } else {
            ToastUtil.ToastShowBOTTOM(LoginActivity.this, "请输入正确的手机号");
        }
    }

    /**
     * Plays the given URI. Looping is set once the player is prepared, and the completion listener
     * restarts playback from videoUrl rather than from path.
     */
    public void loadVideoView(String path) {
        Uri uri = Uri.parse(path);
        videoview.setVideoURI(uri);
        videoview.start();
        videoview
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        mp.setLooping(true);
                    }
                });
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Uri uri = Uri.parse(videoUrl);
                videoview.setVideoURI(uri);
                videoview.start();
            }
        });
    }

    /**
     * Only the visible page's control stays clickable: btn_sms2 is switched off on the code page
     * and change_phone switched on. slideToUp reverses both.
     */
    private void slideToNext() {

        myViewFlipper.setInAnimation(inFromRightAnimation());
        myViewFlipper.setOutAnimation(outToLeftAnimation());
        myViewFlipper.showNext();
        btn_sms2.setClickable(false);
        change_phone.setClickable(true);
    }

    /**
     * Both button helpers keep white text and differ only in the enabled state and the background
     * drawable.
     */
    private void getSMSBtnShowEnabled(Button btn) {
        btn.setEnabled(true);
        btn.setTextColor(Color.WHITE);
        btn.setBackgroundResource(R.drawable.button_login_selector);
    }

    private void getSMSBtnShowUnEnabled(Button btn) {
        btn.setEnabled(false);
        btn.setTextColor(Color.WHITE);
        btn.setBackgroundResource(R.drawable.login_btn_disabled);
    }

    private void slideToUp() {

        myViewFlipper.setInAnimation(inFromLeftAnimation());
        myViewFlipper.setOutAnimation(outToRightAnimation());
        myViewFlipper.showPrevious();
        btn_sms2.setClickable(true);
        change_phone.setClickable(false);
    }

    /**
     * Offsets are fractions of the parent's width: the view starts one full width to the right
     * (+1.0) and ends in place (0.0). It runs over 800 ms, speeding up.
     */
    protected Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(800);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Moves from in place to one parent width left over 800 ms; it pairs with inFromRightAnimation
     * for the forward slide.
     */
    protected Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoLeft.setDuration(800);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    /**
     * Mirror of inFromRightAnimation, starting one width to the left, for the backward slide.
     */
    protected Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(800);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    /**
     * Moves the outgoing page one parent width to the right; it pairs with inFromLeftAnimation in
     * slideToUp.
     */
    protected Animation outToRightAnimation() {
        Animation outtoRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoRight.setDuration(800);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }

    /**
     * Fetches and decodes the captcha image on a background thread, then swaps it into img_code on
     * the main thread.
     */
    public class myTastImage extends AsyncTask<String, Bitmap, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            HttpManager httpManager = new HttpManager(LoginActivity.this);
            InputStream stream = httpManager.sendRequstImage(params[0]);
            Bitmap decoded = null;
            if (stream != null) {
                decoded = BitmapFactory.decodeStream(stream);
            }
            return decoded;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                Bitmap old = bitmap;
                bitmap = result;
                img_code.setImageBitmap(bitmap);
                // The previous captcha bitmap is recycled once the new one is shown.
                if (old != null && old != bitmap && !old.isRecycled()) {
                    old.recycle();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go through keyBack so they use the same closing animation as the close
        // buttons, and the default handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            keyBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * finish comes before the transition call, as Android expects when overriding the exit
     * animation.
     */
    private void keyBack() {
        finish();
        pushAnimationTop();
    }

    /**
     * Orange, non-underlined clickable text that applies the same 10-second voice-code throttle as
     * the sound TextView.
     */
    class MyClickSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#f37709"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            if (System.currentTimeMillis() - lastSound >= SOUNDVISBLE * 1000) {
                sendVoicecode();
            } else {
                toast();
            }
        }
    }

}
