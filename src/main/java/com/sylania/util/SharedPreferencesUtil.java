/*
 * Static helpers that read or write one value in a named SharedPreferences file opened in private
 * mode. Each call looks the file up by name, so the class keeps no state.
 */
package com.sylania.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
	
	
	public static String getValueString(Context mcontext,String shareName,String key){
		SharedPreferences sp = mcontext.getSharedPreferences(shareName, Context.MODE_PRIVATE);
		// Returns null when the key is absent.
		return sp.getString(key, null);
	}
	
	public static int getValueInt(Context mcontext,String shareName,String key){
		SharedPreferences sp = mcontext.getSharedPreferences(shareName, Context.MODE_PRIVATE);
		// An absent key gives -1, which cannot be told apart from a stored -1.
		return sp.getInt(key, -1);
	}
	
	public static Long getValueLong(Context mcontext,String shareName,String key){
		SharedPreferences sp = mcontext.getSharedPreferences(shareName, Context.MODE_PRIVATE);
		// An absent key gives 0, autoboxed to a Long.
		return sp.getLong(key, 0);
	}
	
	public static void setValue(Context mcontext,String shareName,String key,String newValue){
		SharedPreferences sp = mcontext.getSharedPreferences(shareName, Context.MODE_PRIVATE);
		// commit writes synchronously, so the caller blocks until the value is stored.
		sp.edit().putString(key, newValue).commit();
	}
	
	public static void setValue(Context mcontext,String shareName,String key,int newValue){
		SharedPreferences sp = mcontext.getSharedPreferences(shareName, Context.MODE_PRIVATE);
		sp.edit().putInt(key, newValue).commit();
	}
	
	public static void setValue(Context mcontext,String shareName,String key,Long newValue){
		SharedPreferences sp = mcontext.getSharedPreferences(shareName, Context.MODE_PRIVATE);
		// newValue is unboxed for putLong, so a null Long throws NullPointerException.
		sp.edit().putLong(key, newValue).commit();
	}

}
