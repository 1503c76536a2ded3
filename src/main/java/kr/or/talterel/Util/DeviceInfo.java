package kr.or.talterel.Util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The id the backend knows this install by: made once and kept in its own preferences file, so
 * clearing the app's settings does not change it.
 */
public class DeviceInfo {
	private final Context context;

	public DeviceInfo(Context context) {
		this.context = context;
	}

	public UUID getDeviceUuid() {
		SharedPreferences prefs = context.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
		String uuid = prefs.getString("device_uuid", "");
		// An empty value means no id has been made yet. commit writes before it returns, so the
		// next call reads the same id.
		if ("".equals(uuid)) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("device_uuid", uuid).commit();
		}
		return UUID.fromString(uuid);
	}
}
