/*
 * Pairs a float modifier with a Long key; equality and hashing use only the key, so two mods with
 * the same key match even when their values differ.
 */
package com.ixrino.deadtd.Core.Helpers;

public class ValueModFloat {
	public float Value;
	public Long Key;
	
	
	public ValueModFloat(Long key, float value)
	{
		Key = key;
		Value = value;
	}
	
	public ValueModFloat(float value)
	{
		Key = Helper.getRandomID();
		Value = value;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ValueModFloat that = (ValueModFloat) o;
		return Key.equals(that.Key);
	}

	@Override
	public int hashCode() {
		return Key.hashCode();
	}
}
