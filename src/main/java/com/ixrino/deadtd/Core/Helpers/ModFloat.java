package com.ixrino.deadtd.Core.Helpers;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Base value scaled by a multiplier; mods add their Value to the multiplier, so a mod of 0.5 on a
 * multiplier of 1 gives value*1.5.
 */
public class ModFloat implements Serializable {
	
	public static final long serialVersionUID = 1L;
	
	public transient boolean allowNegativeValue = false;
	public transient float minimumValue = 0;
	public transient boolean modified = false;
	public float maximumValue = Float.MAX_VALUE;

	public float value;
	
	
	float _valueF;
	private transient float _valuemod; 

	private transient ArrayList<ValueModFloat> _mods;
	
	/**
	 * Multiplier restored by Reset, so mods added on top of a custom starting multiplier come off
	 * cleanly.
	 */
	final float _defaultMod;
	
	public ModFloat(){
		value = 0;
		_mods = new ArrayList<ValueModFloat>();
		setValueMod(1);
		_defaultMod = 1;
		
	}
	
	public ModFloat(float value) {
		this.value = value;
		
		_mods = new ArrayList<ValueModFloat>();
		
		setValueMod(1);
		_defaultMod = 1;
	}

	public ModFloat(float value, float valueMod)
	{
		this.value = value;
		// updateValue here runs before _mods exists; it does not touch the list, so the order is
		// harmless.
		setValueMod(valueMod);
		_mods = new ArrayList<ValueModFloat>();

		//default to a different value for when you set a new value
		_defaultMod = valueMod;
	}

	/**
	 * Copies only the base value; the other object's mods and multiplier are not carried over.
	 */
	public ModFloat(ModFloat mf){
		this.value = mf.value;
		_mods = new ArrayList<ValueModFloat>();
		_defaultMod = 1;
		setValueMod(1);
	}
	
	public float getValueMod() {
		return _valuemod;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		//transient, so restore the default multiplier; mods are not carried over
		_valuemod = _defaultMod;
	}

	public void setValueMod(float valueMod) {
		this._valuemod = valueMod;
		updateValue();
	}

	public ArrayList<ValueModFloat> get_mods() {

		if(_mods == null)//transient, so null after deserialization
		{
			_mods = new ArrayList<ValueModFloat>();
		}
		return _mods;
	}

	
	//grab a float value
	public float getValue(){
		return _valueF;
	}
	
	//update the computed value. if this changes the results of getValue, 
	// remember to call this.
	void updateValue()
	{
		//Update value
		_valueF = value*getValueMod();
		// Clamps run in order, so minimumValue and maximumValue win over the negative check; a
		// negative minimum lets negatives through.
		if (_valueF < 0 && !allowNegativeValue)
		{
			_valueF = 0;
		}
		if (_valueF < minimumValue)
		{
			_valueF = minimumValue;
		}
		if (_valueF > maximumValue)
		{
			_valueF = maximumValue;
		}
	}
	
	/**
	 * Amount the multiplier adds on top of the base, e.g. value 10 with multiplier 1.5 gives 5.
	 */
	public float getAddedValue()
	{
		return (value*getValueMod() - value);
	}
	
	/**
	 * Sums mod values through get_mods, so the list is recreated after deserialization.
	 */
	public float getTotalModValues()
	{
		float total = 0;
		for(ValueModFloat vmf : get_mods())
		{
			total += vmf.Value;
		}
		return total;
	}
	
	public void AddValueModification(ValueModFloat vmf){
		
		// Mods compare by Key, so a second mod with the same Key is ignored.
		if(get_mods().contains(vmf))
		{
			//not valid
			return;
		}
		
		get_mods().add(vmf);
		this.setValueMod(getValueMod() + vmf.Value);
		modified = true;
	}
	
	public void RemoveValueModification(ValueModFloat vmf){
		
		if(!get_mods().contains(vmf))
		{
			//not valid
			return;
		}
		
		this.setValueMod(getValueMod() - vmf.Value);
		get_mods().remove(vmf);
		
		// Stays flagged while any other mod remains.
		this.modified = !get_mods().isEmpty();
		
	}
	
	public void Reset(){
		//mods
		if(_mods != null && !_mods.isEmpty())
		{
			int size = _mods.size();
			for(int x = 0;x < size;x++)
			{
				ValueModFloat mod = _mods.get(x);
				this.setValueMod(getValueMod() - mod.Value);
			}
			_mods.clear();
		}
		
		this.modified = false;
		// Subtracting each mod first then forcing _defaultMod leaves the multiplier at the default
		// even if float rounding drifted.
		this.setValueMod(_defaultMod);
	}
	
	public void Set(float newValue)
	{
		Reset();//clear old mods
		value = newValue;
		// Set always ends with multiplier 1, not _defaultMod.
		setValueMod(1);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		// Equality and hash use only the base value, not mods or the computed value.
		return Float.compare(((ModFloat) o).value, value) == 0;
	}

	@Override
	public int hashCode() {
		return Objects.hash(value);
	}
}
