/*
 * Lets the user add a new address, or edit or delete an existing one, chosen by whether the
 * launching intent carries an AddressMode extra. The community name and coordinates come back from
 * BaiduSearchAddress through onActivityResult, and the apartment is typed in. Confirming checks
 * both fields, then sends an add or alter request through HttpRequest with this activity as the
 * callback. callBack dispatches on the request URL. A delete returns result 108, an alter returns
 * 102, and an add goes through JsonParseAdd, which returns 101 and also updates the address list
 * held by the application.
 */
package com.ixdario.cn.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.ApplicationData;
import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.AddressMode;
import com.ixdario.cn.mode.Pois;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.ui.UpdateDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 新增与更新地址
 */
public class AddAddressActivity extends BaseActivity {
	/**
	 * Null when creating. When the caller passes it under the class's simple name, the screen
	 * switches to edit mode and its id is used by the alter and delete requests.
	 */
	private AddressMode addressMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addadress);
		initView();
	}

	private EditText address;
	/**
	 * These stay 0.0 for a new address until a place is picked, and are sent as strings, so 31.2
	 * becomes "31.2".
	 */
	private double latitude, longitude;

	private TextView neighborhood;

	private void initView() {
		RelativeLayout relayout_back = (RelativeLayout) findViewById(R.id.relayout_back);
		relayout_back.setOnClickListener(this);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.include_title_tv);
		addressMode = (AddressMode) getIntent().getSerializableExtra(AddressMode.class.getSimpleName());
		TextView cityname = (TextView) findViewById(R.id.cityname);
		cityname.setText(cityCofig.getCityName());
		neighborhood = (TextView) findViewById(R.id.neighborhood);
		address = (EditText) findViewById(R.id.edit_adress);
		Button confrim = (Button) findViewById(R.id.btn_confrim);
		confrim.setOnClickListener(this);
		// 如果是更新界面
		final TextView btn_more = (TextView) findViewById(R.id.btn_more);
		findViewById(R.id.layout).setOnClickListener(this);
		// Edit mode pre-fills the fields and coordinates from the passed address and turns the
		// title bar's extra button into a delete button.
		if (addressMode != null) {
			title.setText("编辑地址");
			if (!TextUtils.isEmpty(addressMode.apartment)) {
				address.setText(addressMode.apartment + "");
			}
			String community = addressMode.community;
			latitude = addressMode.latitude;
			longitude = addressMode.longitude;
			if (community != null) {
				neighborhood.setText(community);
			}
			btn_more.setText("删除");
			btn_more.setOnClickListener(this);

		} else {
			title.setText("新增地址");
			btn_more.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 确认添加地址
	 */
	private void cofrimAddres() {
		// The community is checked before the apartment, and the empty field's hint text is the
		// toast message, so at most one error shows per tap.
		if (TextUtils.isEmpty(neighborhood.getText())) {
			ToastUtil.ToastShow(AddAddressActivity.this, neighborhood.getHint().toString());
		} else if (TextUtils.isEmpty(address.getText())) {
			ToastUtil.ToastShow(AddAddressActivity.this, address.getHint().toString());
		} else {
			if (addressMode != null) {
				editeAddress();
			} else {
				addAddress();
			}
		}
	}

	/**
	 * 新增地址
	 */
	private void addAddress() {
		customProgressBar.show("正在添加地址");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("community", neighborhood.getText().toString());
		hashMap.put("cityCode", cityCofig.getCityCode());
		hashMap.put("apartment", address.getText().toString());
		// Concatenating with an empty string turns the double into its string form; if no place
		// was picked this sends "0.0".
		hashMap.put("longitude", longitude + "");
		hashMap.put("latitude", latitude + "");
		HttpRequest.addAddress(this, this, hashMap);
	}

	/**
	 * 修改地址
	 */
	private void editeAddress() {
		customProgressBar.show("正在修改地址");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The edit payload is the add payload plus addrid, which identifies the record to change.
		hashMap.put("addrid", addressMode.id);
		hashMap.put("community", neighborhood.getText().toString());
		hashMap.put("apartment", address.getText().toString());
		hashMap.put("longitude", longitude + "");
		hashMap.put("latitude", latitude + "");
		hashMap.put("cityCode", cityCofig.getCityCode());
		HttpRequest.alterAddress(this, this, hashMap);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout:
			// Starts the place search with request code 0; onActivityResult reads any RESULT_OK
			// reply without checking the request code.
			Intent intent = new Intent(AddAddressActivity.this, BaiduSearchAddress.class);
			startActivityForResult(intent, 0);
			pushAnimation();
			break;
		case R.id.btn_confrim:
			cofrimAddres();
			break;
		case R.id.btn_back:
			Bakc();
			break;
		case R.id.relayout_back:
			Bakc();
			break;
		case R.id.dialog_btn_one:// 取消
			updateDialog.dismiss();
			break;
		// Dismisses the confirmation dialog before sending the delete request.
		case R.id.dialog_btn_two:// 确定
			updateDialog.dismiss();
			deleteAddressSend();
			break;

		case R.id.btn_more:
			deletAddress();
			break;
		}
	}

	/**
	 * Built on the first delete tap and reused afterwards, so the button listeners are attached
	 * only once.
	 */
	private UpdateDialog updateDialog = null;

	/**
	 * 删除地址
	 */
	private void deleteAddressSend() {
		customProgressBar.show("删除地址");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("addrid", addressMode.id);
		HttpRequest.delAddress(this, this, hashMap, addressMode.id);
	}

	private void deletAddress() {
		if (updateDialog == null) {
			updateDialog = new UpdateDialog(this);
			updateDialog.show("确定要删除本条地址吗?");
			// The dialog's buttons send their clicks to this activity's onClick, where
			// dialog_btn_one cancels and dialog_btn_two deletes.
			Button btncan = (Button) updateDialog.dialog.findViewById(R.id.dialog_btn_one);
			btncan.setText("取消");
			btncan.setOnClickListener(this);
			Button confrim = (Button) updateDialog.dialog.findViewById(R.id.dialog_btn_two);
			confrim.setText("确定");
			confrim.setOnClickListener(this);
		} else {
			updateDialog.dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// pointy is parsed as latitude and pointx as longitude; a non-numeric string makes
			// parseDouble throw.
			Pois bean = (Pois) data.getSerializableExtra("pois");
			neighborhood.setText(bean.name);
			latitude = Double.parseDouble(bean.pointy);
			longitude = Double.parseDouble(bean.pointx);
		}
	}

	/**
	 * 请求返回
	 */
	@Override
	public void callBack(MessageData object) {
		customProgressBar.dismiss();
		try {
			JSONObject root = new JSONObject(object.data);
			// Code 100 means success and any other code shows the server's message. Success is
			// routed by a substring of the request URL.
			if (root.optInt("code") == 100) {

				// 删除地址
				if (object.url.contains("user/addr/del")) {
					Intent intent = getIntent();
					// The response's operation value is handed back to the caller under addressId.
					intent.putExtra("addressId", object.operation);
					// 返回结果码 为 108是删除状态
					setResult(108, intent);
					Bakc();
					// 更新地址
				} else if (object.url.contains("user/addr/alter")) {
					Intent intent = getIntent();
					addressMode = JsonParse.getAddressMode(root.optJSONObject("value"));
					// 返回结果码为 102 是更新地址
					setResult(102, intent.putExtra("addressMode", addressMode));
					Bakc();
				} else if (object.url.contains("user/addr/add")) {
					JsonParseAdd(root);
				}

			} else {
				ToastUtil.ToastShow(AddAddressActivity.this, root.optString("message"));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds an AddressMode from the response's value object. If an address with the same id is
	 * already in the application's list, it shows a toast and returns without setting a result or
	 * closing. Otherwise it returns result 101 with the new address, prepends it to the list,
	 * makes it the application's current address and saves it through configManager.
	 */
	public void JsonParseAdd(JSONObject root) {
		JSONObject value = root.optJSONObject("value");
		AddressMode addressMode = new AddressMode();
		addressMode.id = value.optString("id");
		addressMode.address = value.optString("address");
		addressMode.apartment = value.optString("apartment");
		addressMode.community = value.optString("community");
		addressMode.areaid = value.optInt("areaid");
		addressMode.latitude = value.optDouble("latitude");
		addressMode.longitude = value.optDouble("longitude");

		ApplicationData applicationData = (ApplicationData) getApplication();
		List<AddressMode> list = applicationData.getAddressModes();

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).id.equals(addressMode.id)) {
				ToastUtil.ToastShow(AddAddressActivity.this, "地址已存在");
				return;
			}
		}

		setResult(101, getIntent().putExtra(AddressMode.class.getSimpleName(), addressMode));
		// Inserting at index 0 keeps the newest address first in the shared list.
		list.add(0, addressMode);// 添加到集合中
		applicationData.addressMode = addressMode;// 把对象给applcation
		configManager.saveAddrMode(addressMode);// 更新缓存
		Bakc();
	}

	/**
	 * 请求错误
	 */
	@Override
	public void callBackError(MessageData obData) {
		customProgressBar.dismiss();
	}
}
