// Stand-in for the TV chip's API: the error of a failed call.
package com.mstar.android.tvapi.common.exception;

public class TvCommonException extends Exception
{
	public TvCommonException(String message)
	{
		super(message);
	}
}
