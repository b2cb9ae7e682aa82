/*
 * Handles factory-test input for a TV. init stores the context and listener, registers named
 * Function objects with FunctionManager, and then registers a broadcast receiver guarded by a
 * permission. onKeyDown and the receiver both turn keycodes or intent extras into lookups of those
 * named functions. The functions then call the TV system API or the system-service config setters.
 * Functions must be registered before any key or broadcast arrives, because FunctionManager
 * returns null for an unknown name. The dream-panel toggle state is static, so every instance
 * shares it.
 */
package com.elraro.tv.badlogic.factoryevent;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.mstar.android.tvapi.common.TvManager;
import com.mstar.android.tvapi.common.exception.TvCommonException;
import com.skyworth.framework.skysdk.ipc.SkyApplication;
import com.skyworth.framework.skysdk.ipc.SkyContext;
import com.skyworth.framework.skysdk.util.SkyData;
import com.elraro.system.api.TCSystemService;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCRangeSetData;
import com.elraro.tv.api.system.SkyTvSystemApi;
import com.elraro.tv.badlogic.ApkHandleFactoryEvent;
import com.elraro.tv.define.object.Channel;
import com.elraro.tv.define.object.Source;

import java.util.List;

public class FactoryEvent extends ApkHandleFactoryEvent {

	private static final String TAG = "FactoryEvent";
	/**
	 * Static, so every instance shares one toggle. It holds the value passed on the next 722 press
	 * and starts as false.
	 */
	private static Boolean mDreamPanel = false;
	/**
	 * Listener handed to the system API objects. It must be set before addSystemFunction runs.
	 */
	private SkyApplication.SkyCmdConnectorListener mlistener = null;
	/**
	 * Null until init. onKeyDown and the function closures dereference it, so both need init to
	 * have run first.
	 */
	private Context context = null;
	private final static String RECEIVERACTION = "com.elraro.tv.badlogic.broadcast.FactoryBroadCastReceiver";
	private final static String RECEIVERPERMISSION = "com.elraro.tv.badlogic.permission.FACTORY_MENU";
	/**
	 * Kept so unRegistBroadcastReceiver can hand the same instance back to the context.
	 */
	private FactoryBroadCastReceiver mBRev = null;

	public FactoryEvent()
	{

	}

	/**
	 * Order matters here. The fields are stored first because addSystemFunction builds its API
	 * objects from mlistener. Functions are registered before the receiver so that an early
	 * broadcast finds them.
	 */
	public void init(Context context, SkyApplication.SkyCmdConnectorListener listener)
	{
		mlistener = listener;
		this.context = context;
		addSystemFunction();
		initFactoryBroadCastReceiver();
	}

	/**
	 * Inner class, so it can call the enclosing instance's setSwitch. It is registered only
	 * through initFactoryBroadCastReceiver with RECEIVERPERMISSION, so only senders holding that
	 * permission reach it.
	 */
	class FactoryBroadCastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			Log.v(TAG, "FactoryBroadCastReceiver action = " + action);
			// The FUNCTION extra selects the branch. An unmatched name, or a null extra, does
			// nothing.
			if (RECEIVERACTION.equals(action))
			{
				String functionName = intent.getStringExtra("FUNCTION");
				Log.v(TAG, "functionName = " + functionName);
				if ("ExtraDeviceAutoDetectEnable".equals(functionName))
				{
					// Missing extras fall back to defaults: BONOFF is false here, and below Volume
					// is 35 and ChannelNum is 1.
					boolean bOnOff = intent.getBooleanExtra("BONOFF", false);
					Log.v(TAG, "bOnOff = " + bOnOff);
					setSwitch(bOnOff);
				}
				else if ("SetSwitchSource".equals(functionName))
				{
					String source = intent.getStringExtra("source");
					Log.d("zhaoliu", "FactoryEvent: switch to source = " + source);
					// A missing source extra is ignored instead of being passed to switchSource,
					// which casts params[0] to String and resolves it by name.
					if (source!=null) {
						FunctionManager.getSystemFunction("switchSource").execute(source);
					}
				}
				else if ("SetVolume".equals(functionName))
				{
					int vol = intent.getIntExtra("Volume", 35);
					Log.v(TAG, "Volume = " + vol);
					FunctionManager.getSystemFunction("setVolume").execute(vol);
				}
				else if("recoveryWithoutReboot".equals(functionName)){
					Log.d("zhaoliu", "@_-+-_-+-_@ onReceive: recoveryWithoutReboot");
					// The empty string only fills params; the registered function never reads it.
					FunctionManager.getSystemFunction("recoveryWithoutReboot").execute("");
				}
				else if("restoreDefaultValue_FromFactoryMenu".equals(functionName)){
					Log.d("zhaoliu", "@_-+-_-+-_@ onReceive restoreDefaultValue_FromFactoryMenu");
					FunctionManager.getSystemFunction("restoreDefaultValue_FromFactoryMenu").execute("");
				}
				else if ("SetSwitchChannel".equals(functionName))
				{
					int num = intent.getIntExtra("ChannelNum", 1);
					Log.v(TAG, "num = " + num);
					FunctionManager.getSystemFunction("switchChannel").execute(num);
				}
			}
		}
	}

	/**
	 * Maps factory keycodes to named functions or activity launches. Keycodes not listed here, and
	 * 725, 728 and 781, fall through with no effect. It always returns false, whether or not the
	 * key was handled.
	 */
	public boolean onKeyDown(int keycode)
	{
		Log.d("zhaoliu", "FactoryEvent.onKeyDown: " + keycode);
		if(keycode == 702)
		{
			// 702 passes true and 703 passes false. The function defers the actual source step by
			// 300 ms on a new thread.
			FunctionManager.getSystemFunction("sourceAddReduce").execute(true);
		}
		else if(keycode == 703)
		{
			FunctionManager.getSystemFunction("sourceAddReduce").execute(false);
		}
		else if(keycode == 708)
		{
			// 708 switches to the first AV entry in the source list instead of resolving the name
			// directly. The other keys pass fixed names such as AV@1 or HDMI@0 straight to
			// Source.getSourceByName.
			FunctionManager.getSystemFunction("switchSource").execute("AV");
		}
		else if(keycode == 710)
		{
			FunctionManager.getSystemFunction("switchSource").execute("AV@1");
		}
		else if(keycode == 711)
		{
			FunctionManager.getSystemFunction("switchSource").execute("AV@2");
		}
		else if(keycode == 712)
		{
			FunctionManager.getSystemFunction("switchSource").execute("DVBC");
		}
		else if(keycode == 713)
		{
			FunctionManager.getSystemFunction("switchSource").execute("YUV");
		}
		else if(keycode == 715)
		{
			FunctionManager.getSystemFunction("switchSource").execute("VGA");
		}
		else if(keycode == 716)
		{
			FunctionManager.getSystemFunction("switchSource").execute("HDMI@0");
		}
		else if(keycode == 717)
		{
			FunctionManager.getSystemFunction("switchSource").execute("HDMI@1");
		}
		else if(keycode == 718)
		{
			FunctionManager.getSystemFunction("switchSource").execute("HDMI@2");
		}
		else if(keycode == 719)
		{
			FunctionManager.getSystemFunction("switchSource").execute("ATV");
		}
		else if(keycode == 720)
		{
			FunctionManager.getSystemFunction("showLocalBrowser").execute();
		}
		else if(keycode == 721)
		{
			// Launches another app's activity. NEW_TASK is needed when starting an activity from a
			// non-Activity context, and the keycode extra tells the target which key opened it.
			// 727 does the same.
			Intent intent = new Intent();
			ComponentName comName = new ComponentName("com.skyworth.factorynet", "com.sky.ethrenetandwifisettting.MainActivity");
			intent.setComponent(comName);
			intent.putExtra("keycode", 721);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		else if(keycode == 722)
		{
			// The current value is passed first and then flipped. The first press passes false
			// (image detect, then backlight 30). The second press passes true (backlight 100, then
			// dream panel off).
			FunctionManager.getSystemFunction("dreamPanel").execute(mDreamPanel);
			mDreamPanel = !mDreamPanel;
		}
		else if(keycode == 725)
		{
			// key is consumed without action
		}
		else if(keycode == 727)
		{
			Intent intent = new Intent();
			ComponentName comName = new ComponentName("com.skyworth.factorynet", "com.sky.ethrenetandwifisettting.MainActivity");
			intent.setComponent(comName);
			intent.putExtra("keycode", 727);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		else if(keycode == 728)
		{
			// key is consumed without action
		}
		else if(keycode == 730)
		{
			//run DTMB
			FunctionManager.getSystemFunction("switchSource").execute("DTMB");
		}
		else if(keycode == 781)
		{
			// key is consumed without action
		}

		else if(keycode == 816)
		{
			Log.d("lisi", "wifi merge key");

			Intent intent = new Intent();
			ComponentName comName = new ComponentName("com.factory.wifiandbarmerge", "com.factory.wifiandbarmerge.MainActivity");
			intent.setComponent(comName);
			intent.putExtra("keycode", 816);
			// The barcode is read from EEPROM synchronously on this thread before the launch. If
			// the read fails, an empty string is sent.
			intent.putExtra("barcode", getBarCode());

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

		else if(keycode==706){
			Log.d("zhaoliu", "AGING-AGING-AGING-AGING-AGING");

		}
		else if(keycode==701){
			// 701 sets volume 50 and 704 sets 35 through the setVolume function.
			FunctionManager.getSystemFunction("setVolume").execute(50);
		}
		else if(keycode==704){
			FunctionManager.getSystemFunction("setVolume").execute(35);
		}
		else if(keycode==706){
			FunctionManager.getSystemFunction("setVolume").execute(75);
		}

		return false;
	}

	/**
	 * Converts each 16-bit EEPROM word into one char, so 32 words give a 32-character string,
	 * including any padding words. A null read yields an empty string.
	 */
	private String getBarCode()
	{
		// The offset string is parsed as hexadecimal, so "160" becomes 0x160, which is 352.
		short[] tShortBarcode =readFromEeprom(Short.parseShort("160",16),32);
		StringBuffer tBufferBarcode = new StringBuffer();
		if (tShortBarcode == null)
		{
			return tBufferBarcode.toString();
		}

		for (int i = 0; i < tShortBarcode.length; i++) 
		{                              
			tBufferBarcode.append((char)tShortBarcode[i]);	           
		}

		return  tBufferBarcode.toString();
	}

	/**
	 * Returns null when the TV manager singleton is absent or the read throws TvCommonException.
	 * getBarCode treats null as no barcode.
	 */
	private short[]  readFromEeprom(short index,int size)
	{
		try {
			if(TvManager.getInstance() != null)
			{
				return TvManager.getInstance().readFromEeprom(index, size);
			}					
		} catch (TvCommonException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Registers each command under a fixed name. The anonymous functions capture skytvsystemapi
	 * and tcsystemservice, which are created once here, so later calls reuse them. Running this
	 * again replaces earlier entries that have the same names.
	 */
	private void addSystemFunction()
	{
		final SkyTvSystemApi skytvsystemapi = new SkyTvSystemApi(mlistener);
		final TCSystemService tcsystemservice = TCSystemService.getInstance(mlistener);
		System.out.println("addSystemFunction------ing");
		FunctionManager.addSystemFunction("setVolume", new Function() {

			@Override
			public Object execute(Object... params) {
				TCRangeSetData data = new TCRangeSetData();
				data.setName("SKY_CFG_TV_VOLUME");
				// Expects an Integer in params[0]. Any other type throws ClassCastException.
				data.setCurrent((Integer)params[0]);
				tcsystemservice.setData(data);
				return null;
			}

		});

		FunctionManager.addSystemFunction("switchSource", new Function() {

			@Override
			public Object execute(Object... params) {
				String name = (String)params[0];
				Log.d("zhaoliu", "FactoryEvent.switchSource = " + name);
				Source source = Source.getSourceByName(name);
				Log.d("zhaoliu", "channel = " + source.name);
				// For plain AV, the source list is scanned and the first entry whose enum is AV is
				// switched to, returning early.
				if (name.equals("AV")) {
					List<Source> sourceList = skytvsystemapi.getSourceList();
					for (int i = 0; i < sourceList.size(); i++) {
						source = sourceList.get(i);
						Log.d("zhaoliu", "channel = " + source.toString());
						Source.SOURCE_NAME_ENUM sourceNameEnum = source.getSourceNameEnum();
						if (sourceNameEnum == Source.SOURCE_NAME_ENUM.AV) {
							Log.d("zhaoliu", "AV index: " + source.index);
							skytvsystemapi.switchSource(source);
							return null;
						}
					}
				}
				skytvsystemapi.switchSource(source);
				return null;
			}

		});

		FunctionManager.addSystemFunction("sourceAddReduce", new Function() {

			@Override
			public Object execute(Object... params) {
				// The cast happens on the caller's thread. The switch itself runs on a new thread
				// after a 300 ms sleep, so execute returns before the source changes. An interrupt
				// only logs the exception and then proceeds.
				final Boolean addreduce = (Boolean)params[0];

				Thread thread = new Thread(){
					public void run(){
						try 
						{
							sleep(300);
						} 
						catch (InterruptedException e) 
						{
							e.printStackTrace();
						}

						if(addreduce)
							skytvsystemapi.sourceDown();
						else
							skytvsystemapi.sourceUp();

					}
				};
				thread.start();
				return null;
			}

		});

		FunctionManager.addSystemFunction("showLocalBrowser", new Function() {

			@Override
			public Object execute(Object... params) {
				return null;
			}

		});

		FunctionManager.addSystemFunction("dreamPanel", new Function() {

			@Override
			public Object execute(Object... params) {
				Log.d("zhaoliu", "@_-+-_-+-_@ FactoryEvent.ajustBacklight");
				Boolean flag = (Boolean)params[0];
				// With true, backlight goes to 100 and then the dream panel is turned off. With
				// false, the dream panel is set to image detect, the thread sleeps 2000 ms, and
				// backlight goes to 30. That sleep runs on the caller's thread, so it blocks
				// onKeyDown for two seconds.
				if (flag) {
					TCRangeSetData rangedata = new TCRangeSetData();
					rangedata.setName("SKY_CFG_TV_MANUAL_BACKLIGHT_ADJUST");
					rangedata.setCurrent(100);
					TCSystemService.getInstance(mlistener).setConfigWithMinitoast(rangedata);

					TCEnumSetData enumdata = new TCEnumSetData();
					enumdata.setName("SKY_CFG_TV_DREAM_PANEL");
					enumdata.setCurrent("SKY_CFG_TV_DREAM_PANEL_OFF");
					TCSystemService.getInstance(mlistener).setConfigWithMinitoast(enumdata);
				}
				else {
					TCEnumSetData enumdata = new TCEnumSetData();
					enumdata.setName("SKY_CFG_TV_DREAM_PANEL");
					enumdata.setCurrent("SKY_CFG_TV_DREAM_PANEL_IMAGE_DETECT");
					TCSystemService.getInstance(mlistener).setConfigWithMinitoast(enumdata);

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					TCRangeSetData rangedata = new TCRangeSetData();
					rangedata.setName("SKY_CFG_TV_MANUAL_BACKLIGHT_ADJUST");
					rangedata.setCurrent(30);
					TCSystemService.getInstance(mlistener).setConfigWithMinitoast(rangedata);
				}
				return null;
			}
		});

		FunctionManager.addSystemFunction("connectWifi", new Function() {

			@Override
			public Object execute(Object... params) {
				context.getSystemService(Context.WIFI_SERVICE);
				return null;
			}
		});
		FunctionManager.addSystemFunction("connectEth", new Function() {

			@Override
			public Object execute(Object... params) {
				return null;
			}
		});

		FunctionManager.addSystemFunction("recoveryWithoutReboot", new Function() {

			@Override
			public Object execute(Object... params) {

				Log.d("zhaoliu", "@_-+-_-+-_@ to call recoveryWithoutReboot");

				// The request goes out as one info value. A SkyData holding from=FactoryKey and
				// needUninstallApps=true is serialized with toString and sent under
				// SKY_SYSTEM_ENV_RECOVERY.
				TCInfoSetData recoveryData = new TCInfoSetData();
				recoveryData.setName("SKY_SYSTEM_ENV_RECOVERY");
				SkyData data = new SkyData();
				data.add("from", "FactoryKey");
				//uninstall apps in Android side
				data.add("needUninstallApps", true);
				recoveryData.setCurrent(data.toString());
				Log.d(TAG, "Uninstall apps end---->");
				TCSystemService.getInstance(mlistener).setData(recoveryData);

				return null;
			}
		});
		FunctionManager.addSystemFunction("restoreDefaultValue_FromFactoryMenu", new Function() {

			@Override
			public Object execute(Object... params) {

				Log.d("zhaoliu", "@_-+-_-+-_@ to call skytvsystemapi.resetToFactoryMode");
				skytvsystemapi.resetToFactoryMode(true);

				return null;
			}
		});

		FunctionManager.addSystemFunction("switchChannel", new Function() {

			@SuppressWarnings("deprecation")
			@Override
			public Object execute(Object... params) {

				Integer num = (Integer)params[0];

				// The number is used for both constructor strings and as the index. For example, 5
				// gives Channel("5","5") with index 5.
				Channel channel = new Channel(String.valueOf(num), String.valueOf(num));
				channel.index = num;
				skytvsystemapi.switchChannel(channel);
				return null;
			}
		});
	}

	/**
	 * Runs function.execute(parameters) on a new thread after sleeping for time milliseconds. An
	 * interrupt cuts the sleep short, and the function still executes.
	 */
	private void delayExecute(final Function function, final Object parameters, final long time){
		Thread thread = new Thread(){
			@SuppressWarnings("deprecation")
			public void run(){
				try {
					sleep(time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				function.execute(parameters);
			}
		};
		thread.start();
	}


	/**
	 * Writes the boolean as the text "true" or "false" to SKY_LOCAL_CFG_EDISK_SKIP. It uses the
	 * listener from SkyContext rather than mlistener.
	 */
	private void setSwitch(boolean onoff)
	{
		String value = null;
		if (onoff)
			value = "true";
		else
			value = "false";
		TCSystemService.getInstance(SkyContext.getListener()).setEnv("SKY_LOCAL_CFG_EDISK_SKIP", value);
	}

	private void initFactoryBroadCastReceiver()
	{
		mBRev = new FactoryBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(RECEIVERACTION);
		// The permission argument limits senders to holders of RECEIVERPERMISSION. The null
		// scheduler means delivery happens on the main thread.
		context.registerReceiver(mBRev, intentFilter, RECEIVERPERMISSION, null);
	}

	/**
	 * The null check and reset make a second call a no-op, so unregisterReceiver never receives a
	 * receiver that was already removed.
	 */
	private void unRegistBroadcastReceiver()
	{
		if (mBRev != null)
		{
			context.unregisterReceiver(mBRev);
			mBRev = null;
		}
	}
}
