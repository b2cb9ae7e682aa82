// Stand-in for the TV framework: named values written as text, name=value pairs joined by '&'.
package com.skyworth.framework.skysdk.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class SkyData
{
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public void add(String name, String value)
	{
		values.put(name, value);
	}

	public void add(String name, boolean value)
	{
		values.put(name, String.valueOf(value));
	}

	@Override
	public String toString()
	{
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> value : values.entrySet())
		{
			text.append(text.length() == 0 ? "" : "&").append(value.getKey()).append('=').append(value.getValue());
		}
		return text.toString();
	}
}
