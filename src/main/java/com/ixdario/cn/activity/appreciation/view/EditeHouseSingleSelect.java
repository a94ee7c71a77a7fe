/*
 * Builds a picker of size units for the house-size input and debounces what the user types.
 * addContent must run first. It sets the input type from the first unit's decimal count and lays
 * the units out two per row, or hides the picker when there is only one unit. Clicking a unit
 * reports it to the listener and updates the unit labels and check images. Each accepted edit
 * stores the parsed size in the activity's square, and after 500 ms without typing the chosen
 * coupons are cleared and available coupons are requested again.
 */
package com.ixdario.cn.activity.appreciation.view;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.appreciation.ComfrimOrderActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.HomeCleanList;
import com.ixdario.cn.mode.HomeCleanUnit;
import com.ixdario.cn.tool.ToastUtil;

import java.util.ArrayList;

public class EditeHouseSingleSelect implements TextWatcher
{
  
	private ComfrimOrderActivity context;

	private CaculateNewHomePrice newHomePrice;
	
	private LinearLayout content;
	
	private ArrayList<LinearLayout> items;

	private LayoutInflater mInflater;
	
	private TextView unit_name;
	
	private TextView minArea;
	
	private TextView unit;

	private View parent;
	
	/**
	 * Digits allowed after the decimal point, copied from the first unit in addContent; 0 keeps
	 * the field to whole numbers.
	 */
	private int decimal=0;
	
	private SingleSelectWithInputListener listener;
	
	public EditeHouseSingleSelect(View view,ComfrimOrderActivity context,SingleSelectWithInputListener listener)
	{
	   this.context = context;
	   this.parent = view;
	   context.housesize.addTextChangedListener(this);
	   content = (LinearLayout) view.findViewById(R.id.housesize_single_select_content);
	   items = new ArrayList<LinearLayout>();
	   
	   this.listener = listener;
	   mInflater =LayoutInflater.from(context);
	   minArea = (TextView) view.findViewById(R.id.min_area);
	   unit = (TextView) view.findViewById(R.id.unit);
	   unit_name = (TextView) view.findViewById(R.id.unit_name);
	}
	
	
	/**
	 * Returns a full-width divider one pixel high in the given colour.
	 */
	private View getLine(String color)
	{
		LinearLayout.LayoutParams  lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  1);  
        View line = new View(context);
        line.setLayoutParams(lineLp);
        line.setBackgroundColor(Color.parseColor(color));  
        return line;
	}
	
	public void addContent(HomeCleanList units)
	{
		 content.removeAllViews();
		 
		 // Reads the first unit, so units.units must hold at least one entry.
		 decimal = units.units.get(0).decimal;
		 if(decimal==0)
		 {
			 context.housesize.setInputType(InputType.TYPE_CLASS_NUMBER); 
		 }
		 else                                                                 
		 {
			 context.housesize.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		 }
		
		 
		 content.addView(getLine("#d6d6d6"));
		 
		 unit_name.setText(units.units.get(0).unitName);
		 unit.setText(units.units.get(0).unit);
		 
		 
		 
		// Worked example: with 5 units, totalLine = 5/2+1 = 3. Items 0, 2 and 4 open rows 1 to 3,
		// and dividers follow rows 1 and 2 only, because lineNum<totalLine fails on the last row.
		if(units.units.size()!=1)
		{
			LinearLayout line = null;
			int totalLine=0;
			int lineNum= 0;
			if(units.units.size()%2==0)
			{
				totalLine = units.units.size()/2;
			}
			else
			{
				totalLine =units.units.size()/2+1;
			}
			
			int row = 0;
			for(int i=0;i<units.units.size();i++)
			{
				// Even indices open a new row and fill its first slot; odd indices fill the second
				// slot of that same row.
				if(i%2==0)
				{
				  lineNum++;
				  line = (LinearLayout) mInflater.inflate(R.layout.common_order_head_select_house_single_select_item, null);
				  content.addView(line);
				  if(lineNum<totalLine)
					 content.addView(getLine("#e4e4e4"));
				  row = 0;
				}
				
				if(row==0)
				{
				  LinearLayout item =  (LinearLayout)line.findViewById(R.id.item_one);
				  item.setVisibility(View.VISIBLE);
				  item.setOnClickListener(new ClickItemListener(i,units.units.get(i)));
				  ((TextView) item.getChildAt(0)).setText(units.units.get(i).name);
				  // items holds the slots in unit order, so an index in items matches the position
				  // handed to ClickItemListener, which onClick uses to choose the checked slot.
				  items.add(item);
				  row++;
				}
				else if(row==1)
				{
				  LinearLayout item =  (LinearLayout)line.findViewById(R.id.item_two);
				  item.setVisibility(View.VISIBLE);
				  item.setOnClickListener(new ClickItemListener(i,units.units.get(i)));
				  ((TextView) item.getChildAt(0)).setText(units.units.get(i).name);
				  items.add(item);
				}
			}
			
			content.addView(getLine("#d6d6d6"));
		}
		else
		{
			// With a single unit there is nothing to pick, so the picker is hidden and that unit
			// is reported at position 0 as though it had been clicked.
			parent.findViewById(R.id.housesize_single_top).setVisibility(View.GONE);
			parent.findViewById(R.id.housesize_single_select_content).setVisibility(View.GONE);
			if(listener!=null)
			{
			 listener.selectUnitChange(units.units.get(0),0);
			}
			minArea.setText("("+units.units.get(0).minArea+units.units.get(0).unit+"起"+")");
		}
		 
	}
	
	
	
	private class ClickItemListener implements View.OnClickListener
	{
        private int position = -1;
		
		private HomeCleanUnit unit;
        
        ClickItemListener(int position,HomeCleanUnit unit)
        {
        	 this.position = position;
        	 this.unit = unit;
        }
        
		@Override
		public void onClick(View v)
		{
			if(listener!=null)
			 listener.selectUnitChange(unit,position);
			
			unit_name.setText(this.unit.unitName);
			
			 // Qualified because this listener's own unit field hides the outer TextView named
			 // unit.
			 EditeHouseSingleSelect.this.unit.setText(this.unit.unit);
			 
			 minArea.setText("("+this.unit.minArea+this.unit.unit+"起"+")");
			 
			for(int i = 0;i<items.size();i++)
			{
				// Child 1 of each slot is its check image; only the clicked position gets the on
				// image, and all others are reset to off.
				if(i==position)
				 ((ImageView) items.get(i).getChildAt(1)).setImageResource(R.drawable.housekeeper_on);
				else
				 ((ImageView) items.get(i).getChildAt(1)).setImageResource(R.drawable.housekeeper_off);
			}
		}
	}
	
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after)
	{
		if(newHomePrice!= null)
		{
			context.housesize.removeCallbacks(newHomePrice); 
			newHomePrice= null;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count)
	{

	}

	@Override
	public void afterTextChanged(Editable s)
	{
		if(s.length()>0)
		{
			try
			{
				// Text that is not a number, such as "." alone, returns here with no request
				// scheduled; beforeTextChanged has already cancelled any pending one.
				context.square = Double.parseDouble(s+"");
			}
			catch(NumberFormatException e)
			{
				return;
			}
			if(newHomePrice==null)
			 newHomePrice= new CaculateNewHomePrice();
			
			String html  = s.toString();
			String[] numberArray = html.split("\\.");
			if(numberArray.length>2)
			{
				ToastUtil.ToastShow(context, "输入格式不正确");
			}
			else
			{
				// Counts digits after the last dot: for "12.345", index=2 and len=6, giving 3.
				// With decimal=2 a toast is shown and nothing is scheduled. "12." counts 0 and
				// passes.
				int index = s.toString().lastIndexOf(".");  
				int len = s.toString().length();
				if(index!=-1)
				{
					//小数位数
					int decimalDigit = len-(index+1);
					if(decimalDigit>decimal)
					{
						ToastUtil.ToastShow(context, "只能输入"+decimal+"小数");
					}
					else
					{
						// 0.5秒后检查是不是还输入了
						context.housesize.postDelayed(newHomePrice, 500); 
					}
				}
				else
				{
					// 0.5秒后检查是不是还输入了
					context.housesize.postDelayed(newHomePrice, 500); 
				}
			}
		}
		else
		 context.showPriceAndTime();
	}
	
	
	/**
	 * Clears both selected coupons and resets the order view's coupon display before requesting
	 * the coupons available for the activity's current order JSON.
	 */
	private class CaculateNewHomePrice implements Runnable
	{
		@Override
		public void run()
		{
			context.cashCoupon=null;
			context.categoryCoupon=null;
			context.orderView.restCoup();
			HttpRequest.couponsuserAvailable(context, context, context.json());
		}
	}
	
	/**
	 * Receives the chosen unit and its index on every click, and also when addContent picks the
	 * only unit automatically.
	 */
	public interface SingleSelectWithInputListener
	{
		public void selectUnitChange(HomeCleanUnit unit,int position);
	}

}
