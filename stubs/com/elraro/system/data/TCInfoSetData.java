// Stand-in for the TV framework: a setting whose current value is text.
package com.elraro.system.data;

public class TCInfoSetData extends TCSetData
{
	public void setCurrent(String current)
	{
		this.current = current;
	}
}
