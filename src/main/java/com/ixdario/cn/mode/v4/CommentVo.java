/*
 * Serializable record of one comment: user and contact strings, a time, a score and its name kept
 * as strings, the comment text and a list of ImgeVo images.
 */
package com.ixdario.cn.mode.v4;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentVo implements Serializable {

	public String phone;
	public String time;
	public String score;
	public String code;
	public String comment;
	public String username;
	public String real_name;
	public String headUrl;
	public ArrayList<ImgeVo> imgs;
	public String score_name;
}
