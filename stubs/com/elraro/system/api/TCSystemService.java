// Stand-in for the TV framework: the system service, which logs each call it gets.
package com.elraro.system.api;

import android.util.Log;

import com.elraro.system.data.TCSetData;
import com.skyworth.framework.skysdk.ipc.SkyApplication;

public class TCSystemService
{
	private static final String TAG = "TCSystemService";
	private static final TCSystemService INSTANCE = new TCSystemService();

	public static TCSystemService getInstance(SkyApplication.SkyCmdConnectorListener listener)
	{
		return INSTANCE;
	}

	public void setData(TCSetData data)
	{
		// This stub only logs the setting, where the framework applies it.
		Log.i(TAG, "setData " + data);
	}

	public void setConfigWithMinitoast(TCSetData data)
	{
		Log.i(TAG, "setConfigWithMinitoast " + data);
	}

	public void setEnv(String name, String value)
	{
		Log.i(TAG, "setEnv " + name + " = " + value);
	}
}
