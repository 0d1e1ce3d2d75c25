/*
 * Serializable holder for a raw data string and an integer status code, which default to null and
 * 0 until set.
 */
package com.fentefen.catheworkouts.utilsCathe.pojo;

import java.io.Serializable;

public class Response implements Serializable
{
	private String Data;

	private int Statuscode;

	public String getData ()
	{
		return Data;
	}

	public void setData (String Data)
	{
		this.Data = Data;
	}

	public int getStatuscode ()
	{
		return Statuscode;
	}

	public void setStatuscode (int Statuscode)
	{
		this.Statuscode = Statuscode;
	}
}
