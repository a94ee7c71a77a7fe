/*
 * Runs an address keyword search screen. Each edit of the search box sends the box text with the
 * configured city code through HttpRequest. callBack keeps only replies whose operation equals the
 * current text, then fills the shared list that the adapter shows. Tapping a suggestion returns it
 * as the "address" extra with RESULT_OK and closes the screen. When no results come back, a lazily
 * inflated stub with a call button appears, and only while the box holds text.
 */
package com.ixdario.cn.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.adpter.SearchAddressAdpter;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.AddressKeyWord;
import com.ixdario.cn.mode.AddressMode;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAddress extends BaseActivity implements View.OnClickListener,
		TextWatcher, AdapterView.OnItemClickListener {
	private EditText keyWorldsView = null;
	private Button btn_clear;
	private LinearLayout layout_clear;
	private ListView listview;
	private List<AddressKeyWord> list;
	private Button btn_back;
	private Button btn_call;
	/** 建议查询结果adapter **/
	private SearchAddressAdpter sugAdapter = null;
	private View check_neighborhood;
	private RelativeLayout relativeLayout;
	private Button btn_more;
	private TextView title;
	private RelativeLayout relayout_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_address);
		list = new ArrayList<AddressKeyWord>();
		// The text watcher is attached here, before the prefill below, so setting the community
		// text in edit mode already triggers a search.
		initViewControlls();
		btn_more = (Button) findViewById(R.id.btn_more);
		relativeLayout = (RelativeLayout) findViewById(R.id.relayout_more);
		btn_more.setVisibility(View.INVISIBLE);
		relativeLayout.setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.include_title_tv);
		AddressMode addressMode = (AddressMode) getIntent().getSerializableExtra("neighborhood");
		if(addressMode != null){
			title.setText("编辑地址");
			if(addressMode.community != null){
				keyWorldsView.setText(addressMode.community);
				// The cursor is placed after the prefilled text so that typing extends it.
				keyWorldsView.setSelection(addressMode.community.length());
			}
		}else{
			title.setText("新增地址");
		}
	}

	/***
	 * 初始化控件
	 */
	private void initViewControlls() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		relayout_back = (RelativeLayout) findViewById(R.id.relayout_back);
		relayout_back.setOnClickListener(this);
		keyWorldsView = (EditText) findViewById(R.id.searchkey);
		sugAdapter = new SearchAddressAdpter(this,list);
		keyWorldsView.addTextChangedListener(this);
		listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(sugAdapter);
		listview.setOnItemClickListener(this);
		btn_clear = (Button) findViewById(R.id.btn_clear);
		btn_clear.setOnClickListener(this);
		layout_clear = (LinearLayout) findViewById(R.id.layout_clear);
		layout_clear.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Clearing the text also fires onTextChanged, which sends a request for the empty keyword;
		// the adapter is given the emptied list at once.
		if (view == btn_clear || view == layout_clear) {
			keyWorldsView.setText("");
			list.clear();
			sugAdapter.add(list);
		} else if (view == btn_back || view == relayout_back) {
			Bakc();
		}else if(view == btn_call){
			showCallDialog();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The clear controls show only while the box holds text, so an empty box never offers a
		// clear action.
		if (s.toString().length() != 0) {
			btn_clear.setVisibility(View.VISIBLE);
			layout_clear.setVisibility(View.VISIBLE);
		} else {
			btn_clear.setVisibility(View.INVISIBLE);
			layout_clear.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence cs, int start, int before, int count) {
		sendRequstDate(cityCofig.getCityCode(), cs.toString());
	}
	
	private void sendRequstDate(String cityCode,String keyWord){
		HttpRequest.sendAddressKeyWord(cityCode,keyWord,this,this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
		// The position indexes list, which callBack may have replaced, so the adapter must be
		// showing that same list.
		AddressKeyWord keyWord = list.get(postion);
		Intent intent = new Intent();
		intent.putExtra("address", keyWord);
		setResult(RESULT_OK, intent);
		Bakc();
	}

	@Override
	public void callBack(MessageData object) {
		// A late reply for an older keyword is dropped. For example, typing "ab" sends "a" then
		// "ab"; if the "a" reply arrives last, its operation no longer matches the box and the
		// list is left untouched.
		if (!keyWorldsView.getText().toString().equals(object.operation)) {
			return;
		}
		list.clear();
		try {
			JSONObject jsonObject = new JSONObject(object.data);
			int code = jsonObject.optInt("code");
			String keyword = object.operation;
			// Only code 100 for the keyword still in the box shows results. Any other code leaves
			// the list empty and may show the stub.
			if (code == 100 && keyWorldsView.getText().toString().equals(keyword)) {
				JSONArray array = jsonObject.optJSONArray("value");
				// list is reassigned to the parsed result, so onItemClick reads this new list; add
				// hands the same list to the adapter.
				list = JsonParse.getAddressSearc(array);
				sugAdapter.add(list);
				hideView();
			}else{
				// An unexpected code empties the shown list and may show the call stub.
				initViewSub();
				sugAdapter.add(list);
			}
			sugAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void callBackError(MessageData obData) {
		// Unlike callBack, this path does no keyword check, so any failed request empties the
		// suggestions.
		list.clear();
		initViewSub();
		sugAdapter.add(list);
		sugAdapter.notifyDataSetChanged();
	}
	
	private void initViewSub(){
		if(!TextUtils.isEmpty(keyWorldsView.getText().toString())){
			// A ViewStub inflates only once and then leaves the hierarchy, so the inflated view is
			// kept and reused on later calls.
			if (check_neighborhood == null) {
				ViewStub viewStub = (ViewStub) findViewById(R.id.check_neighborhood);
				check_neighborhood = viewStub.inflate();
			}
			// btn_call exists only after inflation, which is why onClick's btn_call branch can
			// match only once the stub has been shown.
			btn_call = (Button) check_neighborhood.findViewById(R.id.btn_call);
			btn_call.setOnClickListener(this);
			check_neighborhood.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideView(){
		if (check_neighborhood != null) {
			check_neighborhood.setVisibility(View.GONE);
		}
	}
}
