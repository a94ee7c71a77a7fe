/*
 * Shows one page of the service introduction: a single picture loaded with Picasso from the
 * description's pic address into the item layout's image view. The description given to the
 * constructor is also stored in the fragment's arguments. onCreateView falls back to those
 * arguments when the field is null, as it is after the system recreates the fragment.
 */
package com.ixdario.cn.activity.sericeexplain;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdario.cn.R;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.mode.ServiceDescription;

/**
 * 服务介绍的一页：显示一张服务描述图片
 */
public class PageFragment extends Fragment {
	private ServiceDescription description;

	/**
	 * Used when the system recreates the fragment; the description then comes only from the
	 * arguments.
	 */
	public PageFragment() {
	}

	public PageFragment(ServiceDescription description) {
		this.description = description;
		// kept in the arguments too, so that a page the system recreates still has its picture
		Bundle arguments = new Bundle();
		arguments.putSerializable("description", description);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (description == null && getArguments() != null) {
			description = (ServiceDescription) getArguments().getSerializable("description");
		}
		View parent = inflater.inflate(R.layout.service_introduce_item, container, false);
		ImageView img = (ImageView) parent.findViewById(R.id.img_introduce);
		// A null description or an empty picture address leaves the image view as the layout
		// inflated it.
		if (description != null && !TextUtils.isEmpty(description.pic)) {
			Picasso.with(getActivity()).load(description.pic).into(img);
		}
		return parent;
	}
}
