/*
 * Serializable evaluation of a service: service time, a ServiceContent list, message text, order
 * id, a commit flag and a score. The fields are public and are also wrapped by plain getters and
 * setters, so both paths read and write the same value.
 */
package com.ixdario.cn.mode.lightkeeper;

import java.io.Serializable;
import java.util.List;

/**
 * * @category: 评价信息管理
 * 
 */
public class HKEvaluate implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 服务时间
	 */
	public String serviceTime;
	/**
	 * 内容
	 */
	public List<ServiceContent> list;
	/**
	 * 评价信息
	 */
	public String evaluateMessage;
	public String orderId;
	/**
	 * Commit flag, set either by the six-argument constructor or by setIscommit.
	 */
	public int iscommit;
	/**
	 * 评分
	 */
	public int score;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getIscommit() {
		return iscommit;
	}

	public void setIscommit(int iscommit) {
		this.iscommit = iscommit;
	}

	/**
	 * Score comes before iscommit in the argument order, so new HKEvaluate(t, l, m, id, 5, 1) sets
	 * score to 5 and iscommit to 1.
	 */
	public HKEvaluate(String serviceTime, List<ServiceContent> list,
                      String evaluateMessage, String orderId, int score, int iscommit) {
		super();
		this.serviceTime = serviceTime;
		this.list = list;
		this.evaluateMessage = evaluateMessage;
		this.orderId = orderId;
		this.score = score;
		this.iscommit = iscommit;
	}

	/**
	 * Leaves every field at its default: null references and zero ints.
	 */
	public HKEvaluate() {

	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public List<ServiceContent> getList() {
		return list;
	}

	public void setList(List<ServiceContent> list) {
		this.list = list;
	}

	public String getEvaluateMessage() {
		return evaluateMessage;
	}

	public void setEvaluateMessage(String evaluateMessage) {
		this.evaluateMessage = evaluateMessage;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

}
