/*
 * Mutable holder of four strings, each null until set. The amount and both times stay text exactly
 * as given; this class does no numeric or date parsing.
 */
package com.example.xinfengis.bean.webservice;

/**
 * 一条缴费项目（getZhifuContent 返回的 row）：名称、金额、开始和结束时间。
 */
public class Payinfo
{
	private String payName;
	private String cash;
	private String startTime;
	private String endTime;

	public String getPayName()
	{
		return payName;
	}

	public void setPayName(String payName)
	{
		this.payName = payName;
	}

	public String getCash()
	{
		return cash;
	}

	public void setCash(String cash)
	{
		this.cash = cash;
	}

	public String getStartTime()
	{
		return startTime;
	}

	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}
}
