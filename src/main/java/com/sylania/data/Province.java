/*
 * Holds a province's name and code plus the cities loaded for it. addCities fills the list from a
 * JSON array and marks the province as fetched, and the index passed to each getCity method is a
 * position in the array that getCityNameList returns.
 */
package com.sylania.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Province {
	String name, code;
	/**
	 * Set by addCities even when the array is null or some entries fail, so it means a load was
	 * attempted, not that any city was added.
	 */
	boolean isGetted;
	ArrayList<City> cityList = new ArrayList<City>();
	final String PROVINCECODE = "provincecode";
	final String PROVINCENAME = "provincename";
	final String CITYS = "Citys";
	boolean isInit = false;

	public Province(JSONObject obj) {
		super();
		isGetted = false;
		try {
			if (!obj.isNull(PROVINCENAME))
				this.name = obj.getString(PROVINCENAME);
			if (!obj.isNull(PROVINCECODE))
				this.code = obj.getString(PROVINCECODE);
			isInit = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addCities(JSONArray jsa) {
		if (jsa != null)
			for (int i = 0; i < jsa.length(); i++) {
				try {
					this.addCity(new City(jsa.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		setGetted(true);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isGetted() {
		return isGetted;
	}

	public void setGetted(boolean isGetted) {
		this.isGetted = isGetted;
	}

	/**
	 * Cities whose isInit is false are dropped without notice, so indexes count only accepted
	 * cities.
	 */
	public void addCity(City city) {
		if (city.isInit)
			cityList.add(city);
	}

	public String[] getCityNameList() {
		String[] cityNames = new String[cityList.size()];
		for (int i = 0; i < cityList.size(); i++)
			cityNames[i] = cityList.get(i).name;
		return cityNames;
	}

	/**
	 * An index outside 0 to cityList.size()-1 throws IndexOutOfBoundsException, as it does in the
	 * index getters that follow.
	 */
	public String getCityCode(int index) {
		return cityList.get(index).code;
	}

	public String getCityName(int index) {
		return cityList.get(index).name;
	}

	public String getCityIP(int index) {
		return cityList.get(index).ip;
	}

	public String getCityTel(int index) {
		return cityList.get(index).tel;
	}

	public String getCityCall(int index) {
		return cityList.get(index).call;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
