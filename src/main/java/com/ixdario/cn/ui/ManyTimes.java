/*
 * Lets the user pick up to maxNumber time slots across a row of days in a dialog. The dialog holds
 * a horizontal strip of day titles built from the first JSON data set, a grid of one day's hours,
 * and a list summarising the picks. The hour grid calls back through GriderViewChange, which
 * updates three parallel stores and then redraws the summary: titList (picked day indices, kept
 * ascending), addList (the picked Hour objects, same order) and gridHashMap (day index to grid
 * position). storageData holds one JSONArray per stage, and the one that feeds the grid depends on
 * how many picks exist and where the tapped day falls among them. setStorageData must supply at
 * least one array before showPopoWindow runs.
 */
package com.ixdario.cn.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.adpter.CyClGridAdpter;
import com.ixdario.cn.mode.Hour;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManyTimes implements View.OnClickListener,CyClGridAdpter.GridAdpterLinstern{
	private HorizontalScrollView horizontalScrollView;
	private LinearLayout grouplayout;
	private LayoutInflater layoutInflater;
	private View popoView;
	private Context context;
	/**
	 * Index of the day title whose hours the grid is showing; that title is also the underlined
	 * one.
	 */
	private int lastTitle;
	private GridView gridView;
	/**
	 * Day arrays per stage; onClick chooses an entry by how many picks come before the viewed day,
	 * and entry 0 also builds the titles and sets the grid height.
	 */
	private List<JSONArray> storageData=new ArrayList<JSONArray>();
	private LinearLayout layout_select_time;
	private Button scheduling_confrim;
	/**
	 * Indices of days that hold a pick, in ascending order; position i pairs with addList entry i.
	 */
	private List<Integer> titList=new ArrayList<Integer>();
	/**
	 * Maps a day index to the grid position picked on it, so the adapter can mark it again when
	 * that day is shown.
	 */
	private SparseArray<Integer> gridHashMap=new SparseArray<Integer>(); 
	private List<Hour> addList=new ArrayList<Hour>();
	private int maxNumber;
	private final int countNumber=4;
	/**
	 * Width in dp scrolled per day title; title 3 scrolls to 3 × 47 = 141 dp.
	 */
	public static int space=47;
	private Dialog popupWindow;
	public ManyTimes(int number,Context context) {
		this.context=context;
		maxNumber=number;
	}
	public void setStorageData(List<JSONArray> storageData) {
		this.storageData = storageData;
	}

	public void showPopoWindow() {
		// A second call while the dialog is visible closes it; otherwise the whole dialog, title
		// row included, is built anew.
		if(popupWindow!=null&&popupWindow.isShowing()){
	       popupWindow.dismiss();
	    }else{
	    	layoutInflater=LayoutInflater.from(context);
			 popoView = layoutInflater.inflate(R.layout.many_times, null);
			 grouplayout = (LinearLayout) popoView.findViewById(R.id.grouplayout);
			 horizontalScrollView= (HorizontalScrollView) popoView.findViewById(R.id.scrollview);
			 popupWindow=new Dialog(context,R.style.MyDialog);
			 popupWindow.setContentView(popoView);
			 popupWindow.getWindow().setWindowAnimations(R.style.mystyle);
             gridView=(GridView) popoView.findViewById(R.id.gridview);
             layout_select_time=(LinearLayout) popoView.findViewById(R.id.layout_select_time);
             scheduling_confrim=(Button) popoView.findViewById(R.id.scheduling_confrim);
             scheduling_confrim.setOnClickListener(this);
        	 // Opens on the last picked day, or day 0 with no picks; lastTitle must be set before
        	 // the titles are drawn so its underline shows.
        	 lastTitle=moveTitle();
        	 initTitle(storageData.get(0),lastTitle);
        	 moveHorizontalScrollView(lastTitle);
        	 jsonGridViews(lastTitle);
        	 popoView.setOnTouchListener(new View.OnTouchListener() {
         		
         		@Override
         		public boolean onTouch(View v, MotionEvent event) {  
         				int height = popoView.findViewById(R.id.poplayout).getTop();  
         				int y=(int) event.getY();    
         				// a tap released above the popup content closes the dialog
         				if(event.getAction()==MotionEvent.ACTION_UP){    
         				    if(y<height){    
         				    	popupWindow.dismiss();
         				    }
         				}                 
         				return true;   
         	}});
			// Sized from the first day's hour count, so every day is laid out at that height.
			setViewPagerHeigh(storageData.get(0),popoView.findViewById(R.id.layout));
			popupWindow.show();
	    }
	}
	/***
	 * 设置控件的高度
	 */
	private void setViewPagerHeigh(JSONArray serArray,View viewGroup) {
		JSONArray hourArray=serArray.optJSONObject(0).optJSONArray("hours");
		LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) viewGroup.getLayoutParams();
		int len=hourArray.length();
		// Four hours per grid row, rounded up: 10 hours give 3 rows, so the height is 3×35 + 26 +
		// 2×6 = 143 dp.
		int row=len/4;
		if(len%4!=0){
			row=row+1;
		}
		layoutParams.height=(Tools.dipToPixel(35)*row)+Tools.dipToPixel(26)+(row-1)*Tools.dipToPixel(6);
	}

	/**
	 * 初始化头标题
	 */
	private void initTitle(JSONArray serArray,int selectTitleIndex) {
		for (int i = 0; i < serArray.length(); i++) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			JSONObject jsonObject=serArray.optJSONObject(i);
			View view = layoutInflater.inflate(R.layout.pagertitle, null);
			// The tag is the day index that onClick reads back.
			view.setTag(i);
			TextView tvtoday = (TextView) view.findViewById(R.id.tv_today);
			tvtoday.setText(jsonObject.optString("dayofweek"));
			TextView tv_week = (TextView) view.findViewById(R.id.tv_week);
			tv_week.setText(jsonObject.optString("date"));
			LinearLayout layoutpageline = (LinearLayout) view
					.findViewById(R.id.layoutpageline);
			ImageView is_select=(ImageView) view.findViewById(R.id.is_select);
			if (i == selectTitleIndex) {
				layoutpageline.setVisibility(View.VISIBLE);
			}
			// With no picks the first day is coloured as current; otherwise every picked day is
			// coloured and shows its tick.
			if(titList==null||titList.size()==0){
				if(i==0){
					tvtoday.setTextColor(Color.parseColor("#ff6d00"));
					tv_week.setTextColor(Color.parseColor("#ff6d00"));
				}else{
					tvtoday.setTextColor(Color.parseColor("#333333"));
					tv_week.setTextColor(Color.parseColor("#333333"));
				}
			}else{
				if (titList.contains(i)) {
					tvtoday.setTextColor(Color.parseColor("#ff6d00"));
					tv_week.setTextColor(Color.parseColor("#ff6d00"));
					is_select.setVisibility(View.VISIBLE);
				}else{
					tvtoday.setTextColor(Color.parseColor("#333333"));
					tv_week.setTextColor(Color.parseColor("#333333"));
				}
			}
			
			view.setOnClickListener(this);
			grouplayout.addView(view);
		}
	}
	private void selctGridView(List<Hour> list,int selectTitle,int selectPostion){
		CyClGridAdpter gridAdpter=new CyClGridAdpter(selectTitle,context,list,this,selectPostion);
		gridView.setAdapter(gridAdpter);
	}
	/**
	 * 
	 * @return 返回最大的日期
	 */
	private  int  moveTitle(){
		// Because titList is ascending, its last entry is the latest picked day.
		if(titList==null||titList.size()==0){
			return 0;
		}else{
			return  titList.get(titList.size()-1);
		}
	}
	private void moveHorizontalScrollView(final int titleIndex){
		// Runs 300 ms later, so the titles just added have been laid out before the scroll.
		horizontalScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				horizontalScrollView.smoothScrollTo(titleIndex*Tools.dipToPixel(space), 0);
			}
			}, 300);
	}
	@Override
	public void onClick(View v) {
		// The confirm button only warns when the pick count differs from maxNumber; with exactly
		// maxNumber picks it does nothing here.
		if(v==scheduling_confrim){
			if(addList.size()!=maxNumber){
				ToastUtil.ToastShow(context, "还没选中次数");
			}
		}else{
			// Any other clicked view is a day title tagged with its index; tapping the day already
			// shown is ignored.
			int position=(Integer) v.getTag();		
				if(position!=lastTitle){
					// moveRecord is the number of picks on days before the tapped one, or -1 if
					// the tapped day lies past every pick, in which case the next stage is used,
					// capped at the last stage once the list is full. Example: picks on days
					// [2,5]; tapping day 4 gives 1, so storageData[1]; tapping day 7 gives
					// storageData[2], or storageData[1] when maxNumber is 2.
					int moveRecord=loadingFull(position);
					if(titList.size()==maxNumber){
						if(moveRecord==-1){
							jsonGridViews(position,storageData.get(maxNumber-1));
						}else{
							jsonGridViews(position,storageData.get(moveRecord));
						}
					}else{
						if(moveRecord==-1){
							jsonGridViews(position,storageData.get(titList.size()));
						}else{
							jsonGridViews(position,storageData.get(moveRecord));
						}
					}
					// Moves the underline and colour from the previous day to the tapped one
					// before lastTitle is overwritten.
					changeTitle(lastTitle,position);
					lastTitle=position;
					moveHorizontalScrollView(lastTitle);
				}
		}
	}
	
	/**
	 * 
	 * @param last
	 * 上一次点击的
	 * @param current
	 * 这次点击的
	 */
	private void changeTitle(int last,int current){
		View lastView=grouplayout.getChildAt(last);
		View currentView=grouplayout.getChildAt(current);
		setTitle(false, lastView);
		setTitle(true, currentView);
	}
	
	private void setTitle(boolean check,View view){
		TextView tvtoday = (TextView) view.findViewById(R.id.tv_today);
		TextView tv_week = (TextView) view.findViewById(R.id.tv_week);
		LinearLayout layoutpageline = (LinearLayout) view
				.findViewById(R.id.layoutpageline);
		if(check){
			tvtoday.setTextColor(Color.parseColor("#ff6d00"));
			tv_week.setTextColor(Color.parseColor("#ff6d00"));
			layoutpageline.setVisibility(View.VISIBLE);	
		}else{
			tvtoday.setTextColor(Color.parseColor("#333333"));
			tv_week.setTextColor(Color.parseColor("#333333"));
			layoutpageline.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Unlike setTitle, this also shows or hides the tick that marks a day holding a pick.
	 */
	private void selectTitle(boolean check,View view){
		TextView tvtoday = (TextView) view.findViewById(R.id.tv_today);
		TextView tv_week = (TextView) view.findViewById(R.id.tv_week);
		LinearLayout layoutpageline = (LinearLayout) view
				.findViewById(R.id.layoutpageline);
		ImageView is_select=(ImageView) view.findViewById(R.id.is_select);
		if(check){
			tvtoday.setTextColor(Color.parseColor("#ff6d00"));
			tv_week.setTextColor(Color.parseColor("#ff6d00"));
			layoutpageline.setVisibility(View.VISIBLE);
			is_select.setVisibility(View.VISIBLE);
		}else{
			tvtoday.setTextColor(Color.parseColor("#333333"));
			tv_week.setTextColor(Color.parseColor("#333333"));
			layoutpageline.setVisibility(View.INVISIBLE);
			is_select.setVisibility(View.GONE);
		}
	}
	/**
	 * 查找数据资源开始位置
	 * @param location int 标题位置
	 * @return
	 */
	private int loadingFull(int location){
		// Returns the titList position of the first pick on or after location, which, since
		// titList is ascending, equals the number of picks on earlier days.
		int len=titList.size();
		for(int i=0;i<len;i++){
			if(location<=titList.get(i)){
				return i;
			}
		}
		return -1;
	}
	private void jsonGridViews(int titleIndex) {
		// On open the grid reads the newest stage: storageData[picks − 1], or entry 0 with no
		// picks.
		int index=0;
		int len=titList.size();
		if(len>0){
			index=len-1;
		}
		JSONArray array=storageData.get(index);
		JSONObject jsonObject=array.optJSONObject(titleIndex);
		// -1 means this day holds no pick, so the adapter marks nothing.
		int gridIndex=-1;
		if(gridHashMap.indexOfKey(titleIndex)>=0){
			 gridIndex=gridHashMap.get(titleIndex);
		}
		selctGridView(addHours(jsonObject.optJSONArray("hours")),titleIndex,gridIndex);
	}
	/**
	 * 更新日期的资源
	 */
	private void jsonGridViews(int titleIndex,JSONArray array) {
		JSONObject jsonObject=array.optJSONObject(titleIndex);
		int gridIndex=-1;
		if(gridHashMap.get(titleIndex)!=null){
			 gridIndex=gridHashMap.get(titleIndex);
		}
		selctGridView(addHours(jsonObject.optJSONArray("hours")),titleIndex,gridIndex);
	}
	
	/**添加时间点
	 * @param houArray
	 */
	private List<Hour> addHours(JSONArray houArray) {
		List<Hour> list=new ArrayList<Hour>();
		// Every hour field is copied as a string; optString does not throw on a missing key.
		for (int i = 0; i < houArray.length(); i++) {
			JSONObject jsonObject = houArray.optJSONObject(i);
			Hour hour = new Hour();
			hour.format=jsonObject.optString("format");
			hour.hour=jsonObject.optString("hour");
			hour.timestamp=jsonObject.optString("timestamp");
			hour.disenable=jsonObject.optString("disenable");
			list.add(hour);
		}
		return list;
	}
	/**
	 * 取消已经选择的时间
	 */
	private void cancelSelectTime(int titleIndex){
		// Deselecting drops that day's pick and every pick on an earlier day: picks [1,3,5] with
		// day 3 cleared leave [5]. The loop walks backwards so removing addList entry i does not
		// shift entries still to be visited; titList is pruned after the loop because its
		// positions drive addList.
		int value;
		List<Integer> del=new ArrayList<Integer>();	
		for(int i=titList.size()-1;i>=0;i--){
			value=titList.get(i);
			if(titleIndex>=value){
				gridHashMap.delete(value);
				del.add(value);
				addList.remove(i);
				selectTitle(false,grouplayout.getChildAt(value));
			}
		}
		titList.removeAll(del);
	}
	
	/**获取选中的具体时间以及去掉未选中的时间点
	 * @param hour
	 * @param titleIndex
	 * @param grideIndex
	 * @param select
	 */
	@Override
	public void GriderViewChange(Hour hour,int titleIndex, int grideIndex, boolean select) {
		// Dropping every pick on a later day before appending keeps titList ascending: picks
		// [1,3,5] plus a pick on day 2 leave [1,2].
		if(select){
			if(titList.size()!=0){
				List<Integer> del=detList(titleIndex);
				titList.removeAll(del);
			}
			if(!titList.contains(titleIndex)){
				titList.add(titleIndex);
			}
			gridHashMap.put(titleIndex, grideIndex);
			addList.add(hour);
		}else{
			cancelSelectTime(titleIndex);
		}
		 
		// Rebuilds the summary; when no picks remain this resets the titles and grid instead.
		addViewGroup();
	}
	private List<Integer> detList(int titleIndex){
		int vale;
		List<Integer> del=new ArrayList<Integer>();	
		// Collects picks on days after titleIndex and removes their grid entries and Hour objects
		// as it goes; the caller prunes titList itself.
		for(int i=titList.size()-1;i>=0;i--){
			vale=titList.get(i);
			if(titleIndex<vale){
				del.add(vale);
				gridHashMap.delete(vale);
				addList.remove(i);
			}
		}
		// titList has not shrunk yet, so this fires when the list was full and the new day lies
		// after every pick; the last pick is then replaced: with maxNumber 3, picks [1,3,5] and a
		// new pick on day 6 give [1,3,6].
		if(titList.size()==maxNumber){
			if(titleIndex>titList.get(maxNumber-1)){
				del.add(titList.get(maxNumber-1));
				gridHashMap.delete(titList.get(maxNumber-1));
				addList.remove(maxNumber-1);
			}
		}
		return del;
	}
	/**
	 * Clears every pick: unmarks each picked title, re-underlines the current day, empties the
	 * summary and reloads the grid from the first stage.
	 */
	private void clearAll(){
		gridHashMap.clear();
		for(int i=0;i<titList.size();i++)
		{
			View view = grouplayout.getChildAt(titList.get(i));
			selectTitle(false,view);
		}
		setTitle(true,grouplayout.getChildAt(lastTitle));
		titList.clear();
		layout_select_time.removeAllViews();
		addList.clear();
		jsonGridViews(lastTitle,storageData.get(0));
	}
	/**
	 * 添加已选时间
	 */
	private void addViewGroup(){
		int len=addList.size();
		if(len==0){
			clearAll();
		}else{
			layout_select_time.removeAllViews();
			for(int i=0;i<len;i++){
				Hour hour=addList.get(i);
				addTime(hour,i);
			}
		}
	}

	private void addTime(Hour hour,int i) {
		// The timestamp string is parsed as yyyyMMddHHmm and re-rendered as month, day, weekday
		// and time; the weekday prefix is shortened and the first pick gets a marker.
		String formatTime=Tools.getDateFormat(Tools.getTime(hour.timestamp, "yyyyMMddHHmm"), "MM月dd日  (EE) HH:mm");
		formatTime=formatTime.replace("星期", "周");
		if(i==0){
			formatTime=formatTime+" (首次)";
		}
		// Each summary row is a 3 dp dot beside the text; rows after the first get extra top
		// margin on both.
		TextView tv=getSetviceTime(i);
		tv.setText("  "+formatTime);
		LinearLayout l=new LinearLayout(context);
		l.setOrientation(LinearLayout.HORIZONTAL);
		ImageView point=new ImageView(context);
		point.setImageResource(R.drawable.circle_444);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Tools.dipToPixel(3),Tools.dipToPixel(3));
		lp.gravity = android.view.Gravity.CENTER_VERTICAL;
		if(i!=0){
			lp.topMargin = Tools.dipToPixel(2.5);
		}
		point.setLayoutParams(lp);
		l.addView(point);
		l.addView(tv);
		layout_select_time.addView(l);
	}
	private TextView getSetviceTime(int position){
		TextView tv=new TextView(context);
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setTextColor(Color.rgb(68, 68, 68));
		tv.setTextSize(11);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		if(position!=0){
			lp.topMargin = Tools.dipToPixel(5);
		}
		tv.setLayoutParams(lp);
		return tv;
	}
	public void notAvailable(List<Long> times) {
		// times must hold at least one value; statr is the addList position of the pick matching
		// the first time after sorting, and -1 leaves everything unchanged.
		int statr=timeSort(times);
		if(statr<0){
			return;
		}
		// Removes that pick and every later one, from the end back to statr, together with
		// storageData entries at the same positions.
		for(int i=titList.size()-1;i>=statr;i--){
			int titleIndex=titList.remove(i);
			selectTitle(false,grouplayout.getChildAt(titleIndex));
			gridHashMap.remove(titleIndex);
			addList.remove(i);
			storageData.remove(i);
		}
		addViewGroup();
		 setTitle(true, grouplayout.getChildAt(statr));
	     moveHorizontalScrollView(statr);
	}
	private int timeSort(List<Long> time) {
		Collections.sort(time, new Comparator<Long>() {
			@Override
			public int compare(Long lhs, Long rhs) {
				return lhs >= rhs ? -1 : 0;
			}});
	    // The match compares this time's decimal string with each pick's timestamp string.
	    Long disabledTime=time.get(0);
		for(int i=0;i<addList.size();i++){
			Hour hour=addList.get(i);
			if(hour.timestamp.equals(disabledTime+"")){
				return i;
			}
		}
		return -1;
	}
}
