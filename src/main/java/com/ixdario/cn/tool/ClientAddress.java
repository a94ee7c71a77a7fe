/*
 * Holds one shared, lazily created list of client addresses behind a static instance. Each list
 * method creates the list first if it is null. setAddressModeListNull drops the instance, so the
 * next getClientAddress starts with an empty list.
 */
package com.ixdario.cn.tool;

import com.ixdario.cn.mode.AddressMode;

import java.util.ArrayList;
import java.util.List;

//客户地址
public class ClientAddress {

	public static ClientAddress cleAddress = null;
	public List<AddressMode> listModes = null;
	public AddressMode delete_addressMode;
    public List<AddressMode> getList() {
		if(listModes == null){
			listModes = new ArrayList<AddressMode>();
		}
        return listModes;
    }


    public static ClientAddress getClientAddress() {
        if (cleAddress == null) {
            cleAddress = new ClientAddress();
        }
        return cleAddress;
    }


    public void addList(AddressMode addressMode) {
		if (listModes == null) {
			listModes = new ArrayList<AddressMode>();
		}
		listModes.add(addressMode);
    }

    public void addListpostion(AddressMode addressMode,int location){
    	if (listModes == null) {
			listModes = new ArrayList<AddressMode>();
		}
		// The location must be between 0 and the list size, or ArrayList throws
		// IndexOutOfBoundsException.
		listModes.add(location,addressMode);
    }


    public void delteList(int postion){
		if(listModes ==  null){
			listModes = new ArrayList<AddressMode>();
		}
    	// An empty list is left unchanged. Otherwise an index outside the list throws
    	// IndexOutOfBoundsException.
    	if(listModes.size() != 0){
    		listModes.remove(postion);
    	}
    }

    public void delteAddress(AddressMode addressMode){
		if(listModes ==  null){
			listModes = new ArrayList<AddressMode>();
		}
    	// Removes only the first element equal to the argument; no match leaves the list
    	// unchanged.
    	listModes.remove(addressMode);
    }


    public static void setAddressModeListNull(){
    	cleAddress = null;
    }
}
