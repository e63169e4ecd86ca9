/*
 * Reads and writes settings in the private "WLANSHARE" shared preferences: the local user's
 * profile as JSON under USERINFO, a file sort order, a network id and a music switch. Writes use
 * commit, which blocks until the data is persisted.
 */
package cn.jalvera.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.talrolor.model.PeerInfo;
import cn.solratra.base.util.StringUtils;

public final class PreferenceStore {
	
	public static PeerInfo loadUserInfo(Context context){
		SharedPreferences pref = context.getSharedPreferences("WLANSHARE", Context.MODE_PRIVATE);
		String json = pref.getString("USERINFO", "");
		// Returns null when no profile was saved; otherwise the JSON written by saveUserInfo goes
		// through JsonParser.
		if(StringUtils.isEmpty(json)){
			return null;
		}else{
			return JsonParser.parseUserInfo(json);
		}
	}
	
	public static void saveFileOrder(Context context,int order){
		SharedPreferences.Editor editor = context.getSharedPreferences("WLANSHARE", Context.MODE_PRIVATE).edit();
		editor.putInt("FILEORDER", order);
		editor.commit();
	}
	
	public static void saveUserInfo(Context context,PeerInfo user){
		SharedPreferences.Editor editor = context.getSharedPreferences("WLANSHARE", Context.MODE_PRIVATE).edit();
		editor.putString("USERINFO", user.toJson());
		editor.commit();
	}
	
	public static int getNetId(Context context){
		SharedPreferences pref = context.getSharedPreferences("WLANSHARE", Context.MODE_PRIVATE);
		// Returns -1 when no network id was stored; nothing in this class writes NETID.
		return pref.getInt("NETID",-1);
	}
	
	public static int getFileOrder(Context context){
		SharedPreferences pref = context.getSharedPreferences("WLANSHARE", Context.MODE_PRIVATE);
		return pref.getInt("FILEORDER", 0);
	}
	
	public static boolean isMusicEnabled(Context context){
		SharedPreferences pref = context.getSharedPreferences("WLANSHARE", Context.MODE_PRIVATE);
		// Music counts as enabled until something stores false.
		return pref.getBoolean("ISMUSIC", true);
	}
	
	
	
	
}
