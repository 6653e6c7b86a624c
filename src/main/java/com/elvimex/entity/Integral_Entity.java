/*
 * Serializable bean of a user's level data: level number, points, current and next-level
 * experience, and a title string, each with a plain getter and setter and no checks.
 */
package com.elvimex.entity;

import java.io.Serializable;

public class Integral_Entity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int level;//等级
	private int currentIntegral;// 经验
	private int nextExp;//用户所在等级升级所需经验
	private int currentExp;//当前拥有经验
	private String levelTitle;//"称谓如：学霸等“

	

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * currentIntegral and currentExp are separate fields; no setter here keeps them in step with
	 * each other or with nextExp.
	 */
	public int getCurrentIntegral() {
		return currentIntegral;
	}

	public void setCurrentIntegral(int currentIntegral) {
		this.currentIntegral = currentIntegral;
	}

	

	public int getNextExp() {
		return nextExp;
	}

	public void setNextExp(int nextExp) {
		this.nextExp = nextExp;
	}

	public int getCurrentExp() {
		return currentExp;
	}

	public void setCurrentExp(int currentExp) {
		this.currentExp = currentExp;
	}

	public String getLevelTitle() {
		return levelTitle;
	}

	public void setLevelTitle(String levelTitle) {
		this.levelTitle = levelTitle;
	}

	

}
