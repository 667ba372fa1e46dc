/*
 * Plain holder for two string values, nownumber and number, each with a getter and setter and no
 * checks, both null until set.
 */
package com.qf.ldriver.ui.model;

/**
 *	司机所在区的已派数量
 */
public class AreaNum {
	private String nownumber;  //数量
	private String number; //号码

	public String getNownumber() {
		return nownumber;
	}

	public void setNownumber(String nownumber) {
		this.nownumber = nownumber;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

}
