/*
 * Shows the service content for one order. onCreate reads the order id from the launching intent,
 * sets up the title bar and views, and requests the unit list. callBack parses the reply, and
 * upDateUI fills a grid with the basic-service groups and scales a banner image to the screen
 * width. The decoded bitmap is kept in a field so onDestroy can recycle it, and both the title-bar
 * back controls and the hardware back key go through Bakc().
 */
package com.ixdario.cn.activity.server4h;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.adpter.ServerContentGridAdpter;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.ContentH4Vo;
import com.ixdario.cn.mode.GroupVo;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;

import java.util.List;

import org.json.JSONObject;

/**
 * 服务内容
 *
 */
public class ServerContent4HActivity extends BaseActivity implements
		OnClickListener {
	//返回
	private View rlBack;
	private Button btnBack;
	private TextView tvTitle;
	private GridView gridViewOne;

	
	private Bitmap bitmap;
	private ImageView iv1;
	
	private String orderId;

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_content_4h);
		// getStringExtra returns null when the caller put no "orderId", and the value is passed on
		// to the request as it is.
		orderId = getIntent().getStringExtra("orderId");
		initView();
		HttpRequest.sendHkGetUnits(this, this, orderId);
	}

	private void initView() {
		rlBack = findViewById(R.id.relayout_back);
		btnBack = (Button) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.include_title_tv);
		tvTitle.setText("服务内容");
		rlBack.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		gridViewOne = (GridView) findViewById(R.id.gridview_one);
		iv1 = (ImageView) findViewById(R.id.iv_service_content1);
	}

	@Override
	public void callBack(MessageData object) {
		// The progress bar is closed on every reply, whether it succeeds, carries an error code or
		// fails to parse.
		customProgressBar.dismiss();
		try {
			JSONObject jsonObject = new JSONObject(object.data);
			// Only code 100 counts as success, and only a reply whose url contains the getUnits
			// path updates the screen; any other code shows the server's message.
			if (jsonObject.optInt("code") == 100) {
				if (object.url.contains("lightKeeperPlus/getUnits")) {
					JSONObject obj = jsonObject.optJSONObject("value");
					ContentH4Vo vo = JsonParse.getContentH4Vo(obj);
					upDateUI(vo);
				}		
			} else {
				ToastUtil.ToastShowBOTTOM(this,
						jsonObject.optString("message"));
			}
		} catch (Exception e) {
			// JSON errors and any exception thrown while updating the UI end here as one generic
			// toast.
			ToastUtil.ToastShowBOTTOM(this, "出现异常");
		}

	}

	@Override
	public void callBackError(com.ixdario.cn.object.MessageData obData) {
		customProgressBar.dismiss();
		ToastUtil.ToastShowBOTTOM(this, "网络连接异常");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling frees the pixel memory early; the check skips the call when no reply ever
		// arrived or the bitmap was already recycled.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	private void upDateUI(ContentH4Vo vo) {

		//基础服务
		List<GroupVo> grideVo= vo.deaults;
		//增值服务
		List<GroupVo> grideVo2= vo.undeaults;


		ServerContentGridAdpter serverOneContentGridAdpter = new ServerContentGridAdpter(
				ServerContent4HActivity.this, grideVo);
		measureGridview(serverOneContentGridAdpter, gridViewOne, grideVo);
		
		// 按屏幕宽度等比缩放图片高度
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.serve_content);
		LayoutParams lParams = (LayoutParams) iv1.getLayoutParams();
		// The height keeps the image's aspect ratio at full screen width: a 750×300 image on a
		// 1080-pixel screen gets 1080*300/750 = 432. Multiplying first keeps integer truncation to
		// a single division.
		lParams.height = Tools.getScreenWidth() * bitmap.getHeight()
				/ bitmap.getWidth();
		iv1.setImageBitmap(bitmap);
		iv1.setLayoutParams(lParams);
		
	}

	@Override
	public void onClick(View v) {
		if (v == rlBack || v == btnBack) {
			Bakc();
		} 
	}

	// 每行4个，按行数计算GridView高度
	private void measureGridview(ServerContentGridAdpter serverOneContentGridAdpter,
			GridView gridView, List<GroupVo> grideVos) {
		gridView.setAdapter(serverOneContentGridAdpter);
		LayoutParams layoutParams = (LayoutParams) gridView.getLayoutParams();
		// Four items per row, with the count rounded up: 9 groups give rows 2 and remainder 1, so
		// 3 rows of 80dp+7dp each, while 8 groups give exactly 2 rows. An empty list gives height
		// 0.
		int rows = grideVos.size() / 4;
		if (grideVos.size() % 4 == 0) {
			layoutParams.height = Tools.dipToPixel(80) * rows
					+ Tools.dipToPixel(7) * rows;
		} else {
			layoutParams.height = Tools.dipToPixel(80) * (rows + 1)
					+ Tools.dipToPixel(7) * (rows + 1);
		}

	}
	
	//监听物理按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOk = false;
		// Only the ACTION_DOWN event of the back key is consumed, so Bakc runs once per press;
		// every other key falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Bakc();
			isOk = true;
		} else {
			isOk = super.onKeyDown(keyCode, event);
		}
		return isOk;
	}

}
