// Stand-in for the TV framework: the host's contract for a factory-mode plug-in.
package com.elraro.tv.badlogic;

import android.content.Context;

import com.skyworth.framework.skysdk.ipc.SkyApplication;

public abstract class ApkHandleFactoryEvent
{
	public abstract void init(Context context, SkyApplication.SkyCmdConnectorListener listener);

	public abstract boolean onKeyDown(int keycode);
}
