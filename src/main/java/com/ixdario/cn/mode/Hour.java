/*
 * Serializable time slot whose equality and hash use only disenable, format, hour and timestamp,
 * so instances compare, and work as hash keys, by those four strings.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;

public class Hour implements Serializable{
	private static final long serialVersionUID = 1L;
	public String timestamp;
	public String hour;
	public String format;
	public String disenable;
	public long realtimestamp;
	public String adjustpricetext;
	@Override
	public String toString() {
		return "Hour [timestamp=" + timestamp + ", hour=" + hour + ", format="
				+ format + ", disenable=" + disenable + ", realtimestamp="
				+ realtimestamp + ", adjustpricetext=" + adjustpricetext + "]";
	}
	/**
	 * Folds each of the four strings in as result = 31 * result + hash, using 0 for null; with all
	 * four null this gives 31, 961, 29791 and finally 923521.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((disenable == null) ? 0 : disenable.hashCode());
		result = prime * result + ((format == null) ? 0 : format.hashCode());
		result = prime * result + ((hour == null) ? 0 : hour.hashCode());
		result = prime * result
				+ ((timestamp == null) ? 0 : timestamp.hashCode());
		return result;
	}
	/**
	 * Requires exactly the same class, then compares the same four strings, with a null equal only
	 * to null; realtimestamp and adjustpricetext do not count.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Hour other = (Hour) obj;
		if (disenable == null) {
			if (other.disenable != null)
				return false;
		} else if (!disenable.equals(other.disenable))
			return false;
		if (format == null) {
			if (other.format != null)
				return false;
		} else if (!format.equals(other.format))
			return false;
		if (hour == null) {
			if (other.hour != null)
				return false;
		} else if (!hour.equals(other.hour))
			return false;
		if (timestamp == null) {
			if (other.timestamp != null)
				return false;
		} else if (!timestamp.equals(other.timestamp))
			return false;
		return true;
	}
	
}
