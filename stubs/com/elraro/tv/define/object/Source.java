// Stand-in for the TV framework: a TV input, written NAME@index (HDMI@1); no '@' means index 0.
package com.elraro.tv.define.object;

public class Source
{
	public enum SOURCE_NAME_ENUM
	{
		ATV, DTMB, DVBC, AV, YUV, VGA, HDMI
	}

	public String name;
	public int index;

	private Source(String name, int index)
	{
		this.name = name;
		this.index = index;
	}

	public static Source getSourceByName(String name)
	{
		int at = name.indexOf('@');
		if (at < 0)
		{
			return new Source(name, 0);
		}
		return new Source(name.substring(0, at), Integer.parseInt(name.substring(at + 1)));
	}

	public SOURCE_NAME_ENUM getSourceNameEnum()
	{
		return SOURCE_NAME_ENUM.valueOf(name);
	}

	@Override
	public String toString()
	{
		return name + "@" + index;
	}
}
