/*
 * Sortable entry ordered by the private rank _number, which only the two setters change; assigning
 * isuseful directly leaves the rank as it was.
 */
package com.ixdario.cn.mode;

public class KeeperUsable implements Comparable<KeeperUsable>{
	
	private int _number;
	public String name;
	public String headpic;
	public String keeperid;
	//可用1，不可用0
	public int isuseful;
    public boolean select=false;
    
	public int getIsuseful() {
		return isuseful;
	}
	
	public void setIsuseful(int isuseful) {
		this.isuseful = isuseful;
		// Rank is 1 when unusable (0) and 0 otherwise.
		_number=isuseful==0?1:0;
	}
	
	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		// Any call, with true or false, sets rank 2.
		this._number=2;
		this.select = select;
	}
	@Override
	public int compareTo(KeeperUsable another) {
		int i=1;
    	if(_number>another._number){
    		i = -1;
		} else if (_number==another._number){
			i = 0;
		}
		return i;
	}
	@Override
	public String toString() {
		return "KeeperUsable [name=" + name + ", headpic=" + headpic
				+ ", keeperid=" + keeperid + ", isuseful=" + isuseful
				+ ", select=" + select + ", _number=" + _number + "]";
	}
	
}
