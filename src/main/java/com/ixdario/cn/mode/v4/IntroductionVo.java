/*
 * Groups a banner list, one category, a comment list with its count, and a last_msg string.
 */
package com.ixdario.cn.mode.v4;

import java.util.List;

public class IntroductionVo {

	public List<BannerVo> banners;
	public CategoryVo category;
	public List<CommentVo> comments;
	public int commentcount;
	public String last_msg;
}
