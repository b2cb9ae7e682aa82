/*
 * Tests FactoryEvent through the host's ApkHandleFactoryEvent contract under Robolectric. Each
 * test starts from a plug-in freshly initialised in init(), presses keys or sends factory-menu
 * broadcasts, and then checks either the messages each framework service logged under its tag or
 * the activity the plug-in started. Every key is expected to return false from onKeyDown.
 */
package com.elraro.tv.badlogic.factoryevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elraro.tv.badlogic.ApkHandleFactoryEvent;
import com.skyworth.framework.skysdk.ipc.SkyContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FactoryEventTest
{
	private static final String MENU_PERMISSION = "com.elraro.tv.badlogic.permission.FACTORY_MENU";
	private Application application;
	private ApkHandleFactoryEvent plugin;

	@Before
	public void init()
	{
		application = RuntimeEnvironment.getApplication();
		plugin = new FactoryEvent();
		plugin.init(application, SkyContext.getListener());
		shadowOf(application).grantPermissions(MENU_PERMISSION);
	}

	/**
	 * Fails the test at the first key for which onKeyDown returns true.
	 */
	private void press(int... keys)
	{
		for (int key : keys)
		{
			assertFalse(plugin.onKeyDown(key));
		}
	}

	private static Intent menu(String function)
	{
		return new Intent("com.elraro.tv.badlogic.broadcast.FactoryBroadCastReceiver").putExtra("FUNCTION", function);
	}

	/**
	 * Broadcast delivery waits on the main looper; idling it lets the receiver finish before the
	 * caller asserts.
	 */
	private void send(Intent intent)
	{
		application.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Gives the messages logged under tag in logging order; the tests rely on each test starting
	 * with an empty log.
	 */
	private static List<String> calls(String tag)
	{
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			calls.add(item.msg);
		}
		return calls;
	}

	@Test
	public void setsVolumeFromKeysAndMenu()
	{
		// Expected trace: key 701 sets the volume to 50, key 704 sets it to 35, a Volume extra of
		// 20 sets 20, and a SetVolume broadcast without Volume falls back to 35.
		press(701, 704);
		send(menu("SetVolume").putExtra("Volume", 20));
		send(menu("SetVolume"));
		assertEquals(Arrays.asList("setData SKY_CFG_TV_VOLUME = 50", "setData SKY_CFG_TV_VOLUME = 35",
				"setData SKY_CFG_TV_VOLUME = 20", "setData SKY_CFG_TV_VOLUME = 35"), calls("TCSystemService"));
	}

	@Test
	public void switchesInputFromKeysAndMenu()
	{
		// Eleven keys and two broadcasts give only twelve expected switches, compared in order, so
		// one of these thirteen events must switch nothing.
		press(708, 710, 711, 712, 713, 715, 716, 717, 718, 719, 730);
		send(menu("SetSwitchSource").putExtra("source", "HDMI@1"));
		send(menu("SetSwitchSource"));
		assertEquals(Arrays.asList("switchSource AV@1", "switchSource AV@1", "switchSource AV@2", "switchSource DVBC@0",
				"switchSource YUV@0", "switchSource VGA@0", "switchSource HDMI@0", "switchSource HDMI@1", "switchSource HDMI@2",
				"switchSource ATV@0", "switchSource DTMB@0", "switchSource HDMI@1"), calls("SkyTvSystemApi"));
	}

	@Test
	public void movesToNextAndPreviousInputLater() throws InterruptedException
	{
		// Key 719 first sets a known start, ATV@0. The move of 702 is not yet logged when
		// onKeyDown returns, so exactly one call is there at first.
		press(719, 702);
		assertEquals(1, calls("SkyTvSystemApi").size());
		waitForCalls(2);
		press(703);
		waitForCalls(3);
		// From ATV@0, sourceDown steps to DTMB@0, and sourceUp steps back by the list length minus
		// one: (1 + 9) % 10 = 0, which is ATV@0 again.
		assertEquals(Arrays.asList("switchSource ATV@0", "sourceDown to DTMB@0", "sourceUp to ATV@0"), calls("SkyTvSystemApi"));
	}

	private static void waitForCalls(int count) throws InterruptedException
	{
		// Polls every 20 ms for at most 100 rounds, about two seconds; on timeout it returns
		// quietly and the caller's assertion reports the shortfall.
		for (int i = 0; i < 100 && calls("SkyTvSystemApi").size() < count; i++)
		{
			Thread.sleep(20);
		}
	}

	@Test
	public void togglesDreamPanelEachPress()
	{
		press(722, 722);
		// Compared as sets, so the four calls may come in any order.
		assertEquals(new HashSet<String>(Arrays.asList(
				"setConfigWithMinitoast SKY_CFG_TV_MANUAL_BACKLIGHT_ADJUST = 100",
				"setConfigWithMinitoast SKY_CFG_TV_DREAM_PANEL = SKY_CFG_TV_DREAM_PANEL_OFF",
				"setConfigWithMinitoast SKY_CFG_TV_DREAM_PANEL = SKY_CFG_TV_DREAM_PANEL_IMAGE_DETECT",
				"setConfigWithMinitoast SKY_CFG_TV_MANUAL_BACKLIGHT_ADJUST = 30")), new HashSet<String>(calls("TCSystemService")));
	}

	@Test
	public void startsFactoryNetworkScreen()
	{
		for (int key : new int[] {721, 727})
		{
			press(key);
			Intent started = shadowOf(application).getNextStartedActivity();
			// Both keys start the same screen, each passing its own code as keycode; a missing
			// extra reads as 0 and fails.
			assertEquals("com.skyworth.factorynet/com.sky.ethrenetandwifisettting.MainActivity", started.getComponent().flattenToString());
			assertEquals(key, started.getIntExtra("keycode", 0));
		}
	}

	@Test
	public void startsWifiMergeWithEepromBarcode() throws Exception
	{
		File image = File.createTempFile("eeprom", ".bin");
		// The image is 0x180 zero bytes except 32 ASCII bytes at offset 0x160, so the barcode is
		// its only non-zero content.
		byte[] bytes = new byte[0x180];
		System.arraycopy("FACTORY-BARCODE-0123456789-ABCDE".getBytes("US-ASCII"), 0, bytes, 0x160, 32);
		FileOutputStream out = new FileOutputStream(image);
		out.write(bytes);
		out.close();
		System.setProperty("tvapi.eeprom", image.getPath());
		try
		{
			press(816);
		}
		finally
		{
			// Cleared in finally so that a failing press cannot leave the property or the file
			// behind for later tests.
			System.clearProperty("tvapi.eeprom");
			image.delete();
		}
		Intent started = shadowOf(application).getNextStartedActivity();
		assertEquals("com.factory.wifiandbarmerge/com.factory.wifiandbarmerge.MainActivity", started.getComponent().flattenToString());
		assertEquals(816, started.getIntExtra("keycode", 0));
		assertEquals("FACTORY-BARCODE-0123456789-ABCDE", started.getStringExtra("barcode"));
		// With tvapi.eeprom cleared, the EEPROM read throws TvCommonException, and the plug-in is
		// expected to still start an activity, with an empty barcode.
		press(816);
		assertEquals("", shadowOf(application).getNextStartedActivity().getStringExtra("barcode"));
	}

	@Test
	public void setsExternalDiskAutoDetect()
	{
		send(menu("ExtraDeviceAutoDetectEnable").putExtra("BONOFF", true));
		send(menu("ExtraDeviceAutoDetectEnable").putExtra("BONOFF", false));
		assertEquals(Arrays.asList("setEnv SKY_LOCAL_CFG_EDISK_SKIP = true", "setEnv SKY_LOCAL_CFG_EDISK_SKIP = false"),
				calls("TCSystemService"));
	}

	@Test
	public void recoversWithoutReboot()
	{
		send(menu("recoveryWithoutReboot"));
		assertEquals(Arrays.asList("setData SKY_SYSTEM_ENV_RECOVERY = from=FactoryKey&needUninstallApps=true"), calls("TCSystemService"));
	}

	@Test
	public void restoresFactoryDefaults()
	{
		// With the permission denied, the broadcast must cause no call. Granting the permission
		// makes the same broadcast reset to factory mode.
		shadowOf(application).denyPermissions(MENU_PERMISSION);
		send(menu("restoreDefaultValue_FromFactoryMenu"));
		assertEquals(0, calls("SkyTvSystemApi").size());

		shadowOf(application).grantPermissions(MENU_PERMISSION);
		send(menu("restoreDefaultValue_FromFactoryMenu"));
		assertEquals(Arrays.asList("resetToFactoryMode true"), calls("SkyTvSystemApi"));
	}

	@Test
	public void switchesChannelFromMenu()
	{
		send(menu("SetSwitchChannel").putExtra("ChannelNum", 5));
		send(menu("SetSwitchChannel"));
		assertEquals(Arrays.asList("switchChannel 5", "switchChannel 1"), calls("SkyTvSystemApi"));
	}

	@Test
	public void consumesOtherKeysWithoutAction()
	{
		// None of these keys may log a call to any of the three services or start an activity.
		press(706, 720, 725, 728, 781);
		assertEquals(0, calls("TCSystemService").size() + calls("SkyTvSystemApi").size() + calls("TvManager").size());
		assertNull(shadowOf(application).getNextStartedActivity());
	}
}
