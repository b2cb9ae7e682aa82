// Stand-in for the TV framework: gives the one command connection of this process.
package com.skyworth.framework.skysdk.ipc;

public class SkyContext
{
	private static final SkyApplication.SkyCmdConnectorListener LISTENER = new SkyApplication.SkyCmdConnectorListener() {};

	public static SkyApplication.SkyCmdConnectorListener getListener()
	{
		return LISTENER;
	}
}
