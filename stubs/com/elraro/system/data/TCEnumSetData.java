// Stand-in for the TV framework: a setting whose current value is one of named choices.
package com.elraro.system.data;

public class TCEnumSetData extends TCSetData
{
	public void setCurrent(String current)
	{
		this.current = current;
	}
}
