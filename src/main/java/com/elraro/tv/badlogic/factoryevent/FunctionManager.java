/*
 * Process-wide static registry that maps names to Function objects. FactoryEvent fills the system
 * map during init and looks entries up by name on each key or broadcast.
 */
package com.elraro.tv.badlogic.factoryevent;

import android.util.Log;

import java.util.HashMap;

public class FunctionManager
{
	public static HashMap<String, Function[]> mProviderFunctions = new HashMap<String, Function[]>();
	public static HashMap<String, Function> mSystemFunctions = new HashMap<String, Function>();
	
	/**
	 * Registering an existing name replaces the earlier function.
	 */
	public static void addSystemFunction(String functionname, Function function)
	{
		FunctionManager.mSystemFunctions.put(functionname, function);
	}
	
	/**
	 * Returns null for a name that was never registered.
	 */
	public static Function getSystemFunction(String name)
    {
        Log.i("zhangsan","getSystemFunction function name:" + name);
        return FunctionManager.mSystemFunctions.get(name);
    }
	
	/**
	 * Returns the array stored under the name, or null if none.
	 */
	public static Function[] getProviderFunctions(String name)
    {
        return FunctionManager.mProviderFunctions.get(name);
    }
}
