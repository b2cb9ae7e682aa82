/*
 * Single callback type. Each implementation unpacks and casts its own varargs.
 */
package com.elraro.tv.badlogic.factoryevent;

public interface Function
{
	Object execute(Object... params);
}
