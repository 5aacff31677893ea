/*
 * Mutable pair of string values, right and times, with no logic beyond getters and setters.
 */
package com.example.xinfengis.bean.monitor;

public class MemInfo
{
	private String right;
	private String times;

	public String getRight()
	{
		return right;
	}

	public void setRight(String right)
	{
		this.right = right;
	}

	public String getTimes()
	{
		return times;
	}

	public void setTimes(String times)
	{
		this.times = times;
	}

}
