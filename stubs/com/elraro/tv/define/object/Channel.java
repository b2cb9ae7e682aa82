// Stand-in for the TV framework: a TV channel, found by its index.
package com.elraro.tv.define.object;

public class Channel
{
	public int index;

	public Channel(String name, String number)
	{
	}
}
