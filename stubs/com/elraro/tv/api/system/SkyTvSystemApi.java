// Stand-in for the TV framework: the TV, with the inputs that the factory keys name; it logs each call it gets.
package com.elraro.tv.api.system;

import android.util.Log;

import com.elraro.tv.define.object.Channel;
import com.elraro.tv.define.object.Source;
import com.skyworth.framework.skysdk.ipc.SkyApplication;

import java.util.ArrayList;
import java.util.List;

public class SkyTvSystemApi
{
	private static final String TAG = "SkyTvSystemApi";
	/**
	 * Fixed inputs in this stub; the framework reports those the TV has.
	 */
	private static final String[] SOURCES = {"ATV", "DTMB", "DVBC", "AV@1", "AV@2", "YUV", "VGA", "HDMI@0", "HDMI@1", "HDMI@2"};
	private static volatile int current = 0;

	public SkyTvSystemApi(SkyApplication.SkyCmdConnectorListener listener)
	{
	}

	public List<Source> getSourceList()
	{
		List<Source> list = new ArrayList<Source>();
		for (String name : SOURCES)
		{
			list.add(Source.getSourceByName(name));
		}
		return list;
	}

	public void switchSource(Source source)
	{
		// Only logs and moves the index here; no input is switched.
		Log.i(TAG, "switchSource " + source);
		List<Source> list = getSourceList();
		for (int i = 0; i < list.size(); i++)
		{
			if (list.get(i).toString().equals(source.toString()))
			{
				current = i;
			}
		}
	}

	public void sourceUp()
	{
		move("sourceUp", SOURCES.length - 1);
	}

	public void sourceDown()
	{
		move("sourceDown", 1);
	}

	private static synchronized void move(String call, int step)
	{
		current = (current + step) % SOURCES.length;
		Log.i(TAG, call + " to " + Source.getSourceByName(SOURCES[current]));
	}

	public void resetToFactoryMode(boolean factory)
	{
		Log.i(TAG, "resetToFactoryMode " + factory);
	}

	public void switchChannel(Channel channel)
	{
		Log.i(TAG, "switchChannel " + channel.index);
	}
}
