/*
 * Parses a JSON array of provinces into a list, skipping entries that Province could not read, and
 * exposes the list, single entries by index and an array of their names. isInit becomes true only
 * when the whole array parses. A null reply or one that is not an array leaves it false and the
 * list empty.
 */
package com.sylania.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 省份列表：解析服务器返回的省份JSON数组
 */
public class ProvinceMessage {
	boolean isInit = false;
	ArrayList<Province> provinceList = new ArrayList<Province>();

	public ProvinceMessage(String result) {
		if (result != null) {
			try {
				JSONArray jsa = new JSONArray(result);
				for (int i = 0; i < jsa.length(); i++) {
					Province p = new Province(jsa.getJSONObject(i));
					// Skipped entries shift later ones down, so list indexes need not match
					// indexes in the source array.
					if (p.isInit)
						provinceList.add(p);
				}
				isInit = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isInit() {
		return isInit;
	}

	public ArrayList<Province> getProvinceList() {
		return provinceList;
	}

	public Province getProvince(int index) {
		return provinceList.get(index);
	}

	/**
	 * Names are in list order, so name i belongs to getProvince(i).
	 */
	public String[] getProvinceNameList() {
		String[] provinceNames = new String[provinceList.size()];
		for (int i = 0; i < provinceList.size(); i++)
			provinceNames[i] = provinceList.get(i).name;
		return provinceNames;
	}
}
