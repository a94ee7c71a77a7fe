/*
 * Supplies a pager with one PageFragment per ServiceDescription in the list given at construction.
 * Each fragment is created on demand from its position, and the page count follows the list size.
 */
package com.ixdario.cn.activity.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.ixdario.cn.activity.sericeexplain.PageFragment;
import com.ixdario.cn.mode.ServiceDescription;

import java.util.List;

public class MyFragmentAdapter extends FragmentPagerAdapter{

	private List<ServiceDescription> list;  

    public MyFragmentAdapter(FragmentManager fm) {   
        super(fm);   
    }  
    
    /**
     * Only the list reference is stored, so getCount and getItem read the list as it stands when
     * they are called.
     */
    public MyFragmentAdapter(FragmentManager fm,List<ServiceDescription> list) {   
    	super(fm);  
    	this.list=list;
    }

    @Override
    public Fragment getItem(int position) {
    	return new PageFragment(list.get(position));
    }

    @Override
    public int getCount() {
    	return list.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	// The cast expects every page object to be a PageFragment, which holds because getItem
    	// creates nothing else.
    	PageFragment pageFragment = (PageFragment) object;
    	super.destroyItem(container, position, pageFragment);
    }
}
