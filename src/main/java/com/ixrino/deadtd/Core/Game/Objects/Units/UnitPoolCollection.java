/*
 * Pools units per unit type and tracks live units in separate ground and flying lists, with a
 * combined list that is rebuilt only when needed. Obtain goes through the pool for the unit's
 * type, which takes a recycled or new Unit, initialises it and registers it in the matching list;
 * Remove sends the unit back to its type's pool. Update ticks the live units every frame and
 * applies a pending energy discharge. Drawing needs a set order: each layer's bottom-texture pass
 * rebuilds the list of drawable units that its body and top-texture passes then reuse.
 */
package com.ixrino.deadtd.Core.Game.Objects.Units;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Pool;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Tiles.AbstractCell;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Queue;

public class UnitPoolCollection
{
	/**
	 * Union of ground and flying units, built by getAllUnits and set to null whenever either list
	 * changes, so the next call rebuilds it.
	 */
	private UnitCollection units;

	/**
	 * Incremented in Add and decremented in Remove for units whose properties ignore end of wave,
	 * and reset to zero by Clear.
	 */
	private int ignoreEndWaveMonsterCounter = 0;
	
	/**
	 * Filled by the bottom-texture passes with units whose getShouldDraw is true, then reused by
	 * the body and top-texture passes in the same frame.
	 */
	ArrayList<Unit> drawableGroundUnits = new ArrayList<Unit>();
	ArrayList<Unit> drawableFlyingUnits = new ArrayList<Unit>();
	
	/**
	 * Keyed by unit type string; entries are created by getUnitPool and all dropped by Clear.
	 */
	private HashMap<String, UnitPool> unitPools = new HashMap<String, UnitPool>();
	
	private UnitCollection groundUnits = new UnitCollection();
	private UnitCollection flyingUnits = new UnitCollection();

	private UnitPool getUnitPool(String unitType)
	{	
		if (unitPools.containsKey(unitType))
		{
			return unitPools.get(unitType);
		}
		else
		{
			UnitPool unitPool = new UnitPool(unitType);
			unitPools.put(unitType, unitPool);
			return unitPool;
		}
	}
	
	/**
	 * The flying flag is read once from the type's properties and decides which live list every
	 * unit of this pool joins or leaves.
	 */
	class UnitPool extends Pool<Unit>
	{
		protected final UnitProperties properties;
		protected final boolean IsFlying;
		
		public UnitPool(String unitType)
		{
			properties = MyGdxGame.Screen.Assets.Properties.Units.get(unitType);
			IsFlying = properties.IsFlying;
		}

		public void Add(Unit unit)
		{
			if (!IsFlying)
				groundUnits.add(unit);
			else
				flyingUnits.add(unit);
			
			if (unit.Properties.IgnoresEndOfWave())
			{
				ignoreEndWaveMonsterCounter++;
			}	
			
			// Invalidates the combined list so getAllUnits includes the new unit.
			units = null;
			unit.OnAdd();
			
			MyGdxGame.Events.Game.RaiseEvent(EventTypes.UnitSpawned,unit);
		}

		public void Remove(Unit unit)
		{
			if (!IsFlying)
				groundUnits.remove(unit);
			else
				flyingUnits.remove(unit);
			
			if (unit.Properties.IgnoresEndOfWave() )
			{
				ignoreEndWaveMonsterCounter--;
			}
			units = null;
			unit.OnRemoval();
			// Returns the unit to this pool only after OnRemoval has run, so a later obtain can
			// reuse it.
			super.free(unit);
		}
		
		public Unit obtain (UnitProperties properties, VectorCell spawnCell, VectorCell targetCell, int waveNum)
		{
			// init runs before Add so that OnAdd and the spawn event see a fully initialised unit.
			Unit usedObject = super.obtain();
			
			usedObject.init(properties, spawnCell, targetCell, waveNum);		
			Add(usedObject);
			
			return usedObject;
		}
		
		public Unit obtain (UnitProperties properties, VectorCell spawnCell, Queue<AbstractCell> movementPath, int waveNum)
		{
			Unit usedObject = super.obtain();
			
			usedObject.init(properties, spawnCell, movementPath, waveNum);		
			Add(usedObject);
			
			return usedObject;
		}
		
		
		@Override
		protected Unit newObject() 
		{
			return Unit.getUnitObject(this.properties);
		}	
		
	}
	
	public UnitCollection getGroundUnits()
	{
		return groundUnits;
	}
	
	public UnitCollection getFlyingUnits()
	{
		return flyingUnits;
	}
	
	public UnitCollection getAllUnits()
	{
		if (units == null)
		{
			units = new UnitCollection();
			units.addAll(groundUnits);
			units.addAll(flyingUnits);
		}	
		
		return units;
	}

	public UnitPoolCollection()
	{

	}

	/**
	 * True only when at least one end-of-wave-ignoring unit exists, every live unit ignores end of
	 * wave and none belongs to waveNum. Example: two ignoring units from waves 3 and 4 give true
	 * for waveNum 5 but false for waveNum 4.
	 */
	public boolean RemainingMonstersIgnoreEndOfWave(int waveNum)
	{
		if (ignoreEndWaveMonsterCounter == 0)
			return false;

		for (Unit u : getAllUnits())
		{
			if (!u.Properties.IgnoresEndOfWave())
				return false;
			if (u.WaveNumber == waveNum)
				return false;
		}
		
		return true;
	}

	/**
	 * Looks up the pool by the unit's type, so the unit must have been obtained through this
	 * collection since the last Clear.
	 */
	public void Remove(Unit unit)
	{
		unitPools.get(unit.Properties.Type).Remove(unit);
	}

	public Unit Obtain(UnitProperties unitProp, VectorCell spawnCell, int waveNumber)
	{
		// With no separate target, the spawn cell also serves as the target cell.
		return Obtain(unitProp, spawnCell, spawnCell, waveNumber);
	}

	public Unit Obtain(UnitProperties unitProp, VectorCell spawnCell, Queue<AbstractCell> movementPath, int waveNumber)
	{
		return getUnitPool(unitProp.Type).obtain(unitProp, spawnCell, movementPath, waveNumber);
	}

	public Unit Obtain(UnitProperties unitProp, VectorCell spawnCell, VectorCell targetCell, int waveNumber)
	{
		return getUnitPool(unitProp.Type).obtain(unitProp, spawnCell, targetCell, waveNumber);
	}

	/**
	 * Walks each list backwards so removing by index never skips a unit. Units are freed straight
	 * to their pools instead of through UnitPool.Remove, so no counter updates happen per unit;
	 * the counter is reset at the end instead.
	 */
	public void Clear()
	{		
		for (int i = getGroundUnits().size() - 1; i >= 0; i--)
		{
			Unit unit = groundUnits.get(i);
			
			unit.OnRemoval();

			getUnitPool(unit.Properties.Type).free(unit);

			groundUnits.remove(i);
		}
		
		for (int i = getFlyingUnits().size() - 1; i >= 0; i--)
		{
			Unit unit = flyingUnits.get(i);
			
			unit.OnRemoval();

			getUnitPool(unit.Properties.Type).free(unit);

			flyingUnits.remove(i);
		}
		
		
		for (UnitPool pool : unitPools.values())
		{
			pool.clear();
		}
		
		unitPools.clear();
		
		if (units != null)
		{
			units.clear();
			units = null;
		}
		
		ignoreEndWaveMonsterCounter = 0;
		
		drawableGroundUnits.clear();
		drawableFlyingUnits.clear();
	}

	/**
	 * Discards the spare objects each pool holds, but keeps the pools themselves and the live
	 * units.
	 */
	public void FreeObjects()
	{
		for (UnitPool pool : unitPools.values())
		{
			pool.clear();
		}
	}

	public void Update(float delta)
	{
		// A pending energy discharge is consumed here and buffs every unit whose update returns true
		boolean flyingEnergyDischarge = false;
		if (MyGdxGame.Screen.Assets.getObjects().EnergyDischargeActive)
		{	
			flyingEnergyDischarge = true;
			MyGdxGame.Screen.Assets.getObjects().EnergyDischargeActive = false;
		}
		
		if (!groundUnits.isEmpty())
		{	
			// The size is read once, so units added to the list during this loop are not updated
			// until the next frame.
			int unitCount = getGroundUnits().size();
			for (int i = 0; i < unitCount; ++i)
			{
				Unit unit = getGroundUnits().get(i);
				boolean ret = unit.Update(delta);
				if (ret && flyingEnergyDischarge)
					unit.AddBuff(MyGdxGame.Screen.Assets.getObjects().UnitBuffPool.Obtain("EnergyDischarge"));
			}		
		}
		
		
		
		if (!flyingUnits.isEmpty())
		{
			int unitCount = getFlyingUnits().size();
			for (int i = 0; i < unitCount; ++i)
			{
				Unit unit = getFlyingUnits().get(i);
				boolean ret = unit.Update(delta);
				if (ret && flyingEnergyDischarge)
					unit.AddBuff(MyGdxGame.Screen.Assets.getObjects().UnitBuffPool.Obtain("EnergyDischarge"));
			}
		}
	}

	/**
	 * Must run before DrawGroundUnits and DrawGroundUnitsTopTextures in each frame because it
	 * rebuilds their list; with no ground units the list stays empty and those passes return at
	 * once.
	 */
	public void DrawGroundUnitsBottomTextures(Batch batch, float delta)
	{
		drawableGroundUnits.clear();

		if (groundUnits.isEmpty())
			return;
		
		// Sets standard alpha blending so that unit textures are drawn with transparency.
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		

		for (Unit unit : getGroundUnits())
		{
			if (!unit.getShouldDraw())
				continue;
			
			drawableGroundUnits.add(unit);

			unit.drawBottomTextures(batch, delta);
		}

	}

	public void DrawGroundUnits(Batch batch, float delta)
	{
		if (drawableGroundUnits.isEmpty())
			return;
		
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		for (Unit unit : drawableGroundUnits)
		{
			unit.Draw(batch, delta);
		}

	}

	public void DrawGroundUnitsTopTextures(Batch batch, float delta)
	{
		if (drawableGroundUnits.isEmpty())
			return;
		
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);


		for (Unit unit : drawableGroundUnits)
		{
			unit.drawTopTextures(batch, delta);
		}
	}


	/**
	 * Counterpart of DrawGroundUnitsBottomTextures for flying units; it must precede
	 * DrawFlyingUnits and DrawFlyingUnitsTopTextures.
	 */
	public void DrawFlyingUnitsBottomTextures(Batch batch, float delta)
	{	
		drawableFlyingUnits.clear();

		if (flyingUnits.isEmpty())
			return;
		
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);


		for (Unit unit : getFlyingUnits())
		{
			if (!unit.getShouldDraw())
				continue;
			
			drawableFlyingUnits.add(unit);

			unit.drawBottomTextures(batch, delta);
		}
	}

	public void DrawFlyingUnitsTopTextures(Batch batch, float delta)
	{
		if (drawableFlyingUnits.isEmpty())
			return;
		
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);


		for (Unit unit : drawableFlyingUnits)
		{
			unit.drawTopTextures(batch, delta);
		}
	}
	
	public void DrawFlyingUnits(Batch batch, float delta)
	{
		if (drawableFlyingUnits.isEmpty())
			return;
	
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		for (Unit unit : drawableFlyingUnits)
		{
			unit.Draw(batch, delta);
		}
	}


	public String getDrawString()
	{
		return "";
	}
}
