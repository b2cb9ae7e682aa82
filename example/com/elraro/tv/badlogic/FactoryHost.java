/*
 * Runs the factory plug-in the way the TV host would, as one Robolectric test method, and prints
 * what it does. run() creates and initialises one FactoryEvent against the test application. It
 * then sends every key of the keys property before any entry of the broadcasts property, so all
 * keys act before the first broadcast. Last it waits for threads the plug-in started, so their
 * output is not cut off when the method returns.
 */
package com.elraro.tv.badlogic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.elraro.tv.badlogic.factoryevent.FactoryEvent;
import com.skyworth.framework.skysdk.ipc.SkyContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the TV host's part under Robolectric. It loads the plug-in, hands it the keys of
 * -Dkeys=701,716 and sends the factory menu's broadcasts of -Dbroadcasts="SetVolume Volume=20;...".
 */
@RunWith(RobolectricTestRunner.class)
public class FactoryHost
{
	@Test
	public void run() throws InterruptedException
	{
		// Copies every android.util.Log call to standard output, so the services' logged calls
		// appear beside the printed lines; it is set before init() so calls made while
		// initialising show too.
		ShadowLog.stream = System.out;
		Application application = RuntimeEnvironment.getApplication();
		ApkHandleFactoryEvent plugin = new FactoryEvent();
		plugin.init(application, SkyContext.getListener());
		// the factory menu holds the permission that the plug-in's receiver asks of its senders
		shadowOf(application).grantPermissions("com.elraro.tv.badlogic.permission.FACTORY_MENU");

		// An unset or empty property splits to one empty entry, which the trim check skips; any
		// other entry must parse as an int.
		for (String key : System.getProperty("keys", "").split(","))
		{
			if (key.trim().isEmpty())
			{
				continue;
			}
			boolean result = plugin.onKeyDown(Integer.parseInt(key.trim()));
			System.out.println("key " + key.trim() + " returned " + result);
			// Takes the oldest started activity not yet taken, so each key prints only what it
			// started itself; extras() needs that intent to carry a bundle.
			Intent started = shadowOf(application).getNextStartedActivity();
			if (started != null)
			{
				System.out.println("  started " + started.getComponent().flattenToShortString() + " " + extras(started.getExtras()));
			}
		}

		for (String broadcast : System.getProperty("broadcasts", "").split(";"))
		{
			// Example: "SetVolume Volume=20" gives FUNCTION=SetVolume and an int extra Volume of
			// 20; "-3" becomes an int, "true" a boolean, anything else a string. Every word after
			// the first needs an '='.
			String[] words = broadcast.trim().split("\\s+");
			if (words[0].isEmpty())
			{
				continue;
			}
			Intent intent = new Intent("com.elraro.tv.badlogic.broadcast.FactoryBroadCastReceiver").putExtra("FUNCTION", words[0]);
			for (int i = 1; i < words.length; i++)
			{
				String name = words[i].substring(0, words[i].indexOf('='));
				String value = words[i].substring(name.length() + 1);
				if (value.matches("-?\\d+"))
				{
					intent.putExtra(name, Integer.parseInt(value));
				}
				else if (value.equals("true") || value.equals("false"))
				{
					intent.putExtra(name, Boolean.parseBoolean(value));
				}
				else
				{
					intent.putExtra(name, value);
				}
			}
			System.out.println("broadcast " + broadcast.trim());
			application.sendBroadcast(intent);
			// Idling the main looper runs the queued delivery now, so each broadcast is handled
			// before the next is sent.
			shadowOf(Looper.getMainLooper()).idle();
		}

		// keys 702 and 703 act on threads of the plug-in's own
		for (Thread thread : Thread.getAllStackTraces().keySet())
		{
			// Matches only threads whose class is declared inside FactoryEvent, such as an
			// anonymous Thread subclass; a plain Thread running a Runnable is not joined.
			if (thread.getClass().getName().startsWith(FactoryEvent.class.getName() + "$"))
			{
				thread.join();
			}
		}
	}

	/**
	 * Joins name=value pairs with single spaces in keySet order, e.g. "keycode=721"; trim drops
	 * the last space.
	 */
	private static String extras(Bundle extras)
	{
		StringBuilder text = new StringBuilder();
		for (String name : extras.keySet())
		{
			text.append(name).append('=').append(extras.get(name)).append(' ');
		}
		return text.toString().trim();
	}
}
