// Stand-in for the TV framework: holds the type of the system service's command connection.
package com.skyworth.framework.skysdk.ipc;

public class SkyApplication
{
	public interface SkyCmdConnectorListener
	{
	}
}
