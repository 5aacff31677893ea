/*
 * Mutable pair of a display name and a number, both stored as strings, with plain getters and
 * setters.
 */
package com.example.xinfengis.bean.webservice;

public class Phone_info
{
	private String phone_name;
	private String phone_num;

	public String getPhone_name()
	{
		return phone_name;
	}

	public void setPhone_name(String phone_name)
	{
		this.phone_name = phone_name;
	}

	public String getPhone_num()
	{
		return phone_num;
	}

	public void setPhone_num(String phone_num)
	{
		this.phone_num = phone_num;
	}
}
