package com.ixdario.cn.lib.picasso.cache;

/**
 * Maps a cache key to a file name that is used inside the disk cache directory.
 */
public interface FileNameGenerator {
	
	/**
	 * Generated name for disk cache file.<br />
	 * <b>Note: </b> Generated name must be valid for file system
	 */
	String generate(String key);

}
