/*
 * Shows the user's saved addresses, passed in as "addressModeList", and keeps that list and the
 * application-wide appAddressModes in step. Tapping an address with no apartment prompts a
 * re-entry in AddAddressActivity. Its id is kept so that a result of 101 deletes it on the server,
 * and the success callback then removes it from both lists. A tap on a complete address either
 * saves it and returns it (from false) or opens it for editing (from true). When the list is
 * empty, a stub is shown and the saved address mode is cleared.
 */
package com.ixdario.cn.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixdario.cn.ApplicationData;
import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.adpter.SelectAddresAdpter;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.AddressMode;
import com.ixdario.cn.mode.AddressModeList;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.ui.ChangeDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SelectAddresActictiy extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private RelativeLayout relayout_back;
	private Button btn_back;
	private ListView listView;
	private AddressModeList addressModeList;
	private SelectAddresAdpter selectAddresAdpter = null;
	/**
	 * The row last tapped; result 102 removes this index from both lists, so they must share
	 * order.
	 */
	private int postion;
	private Button btn_confrim;
	private View cry_address;
	private ApplicationData applicationData;
	private List<AddressMode> appAddressModes;
	/**
	 * Read from the "from" extra; when true, taps open the editor instead of returning the
	 * selection.
	 */
	private boolean from;
	private AddressMode addressMode;
	/**
	 * The id of the address to delete once a replacement is added; the confirm button nulls it, so
	 * a plain add deletes nothing.
	 */
	private String delAddressId;
	private String addressId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_address);
		relayout_back = (RelativeLayout) findViewById(R.id.relayout_back);
		relayout_back.setOnClickListener(this);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		Intent intent = getIntent();
		from = intent.getBooleanExtra("from", false);
		addressModeList = (AddressModeList) intent
				.getSerializableExtra("addressModeList");
		addressId = intent.getStringExtra("addressId");
		selectAddresAdpter = new SelectAddresAdpter(this,
				addressModeList.list, addressId);
		listView.setAdapter(selectAddresAdpter);
		btn_confrim = (Button) findViewById(R.id.btn_confrim);
		btn_confrim.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		addressInit();
		applicationData = (ApplicationData) getApplication();
		appAddressModes = applicationData.getAddressModes();
	}

	private void addressInit() {
		if (addressModeList.list.size() == 0) {
			if (cry_address == null) {
				ViewStub viewStub = (ViewStub) findViewById(R.id.cry_address);
				cry_address = viewStub.inflate();
			}
			cry_address.setVisibility(View.VISIBLE);
			// With no addresses left, the stored address mode is cleared too.
			configManager.saveAddrMode(null);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == btn_back || relayout_back == view) {
			Bakc();
		} else if (view == btn_confrim) {
			delAddressId = null;
			skipAddress();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent date) {
		// The branch is chosen by resultCode, because every launch here uses request code 0.
		switch (resultCode) {
		case 101:
			AddressMode addressMode = (AddressMode) date
					.getSerializableExtra("AddressMode");
			selectAddresAdpter.setAddData(addressMode);
			if (cry_address != null) {
				cry_address.setVisibility(View.GONE);
			}
			configManager.saveAddrMode(addressMode);
			configManager.saveAddressId(addressMode.id);
			// This deletes the incomplete address the user was asked to replace, if delAddressId
			// is set.
			deletAddr();
			break;
		case 102:
			AddressMode addressModeEidte = (AddressMode) date
					.getSerializableExtra("addressMode");
			// The edited entry moves to the top. For example, tapping index 2 in [A,B,C] removes C
			// and inserts C' at 0, giving [C',A,B].
			addressModeList.list.remove(postion);
			appAddressModes.remove(postion);
			addressModeList.list.add(0, addressModeEidte);
			appAddressModes.add(0, addressModeEidte);
			selectAddresAdpter.setList(addressModeList.list,
					addressModeEidte.id);
			configManager.saveAddrMode(addressModeEidte);
			configManager.saveAddressId(addressModeEidte.id);
			break;
		case 108:
			String addressId = date.getStringExtra("addressId");
			JonsPasreDelete(addressId);
			addressInit();
			break;
		}
	}

	private void deletAddr() {
		if (delAddressId != null) {
			customProgressBar.show("删除地址地址");
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("addrid", delAddressId);
			// callBack later treats object.operation as the id of the deleted address.
			HttpRequest.delAddress(this, this, hashMap, delAddressId);
		}
	}

	/**
	 * Returns -1 when no id matches, so callers then remove nothing.
	 */
	private int deletPostion(String commutyId, List<AddressMode> list) {
		for (int i = 0; i < list.size(); i++) {
			AddressMode mode = list.get(i);
			if (mode.id.equals(commutyId)) {
				return i;
			}
		}
		return -1;
	}

	private void JonsPasreDelete(String addressId) {
		// Removal goes by id in each list separately, so a missing id (index -1) leaves that list
		// unchanged.
		int index = deletPostion(addressId, addressModeList.list);
		if (index >= 0) {
			addressModeList.list.remove(index);
		}
		if (applicationData.addressMode != null) {
			if (applicationData.addressMode.id.equals(addressMode.id)) {
				applicationData.addressMode = null;
			}
		}
		index = deletPostion(addressId, appAddressModes);
		if (index >= 0) {
			appAddressModes.remove(index);
		}
		// After a deletion, the first remaining address becomes the selected one and its id is
		// saved; an empty list only refreshes, and the caller's addressInit then shows the stub.
		if (addressModeList.list.size() != 0) {
			AddressMode addressMode = addressModeList.list.get(0);
			selectAddresAdpter.setList(addressModeList.list, addressMode.id);
			configManager.saveAddressId(addressMode.id);
		}else{
			selectAddresAdpter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.postion = position;
		 addressMode = addressModeList.list.get(position);
		 delAddressId = addressMode.id;
		// An empty apartment marks an address that must be re-entered; delAddressId is already set
		// so the old entry is removed after the new one is added.
		if(TextUtils.isEmpty(addressMode.apartment)){
			addAddressDialog();
		}else{
			if(!from){
				configManager.saveAddressId(addressMode.id);
				backActitiy(position);
			}else{
				fromPersonalCenter(position);
			}
		}
	}
	
	private void addAddressDialog(){
		ChangeDialog changeDialog = new ChangeDialog(SelectAddresActictiy.this);
		changeDialog.showDialog("为了给您提供更稳定的服务，地址系统现已升级，请您重新填写地址，只需填写一次即可。");
		changeDialog.setLinster(new ChangeDialog.DialogButtonConfrim() {
			
			@Override
			public void btnConfrim() {
				// The tapped address's id is captured again so that deletAddr removes it once
				// result 101 arrives.
				delAddressId =  addressMode.id;
				skipAddress();
			}
		});
	}
	
	private void skipAddress(){
		Intent intent = new Intent(SelectAddresActictiy.this,AddAddressActivity.class);
		startActivityForResult(intent, 0);
		pushAnimation();
	}
	

	private void backActitiy(int position) {
		// This uses the postion field, which onItemClick sets to the same value just before
		// calling.
		applicationData.addressMode = addressModeList.list.get(postion);
		Bakc();
	}

	private void fromPersonalCenter(int position) {
		Intent intent = new Intent(SelectAddresActictiy.this,
				AddAddressActivity.class);
		intent.putExtra("AddressMode", addressModeList.list.get(position));
		startActivityForResult(intent, 0);
		pushAnimation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key takes the same path as the back button.
			onClick(btn_back);
		}
		return false;
	}

	@Override
	public void callBack(MessageData object) {
		customProgressBar.dismiss();
		try {
			JSONObject jsonObject = new JSONObject(object.data);
			int code = jsonObject.optInt("code");
			String useid = object.operation;
			// Only a successful reply from the delete URL changes the lists; other replies and
			// parse errors are ignored apart from dismissing the progress bar.
			if (code == 100 && object.url.contains("user/addr/del")) {
				 JonsPasreDelete(useid);
				 addressInit();
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void callBackError(MessageData obData) {
		// On failure, only the progress bar is dismissed; both lists stay as they were.
		customProgressBar.dismiss();
	}
}
