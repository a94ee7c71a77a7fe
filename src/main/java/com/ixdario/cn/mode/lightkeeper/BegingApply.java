/*
 * Serializable state of an apply that is under way: a handling status, a list of handling records,
 * the applied Content, three long times, and cancel and pay flags.
 */
package com.ixdario.cn.mode.lightkeeper;

import java.io.Serializable;
import java.util.List;

/**
 * 申请开始中
 */
public class BegingApply implements Serializable{

    private static final long serialVersionUID = 1L;
    /**
     * 处理状态
     */
    public String handlingSatus;
    /**
     * 处理记录
     */
    public List<HandleStatus> handleStatus;

    /**
     * Details of what was applied for, such as address, service time and the requested items.
     */
    public Content content;
    /**
     * 提交时间
     */
    public long submitTime;
    /**
     * 服务开始时间
     */
    public long startTime;
    /**
     * 当前时间
     */

    public long currenTime;
    /**
     * 取消服务
     * 0：显示和可勾选“取消服务”, 1：显示且不可勾选“取消服务”, 2：不展示“取消服务”
     */
    public int cancelService;
    /**
     * 是否支付
     */
    public int isPay;

}
