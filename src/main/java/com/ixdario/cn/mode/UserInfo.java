/*
 * Serializable profile used wherever personal details appear: phone number, user name, personality
 * tags as a list of strings, and a photo reference.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;
import java.util.List;

/**
 * 用户所有有用到个人信息的地方
 *
 */

public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 用户电话
     */
    public String phoneNumber;
    /**
     * 用户名称
     */
    public String userName;
    /**
     * 个性标签
     */
    public List<String> personalityList;
    /**
     * 用户头像
     */
    public String userPhoto;

}
