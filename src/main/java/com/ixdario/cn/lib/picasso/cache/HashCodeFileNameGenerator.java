/*
 * Uses the key's hashCode in decimal as the file name, so colliding keys share one file.
 */
package com.ixdario.cn.lib.picasso.cache;

public class HashCodeFileNameGenerator implements FileNameGenerator {

	@Override
	public String generate(String key) {
		return String.valueOf(key.hashCode());
	}
}
