/*
 * Fills a container with one name-and-count entry per service unit, two entries per row. It uses
 * the activity's addLayout and addView helpers to create the rows and place each entry.
 */
package com.ixdario.cn.activity.appreciation.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.appreciation.ComfrimOrderActivity;
import com.ixdario.cn.mode.HomeCleanUnit;

import java.util.List;

public class ServiceView
{
	private ComfrimOrderActivity context;


	public ServiceView(ComfrimOrderActivity context)
	{
		this.context = context;
		
	}

	public void addinitView(LinearLayout project, List<HomeCleanUnit> units)
	{

		project.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < units.size(); i++)
		{
			HomeCleanUnit priceInfo = units.get(i);
			// An even index first starts a new row with addLayout and then adds its entry with
			// true; an odd index joins that row with false. Three units give two rows, the second
			// holding one entry.
			if(i%2==0)
			{
			   context.addLayout(project);
			   context.addView(context.layout, addData(priceInfo,inflater), true,0);
			}
			else
			{
			    context.addView(context.layout, addData(priceInfo,inflater), false,0);			
			}
		}
	}

	
	private View addData(HomeCleanUnit priceInfo,LayoutInflater inflater)
	{
		View view  = inflater.inflate(R.layout.pp_serivce, null);
		TextView tv   = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_count= (TextView) view.findViewById(R.id.tv_count);
		tv.setText(priceInfo.purename);
		tv_count.setText("x"+priceInfo.count);
		
		return view;
	}
	

	
}
