package com.ixdario.cn.mode;

/**
 * vip权益
 */

public class VipRightMode {
    /**
     * vip_card_ids is a single String, not a list.
     */
    private static final long serialVersionUID = 1L;
    public String id;// 权益“日照”ID
    public String name;  //权益“日照”名称
    public String show_icon;  //app banner图片
    public String url;  //权益“日照”专属图标
    public String vip_card_ids;  //VIP卡片ID
}
