// Stand-in for the TV chip's API: its EEPROM is the image file named by the system property tvapi.eeprom.
package com.mstar.android.tvapi.common;

import android.util.Log;

import com.mstar.android.tvapi.common.exception.TvCommonException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class TvManager
{
	private static final String TAG = "TvManager";
	private static final TvManager INSTANCE = new TvManager();

	public static TvManager getInstance()
	{
		return INSTANCE;
	}

	public short[] readFromEeprom(short index, int size) throws TvCommonException
	{
		Log.i(TAG, "readFromEeprom " + index + " " + size);
		// This stub reads an image file from a system property; the chip API reads the EEPROM
		// itself.
		String image = System.getProperty("tvapi.eeprom");
		if (image == null)
		{
			throw new TvCommonException("no EEPROM image: set tvapi.eeprom");
		}
		byte[] bytes;
		try
		{
			bytes = Files.readAllBytes(Paths.get(image));
		}
		catch (IOException e)
		{
			throw new TvCommonException("cannot read EEPROM image " + image + ": " + e);
		}
		if (index + size > bytes.length)
		{
			throw new TvCommonException("EEPROM image " + image + " ends before " + (index + size));
		}
		short[] values = new short[size];
		for (int i = 0; i < size; i++)
		{
			values[i] = (short) (bytes[index + i] & 0xff);
		}
		return values;
	}
}
