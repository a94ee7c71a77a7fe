/*
 * Holds the price of one item in one cycle for one keeper type, with equals and hashCode built
 * over the same fields so that equal instances hash alike.
 */
package com.ixdario.cn.activity.lighthousekeeper.mode;

import java.io.Serializable;

public class IndividualPrice implements Serializable{

	private static final long serialVersionUID = 1L;

	public int id;
	
	public int cycleId;
	
	public int itemId;
	
	public double discountPrice;
	
	//是否有折扣
	public int haveDiscount;
	
	public double price;
	
	public int houseTypeId;
	
	public int lightKeeperTypeId;

	/**
	 * Folds each field into 31 * result. Each double is first turned into its 64-bit pattern and
	 * its two halves are XORed: price 1.0 has bits 0x3FF0000000000000 and contributes 0x3FF00000.
	 * houseTypeId is left out, matching equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + cycleId;
		long temp;
		temp = Double.doubleToLongBits(discountPrice);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + haveDiscount;
		result = prime * result + id;
		result = prime * result + itemId;
		result = prime * result + lightKeeperTypeId;
		temp = Double.doubleToLongBits(price);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	/**
	 * Compares doubles by bit pattern, so NaN equals NaN while 0.0 and -0.0 differ, in step with
	 * the hash; houseTypeId is not compared, so two prices that differ only there are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		IndividualPrice other = (IndividualPrice) obj;
		if (cycleId != other.cycleId)
			return false;
		if (Double.doubleToLongBits(discountPrice) != Double.doubleToLongBits(other.discountPrice))
			return false;
		if (haveDiscount != other.haveDiscount)
			return false;
		if (id != other.id)
			return false;
		if (itemId != other.itemId)
			return false;
		if (lightKeeperTypeId != other.lightKeeperTypeId)
			return false;
		if (Double.doubleToLongBits(price) != Double.doubleToLongBits(other.price))
			return false;
		return true;
	}

	/**
	 * Leaves out houseTypeId as well.
	 */
	@Override
	public String toString() {
		return "IndividualPrice [id=" + id + ", cycleId=" + cycleId + ", itemId=" + itemId + ", discountPrice="
				+ discountPrice + ", haveDiscount=" + haveDiscount + ", price=" + price + ", lightKeeperTypeId="
				+ lightKeeperTypeId + "]";
	}
	
}
