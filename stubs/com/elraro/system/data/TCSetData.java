// Stand-in for the TV framework: a named setting with its current value, as the system service takes it.
package com.elraro.system.data;

public abstract class TCSetData
{
	private String name;
	protected Object current;

	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public String toString()
	{
		return name + " = " + current;
	}
}
