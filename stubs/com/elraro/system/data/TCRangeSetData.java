// Stand-in for the TV framework: a setting whose current value is a number in a range.
package com.elraro.system.data;

public class TCRangeSetData extends TCSetData
{
	public void setCurrent(int current)
	{
		this.current = current;
	}
}
