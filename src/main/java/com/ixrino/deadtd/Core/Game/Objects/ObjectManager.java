/*
 * Owns every live game object (units, buff pools, towers, scenery, particles, effects, map
 * objects, drones and the hero) and drives their per-frame update, collision tests, layered
 * drawing, camera culling and tower sound selection. Objects enter through AddNewObject or
 * Initalize and leave either at once through RemoveObject or deferred through
 * ObjectRemovalRequested, which is applied at the end of the next Update. Selling, retargeting and
 * upgrading are queued and run at the start of Update, or right away while the screen is paused.
 * Drawing goes through an ordered list of rendering actions that share the batch and delta fields
 * set by Render, so the list order is the layer order. Tower audio is recomputed on camera moves
 * and on tower events received through Notify.
 */
package com.ixrino.deadtd.Core.Game.Objects;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Events.GameEventListener;
import com.ixrino.deadtd.Core.Game.Objects.Effects.Effect;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectPoolCollection;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.Hero;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.HeroObjectInfo;
import com.ixrino.deadtd.Core.Game.Objects.Particles.ParticlePoolCollection;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TargetingTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerCollection;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObjectInfo;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuffPoolCollection;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitPoolCollection;
import com.ixrino.deadtd.Core.Game.Pathing.AStarPathFinder;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.DistanceIndex;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.Helpers.XBounds;
import com.ixrino.deadtd.Core.Player.Heroes.HeroType;
import com.ixrino.deadtd.Core.Screens.AbstractScreen;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class ObjectManager implements GameEventListener
{
	public UnitPoolCollection UnitPool = new UnitPoolCollection();
	public UnitBuffPoolCollection UnitBuffPool = new UnitBuffPoolCollection();
	public TowerCollection Towers = new TowerCollection();
	public SceneryCollection Scenery = new SceneryCollection();
	public ParticlePoolCollection Particles = new ParticlePoolCollection();
	public EffectPoolCollection Effects = new EffectPoolCollection();
	public ObjectCollection mapObjects = new ObjectCollection();
	public DroneCollection droneObjects = new DroneCollection();

	public Hero CurrentHero;

	/**
	 * Not read or written anywhere in this class.
	 */
	public boolean EnergyDischargeActive = false;
	/**
	 * Zoom-dependent volume factor, recomputed by updateProjectileSoundVolume and clamped to the
	 * range 0.25 to 1.
	 */
	public float ProjectileSoundVolume = 1f;
	/**
	 * Read at draw time by every rendering action; replacing it through setRenderingFlags also
	 * rebuilds the action list.
	 */
	private EnumSet<ObjectRenderFlags> RenderingFlags;
	public void setRenderingFlags(EnumSet<ObjectRenderFlags> renderingFlags) {
		RenderingFlags = renderingFlags;
		setRenderingActions();
	}
	public EnumSet<ObjectRenderFlags> getRenderingFlags() { return RenderingFlags; }
	
	/**
	 * Upper bound on how many visible towers get shot sounds enabled in one pass; beyond it the
	 * most valuable towers win.
	 */
	private static  int MAXIMUM_TOWER_SOUNDS = 40;
		
	private boolean shouldCullObjects = true;
	
	public boolean ignoreRendering = false;
	
	public CommandCenterObject CommandCenter;
	
	/**
	 * Runnables queued here run once at the start of the next Update and are then cleared.
	 */
	public ArrayList<Runnable> UpdateActions = new ArrayList<Runnable>();
	
	/**
	 * Set when a change may alter unit routes; UpdateUnitPaths only recomputes when this is true
	 * or the call is forced.
	 */
	public boolean ShouldUpdatePathing = false;
	
	/**
	 * True only while Initalize is building objects from their info list.
	 */
	public Boolean Initializing = false;
	
	/**
	 * Objects that want to see every unit during collision testing; the list is cleared after each
	 * Update, so entries must be re-registered every frame.
	 */
	public List<ICollisionTesting> unitCollisionTestingObjects = new ArrayList<ICollisionTesting>();
	
	/**
	 * Pending sell, upgrade and retargeting requests; each list is null when nothing is waiting
	 * and is set back to null once processed.
	 */
	private TowerProperties towerUpgradeProperties;
	private List<AbstractGameObject> towersBeingUpgraded;
	private List<AbstractGameObject> objectsBeingSold;
	private List<AbstractGameObject> towersForSettingTargetingType;
	private TargetingTypes towerTargetingType;
	
	/**
	 * RenderingFlags is assigned directly rather than through the setter, so renderingActions
	 * stays empty and Render draws nothing until setRenderingFlags is called, as Reset and
	 * Initalize do.
	 */
	public ObjectManager()
	{
		Initializing = false;
		CommandCenter = null;
		ShouldUpdatePathing = false;		
		UpdateActions = new ArrayList<Runnable>();
		
		renderingActions = new ArrayList<Runnable>();		
		
		shouldCullObjects = true;
		this.RenderingFlags = ObjectRenderFlags.ALL_OPTS;
				
		removalUnitsList = new ArrayList<Unit>();
		removalEffectsList = new ArrayList<AbstractGameObject>();
		removalTowerList = new ArrayList<AbstractGameObject>();
		removalSceneryList = new ArrayList<Long>();
		removalMapList = new ArrayList<AbstractGameObject>();	
		removalDroneList = new ArrayList<AbstractGameObject>();
	}

	/**
	 * Only Initializing, CommandCenter and ShouldUpdatePathing are taken from other; the object
	 * collections come from the field initializers, not from other.
	 */
	public ObjectManager(ObjectManager other)
	{	
		Initializing = other.Initializing;
		CommandCenter = other.CommandCenter;
		ShouldUpdatePathing = other.ShouldUpdatePathing;		
		UpdateActions = new ArrayList<Runnable>();
		
		renderingActions = new ArrayList<Runnable>();
		
		shouldCullObjects = true;
		this.RenderingFlags = ObjectRenderFlags.ALL_OPTS;
				
		removalUnitsList = new ArrayList<Unit>();
		removalEffectsList = new ArrayList<AbstractGameObject>();
		removalTowerList = new ArrayList<AbstractGameObject>();
		removalSceneryList = new ArrayList<Long>();
		removalMapList = new ArrayList<AbstractGameObject>();	
		removalDroneList = new ArrayList<AbstractGameObject>();
	}
	
	public boolean getShouldCull() { return shouldCullObjects; }
	public void setShouldCullObjects(boolean value)
	{
		shouldCullObjects = value;
	}
	
	/**
	 * Recomputes spawn paths, then tells unit listeners through an UpdatePath event. The screen is
	 * forced paused during the search; if it was running before, it is not unpaused here but
	 * flagged to unpause on the next render, while an already paused screen stays paused.
	 */
	public void UpdateUnitPaths(boolean forced)
	{
		if((forced == false) && (ShouldUpdatePathing == false)){ return; }
		
		// Cleared before the search so a request raised during it is kept for the next call.
		ShouldUpdatePathing = false;

		boolean paused = MyGdxGame.Screen.Paused;
		// temporary pause while we look for path
		MyGdxGame.Screen.Paused = true;
		
		// Flying or attacker units in the wave change how spawn paths are built, so that flag is
		// passed through.
		MyGdxGame.Screen.Assets.Pathing.updateSpawnPaths(true, (MyGdxGame.Screen.Assets.Waves.ContainsFlyingUnits || MyGdxGame.Screen.Assets.Waves.ContainsAttackerUnits), AStarPathFinder.AllowPathReusing);
		
		MyGdxGame.Events.Units.RaiseEvent(EventTypes.UpdatePath);
		// restore paused state
		if(paused == false)
		{
			MyGdxGame.Screen.UnpauseNextRender = true;
		}			
	}
	
	/**
	 * Sets the same path-update flag on every unit currently in the pool.
	 */
	public void setUnitShouldUpdatePath(boolean shouldUpdate)
	{
		List<Unit> units = UnitPool.getAllUnits();
		
		Iterator<Unit> it = units.iterator();
		while(it.hasNext())
		{
			Unit u = it.next();
			u.shouldUpdatePath = shouldUpdate;
		}
	}
	
	public void freePoolObjects()
	{
		UnitPool.FreeObjects();
		Effects.FreeObjects();
	}
	
	/**
	 * Finds objects that equalsOther reports as duplicates of another object in the same
	 * collection. Once an object's ID has been recorded as a duplicate, it is no longer used as
	 * the reference for further matches, so a pair A/B adds B but not also A. The checked-ID list
	 * is shared by map objects and drones, then cleared before scenery and again before towers, so
	 * those groups are checked apart.
	 */
	public List<AbstractGameObject> getOverlappingObjects()
	{				
		List<AbstractGameObject> result = new ArrayList<AbstractGameObject>();
		
		List<Long> overlappingChecked = new ArrayList<Long>();
		
		for(AbstractGameObject a : mapObjects)
		{
			for(int checkindex = 0; checkindex<mapObjects.size(); checkindex++)
			{
				AbstractGameObject b = mapObjects.get(checkindex);
				
				if(overlappingChecked.contains(a.getID())){ continue; }
				
				if((a.getID() != b.getID()) && (a.equalsOther(b)))
				{
					result.add(b);
					overlappingChecked.add(b.getID());
				}
			}
		}
		
		for(AbstractGameObject a : droneObjects)
		{
			for(int checkindex = 0; checkindex<droneObjects.size(); checkindex++)
			{
				AbstractGameObject b = droneObjects.get(checkindex);
				
				if(overlappingChecked.contains(a.getID())){ continue; }
				
				if((a.getID() != b.getID()) && (a.equalsOther(b)))
				{
					result.add(b);
					overlappingChecked.add(b.getID());
				}
			}
		}		
		overlappingChecked.clear();
		
		for(AbstractGameObject a : Scenery.orderedSceneryObjects)
		{
			for(int checkindex = 0; checkindex<Scenery.orderedSceneryObjects.size(); checkindex++)
			{
				AbstractGameObject b = Scenery.orderedSceneryObjects.get(checkindex);
				
				if(overlappingChecked.contains(a.getID())){ continue; }
				
				if((a.getID() != b.getID()) && (a.equalsOther(b)))
				{
					result.add(b);
					overlappingChecked.add(b.getID());
				}
			}
		}		
		overlappingChecked.clear();
		
		for(AbstractGameObject a : Towers.getTowers())
		{
			for(int checkindex = 0; checkindex<Towers.getTowers().size(); checkindex++)
			{
				AbstractGameObject b = Towers.getTowers().get(checkindex);
				
				if(overlappingChecked.contains(a.getID())){ continue; }
				
				if((a.getID() != b.getID()) && (a.equalsOther(b)))
				{
					result.add(b);
					overlappingChecked.add(b.getID());
				}
			}
		}		
	
		return result;
	}
	
	/**
	 * Collects objects whose bounds overlap the rectangle, not only those fully inside it. Unlike
	 * getAllObjects this includes effects and leaves out the hero.
	 */
	public List<AbstractGameObject> GetObjectsContainedWithinRectangle(XBounds rect)
	{
		List<AbstractGameObject> result = new ArrayList<AbstractGameObject>();
		for(int i=0; i<droneObjects.size(); i++)
		{
			AbstractGameObject obj = droneObjects.get(i);
			
			if(rect.Overlapping(obj.getBounds())){ result.add(obj); }
		}
		for(int i=0; i<mapObjects.size(); i++)
		{
			AbstractGameObject obj = mapObjects.get(i);
			
			if(rect.Overlapping(obj.getBounds())){ result.add(obj); }
		}
		for(AbstractGameObject scene : Scenery.values())
		{
			if(rect.Overlapping(scene.getBounds())){ result.add(scene); }
		}						
		for(AbstractGameObject e : Effects.getEffects())
		{
			if(rect.Overlapping(e.getBounds())){ result.add(e); }
		}
		for(int i = 0; i<Towers.getTowers().size(); i++)
		{
			AbstractGameObject tower =  Towers.getTowers().get(i);
			if(rect.Overlapping(tower.getBounds())){ result.add(tower); }
		}
		for(AbstractGameObject unit : UnitPool.getAllUnits())
		{
			if(rect.Overlapping(unit.getBounds())){ result.add(unit); }
		}
		return result;
	}
	
	/**
	 * Returns objects whose edge lies within distance of the point. Objects come from
	 * getAllObjects, so effects are not considered.
	 */
	public List<AbstractGameObject> GetObjectsNearLocation(VectorCell point, float distance)
	{
		List<AbstractGameObject> result = new ArrayList<AbstractGameObject>();
		List<DistanceIndex> distances = new ArrayList<DistanceIndex>();
				
		// build indexed list of end objects
		List<AbstractGameObject> distanceObjs = getAllObjects();		
		int count = distanceObjs.size();
		for(int i=0; i<count; i++)
		{
			AbstractGameObject obj = distanceObjs.get(i);
			
			// Edge distance is approximated as centre distance minus half the width: a 64-wide
			// object whose centre is 100 away gives 68, so it is kept for distance 70 and skipped
			// for 60.
			Float d = obj.getBounds().Center.dst(point) - obj.Width / 2f;
			
			if(d > distance){ continue; }
			
			// The index points back into distanceObjs so the sorted entries can be mapped to their
			// objects below.
			DistanceIndex dist = new DistanceIndex(i, d);
			distances.add(dist);
		}
		// Ordering is whatever DistanceIndex.DistanceIndexComparer defines for the stored
		// distances.
		Collections.sort(distances, DistanceIndex.DistanceIndexComparer);
		
		for(DistanceIndex distance2 : distances)
		{
			AbstractGameObject end = distanceObjs.get(distance2.Index);
			result.add(end);
		}		
		return result;
	}
	/**
	 * Returns the first object whose position cell matches exactly, searching in getAllObjects
	 * order (drones, map objects, towers, scenery, units, hero), or null if none matches.
	 */
	public AbstractGameObject GetObjectAtLocation(int cellX, int cellY)
	{
		List<AbstractGameObject> objects = getAllObjects();
		
		for(AbstractGameObject object : objects)
		{
			if(object.position.CellX == cellX && object.position.CellY == cellY)
			{
				return object;
			}
		}
		return null;
	}
	/**
	 * Builds a new list on every call; effects and particles are never included, and the hero only
	 * when one exists.
	 */
	public List<AbstractGameObject> getAllObjects()
	{
		List<AbstractGameObject> results = new ArrayList<AbstractGameObject>();
		results.addAll(droneObjects);
		results.addAll(mapObjects);
		results.addAll(Towers.getTowers());
		results.addAll(Scenery.values());
		results.addAll(UnitPool.getAllUnits());
		if(CurrentHero != null)
		{
			results.add(CurrentHero);
		}		
		return results;
	}
	
	/**
	 * Map objects, drones and scenery get OnRemoval before their collections are emptied. Clearing
	 * the tower and unit event lists also unregisters this manager, which Initalize added to the
	 * tower events.
	 */
	public void Reset()
	{		
		int count = mapObjects.size();
		for(int i=0; i<count; i++)
		{
			mapObjects.get(i).OnRemoval();
		}		
		count = droneObjects.size();
		for(int i=0; i<count; i++)
		{
			droneObjects.get(i).OnRemoval();
		}
		
		for(AbstractGameObject scene : Scenery.values())
		{
			scene.OnRemoval();
		}	
		Towers.Clear();
		Scenery.clear();
		mapObjects.clear();	
		droneObjects.clear();
		Effects.clear();
		UnitPool.Clear();
		UnitBuffPool.Clear();
		Particles.Clear();
		UpdateActions.clear();
		CommandCenter = null;
		CurrentHero = null;
		
		MyGdxGame.Events.Towers.clear();
		MyGdxGame.Events.Units.clear();
		// Editor screens get the EDITOR flag set, every other screen all flags; the setter also
		// rebuilds the rendering actions.
		if(MyGdxGame.Screen.type() != AbstractScreen.ScreenType.Editor && MyGdxGame.Screen.type() != AbstractScreen.ScreenType.LoadEditor)
		{
			setRenderingFlags(ObjectRenderFlags.ALL_OPTS);
		}
		else
		{
			setRenderingFlags(ObjectRenderFlags.EDITOR);
		}		
		
		MyGdxGame.Log(DebuggingTypes.UI, "Objects Reset");
	}
	
	/**
	 * Builds objects from their info entries while Initializing is true. An entry that throws is
	 * printed and skipped, so one bad entry does not stop the load. Each object is added with a
	 * path update, which only runs if ShouldUpdatePathing has been set.
	 */
	public void Initalize(List<GameObjectInfo> objects)
	{		
		if(MyGdxGame.getSettings().DebugLogging)
		{
			MyGdxGame.Log(DebuggingTypes.None,"Initializing Objects");
		}
		Initializing = true;
		HeroObjectInfo HeroInfo = null;
		
		for(GameObjectInfo info : objects)
		{
			// hero info is kept for creating the hero later
			if(info.Type == ObjectTypes.Hero)
			{
				HeroInfo = (HeroObjectInfo) info;
				continue;
			}
			try
			{
				AbstractGameObject obj = info.getAbstractGameObject();
				// Cell types are refreshed before the object joins any collection.
				obj.updateCellTypes();
				AddNewObject(obj);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}				
		setRenderingFlags(ObjectRenderFlags.ALL_OPTS);
		// Registers for tower events so Notify can recheck tower audio.
		MyGdxGame.Events.Towers.add(this);
		// create hero
		if(MyGdxGame.Screen.type() != AbstractScreen.ScreenType.Editor && MyGdxGame.Screen.type() != AbstractScreen.ScreenType.LoadEditor && MyGdxGame.Screen.type() != AbstractScreen.ScreenType.None
				&& MyGdxGame.Stats.getCurrentSelectedHero() != HeroType.None && (MyGdxGame.Screen.Assets.CurrentMap.waveInfo.DisableHero == null || MyGdxGame.Screen.Assets.CurrentMap.waveInfo.DisableHero ==  false))
		{
			// The hero is only created outside the editor and none screens, when a hero is
			// selected and the map does not disable it; a hero entry stored in the map takes
			// precedence over a new hero of the selected type.
			if(HeroInfo != null)
			{
				CurrentHero = new Hero(HeroInfo);
			}
			else
			{
				CurrentHero = new Hero(MyGdxGame.Stats.getCurrentSelectedHero());
			}
		}
		Initializing = false;
	}
	
	/**
	 * Frame order: queued actions, pending sells, retargeting and upgrades, clearing of removal
	 * requests, object updates, collision tests, then deferred removals. Because the removal lists
	 * are cleared before the updates, only requests made during this frame's updates are applied
	 * at the end.
	 */
	public void Update(float delta)
	{
		if(UpdateActions.isEmpty() == false)
		{
			for(Runnable action : UpdateActions)
			{
				action.run();
			}
			UpdateActions.clear();
		}
		
		if(objectsBeingSold != null)
		{
			sellObjects();
		}
		if(towersForSettingTargetingType != null)
		{
			setTowerTargetingTypes();
		}
		if(towersBeingUpgraded != null)
		{
			upgradeTowers();
		}
		
		ResetRemovalLists();
		
		if(!MyGdxGame.getSettings().DrawParticles)
		{
			Particles.Update(delta);
		}
		
		if(mapObjects.isEmpty() == false)
		{
			int count = mapObjects.size();
			for(int i=0; i<count; i++)
			{
				mapObjects.get(i).Update(delta);
			}	
		}
		if(droneObjects.isEmpty() == false)
		{
			int count = droneObjects.size();
			for(int i=0; i<count; i++)
			{
				droneObjects.get(i).Update(delta);
			}	
		}
		if(CurrentHero != null)
		{
			CurrentHero.Update(delta);
		}
		
		Towers.Update(delta);	
		Effects.Update(delta);
		UnitPool.Update(delta);
		testCollisions();
		// Registrations are per frame; objects that still need unit checks must add themselves
		// again before the next test.
		unitCollisionTestingObjects.clear();
		RemoveObjects();
	}
	
	/**
	 * The collection is copied, so later changes to the caller's collection do not affect the
	 * sale. While paused the sale happens at once; otherwise it waits for the next Update.
	 */
	public void setObjectsBeingSold(Collection<AbstractGameObject> towers)
	{
		objectsBeingSold = new ArrayList<AbstractGameObject>(towers);		
		if(MyGdxGame.Screen.Paused)
		{
			sellObjects();
		}
	}
	/**
	 * Sums the money change over all objects, removes each one, then adds the total once. An
	 * object named wall subtracts 25 and always forces a path update; a tower adds its selling
	 * cost and forces a path update only if it covers pathing tiles; anything else adds its own
	 * selling cost. For example a wall plus a tower selling for 120 gives 95.
	 */
	private void sellObjects()
	{
		int newMoneyValue = 0;
		
		Iterator<AbstractGameObject> it = objectsBeingSold.iterator();
		
		while(it.hasNext())
		{
			AbstractGameObject object = it.next();
			
			if(Objects.equals(object.getObjectName(), "wall"))
			{
				ShouldUpdatePathing = true;
				newMoneyValue -= 25;
			}
			else if(object.getObjectType() == ObjectTypes.Tower)
			{
				TowerObject tower = (TowerObject) object;
				
				newMoneyValue += Math.round(tower.Properties.getSellingCost().intValue());
				if(object.getSubCellSet().tileTypesContainedWithin(TileType.PATHING, true, true))
				{
					ShouldUpdatePathing = true;
				}				
			}
	        else
	        {
	        	newMoneyValue += object.getSellingCost().intValue();
	        }
			
			// Each object is removed immediately, and RemoveObject then recomputes paths if the
			// flag was set.
			RemoveObject(object);
		}
		MyGdxGame.Screen.Assets.Waves.AddValueToMoney(newMoneyValue);		
		MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_None);
		objectsBeingSold = null;	
	}
	
	/**
	 * The collection is copied; the targeting type is applied now if paused, else on the next
	 * Update. Every element is cast to TowerObject when applied.
	 */
	public void setTowersForSettingTargetingType(Collection<AbstractGameObject> objects, TargetingTypes target)
	{
		towersForSettingTargetingType = new ArrayList<AbstractGameObject>(objects);
		towerTargetingType = target;
		
		if(MyGdxGame.Screen.Paused)
		{
			setTowerTargetingTypes();
		}
	}	
	private void setTowerTargetingTypes()
	{
		Iterator<AbstractGameObject> it = towersForSettingTargetingType.iterator();
		
		while(it.hasNext())
		{
			AbstractGameObject object = it.next();
			TowerObject tower = (TowerObject) object;
			tower.Properties.setTargetingType(towerTargetingType);
		}
		towersForSettingTargetingType = null;
	}
	
	
	/**
	 * Same deferral as selling: applied now if paused, otherwise in the next Update, using the
	 * properties stored here.
	 */
	public void setTowersBeingUpgraded(Collection<AbstractGameObject> towers, TowerProperties upgradeProp)
	{
		towersBeingUpgraded = new ArrayList<AbstractGameObject>(towers);
		towerUpgradeProperties = upgradeProp;
		if(MyGdxGame.Screen.Paused)
		{
			upgradeTowers();
		}
	}
	/**
	 * Towers still under construction are skipped. Each upgrade returns a tower, and the list of
	 * those towers is handed to the UI as the new selection.
	 */
	private void upgradeTowers()
	{	
		List<AbstractGameObject> towers = new ArrayList<AbstractGameObject>();
		Iterator<AbstractGameObject> it = towersBeingUpgraded.iterator();
		
		while(it.hasNext())
		{
			AbstractGameObject object = it.next();
			
			TowerObject tower = (TowerObject) object;
			if(tower.Properties.getFinishedBuilding() == false) { continue; }
			
			TowerObject newTower = Towers.UpgradeTower(tower, towerUpgradeProperties);
			towers.add(newTower);
		}
		MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_None);
		MyGdxGame.Screen.UiManager.setObject(towers);
		towersBeingUpgraded = null;
	}
	
	/**
	 * For each unit, tests it against effects, towers looking for targets, registered
	 * collision-testing objects and the hero. The method returns early when there are no units, or
	 * when there is nothing they could meet.
	 */
	private void testCollisions()
	{
		// no units
		if(UnitPool.getAllUnits().isEmpty()) { return; }
		// nothing to collide with
		if(Effects.getEffects().isEmpty() && Towers.getTowers().isEmpty() && CurrentHero == null && unitCollisionTestingObjects.isEmpty()) { return; }
		
		int unitCount = UnitPool.getAllUnits().size();
		
		for(int unitX=0; unitX < unitCount; unitX++)
		{
			Unit unit = UnitPool.getAllUnits().get(unitX);
			// effects
			int effectCount = Effects.getEffects().size();
			for(int i=0; i<effectCount; i++)
			{
				Effect effect = Effects.getEffects().get(i);
				// Effects that have switched off intersection testing are passed over before the
				// cheaper canIntersect and the full Intersects checks.
				if(effect.getIntersectionTestCheck() == false) { continue; }
				
				if(unit.canIntersect(effect))
				{
					if(effect.Intersects(unit))
					{
						effect.onIntersection(unit);					
					}
				}				
			}			
			// Testing for towers
			int towerCount = Towers.getTowers().size();
			for(int i=0; i<towerCount; i++)
			{
				TowerObject tower = Towers.getTowers().get(i);
				if(tower.Properties.shouldFindTarget())
				{
					tower.Properties.isValidTarget(unit);
				}
			}
			int testingobjects = unitCollisionTestingObjects.size();
			// Walked backwards so removing an object that no longer wants unit checks does not
			// shift the entries still to be visited.
			for(int i=testingobjects-1; i>=0; i--)
			{
				ICollisionTesting tower = unitCollisionTestingObjects.get(i);
				if(tower.shouldCheckUnits() == false) 
				{
					unitCollisionTestingObjects.remove(i);
					continue; 
				}
				
				tower.isValidUnit(unit);
			}
			
			if(CurrentHero != null)
			{
				if(CurrentHero.shouldFindTarget())
				{
					CurrentHero.isValidTarget(unit);
				}			
			}				
		}
	}		

	/**
	 * Ordered draw steps; position in this list is the drawing layer, so later steps appear on
	 * top.
	 */
	private ArrayList<Runnable> renderingActions;

	/**
	 * Lambdas take no arguments, so Render stores the batch and delta here before running the
	 * steps.
	 */
	private Batch _batch;
	private float _delta;
	
	/**
	 * Each step checks the flags when it runs, not when it is built. Layer order runs from
	 * scenery, bottom textures, map objects and tower bases, through ground units, tower and unit
	 * top textures, the hero, particles and effects, to drones and finally flying units.
	 */
	private void setRenderingActions()
	{
		renderingActions.clear();
		
		renderingActions.add(() -> { 
			if(getRenderingFlags().contains(ObjectRenderFlags.Scenery))
			{ 
				Scenery.Draw(_batch, _delta);	
			}
		});
		
		renderingActions.add(() -> { 
			if(getRenderingFlags().contains(ObjectRenderFlags.Towers))
			{ 
				Towers.DrawBottomTextures(_batch, _delta);	
			}
		});
		renderingActions.add(() -> { 
			if(getRenderingFlags().contains(ObjectRenderFlags.Units))
			{ 
				UnitPool.DrawGroundUnitsBottomTextures(_batch, _delta);
			}
		});
		renderingActions.add(() -> { 
			if(getRenderingFlags().contains(ObjectRenderFlags.Particles))
			{ 
				if(MyGdxGame.getSettings().DrawParticles)
				{
					Particles.DrawBottomTextures(_batch, _delta);
				}
			}
		});
		renderingActions.add(() -> { 
			if(getRenderingFlags().contains(ObjectRenderFlags.Effects))
			{ 
				Effects.DrawBottomTextures(_batch, _delta);
			}
		});
		
		renderingActions.add(() -> { 
			if(getRenderingFlags().contains(ObjectRenderFlags.MapObjects))
			{ 
				drawMapObjects(_batch, _delta);
			}
		});
		
		renderingActions.add(() -> { 
			if(getRenderingFlags().contains(ObjectRenderFlags.Towers))
			{ 
				Towers.DrawBase(_batch, _delta);
				Towers.DrawTurret(_batch, _delta);
			}
		});		
		renderingActions.add(() -> { 			
			if(getRenderingFlags().contains(ObjectRenderFlags.Units))
			{ 
				UnitPool.DrawGroundUnits(_batch, _delta);
			}
		});
		
		renderingActions.add(() -> { 
			if(getRenderingFlags().contains(ObjectRenderFlags.Towers))
			{ 
				Towers.DrawTopTextures(_batch, _delta);
			}
		});		
		renderingActions.add(() -> { 			
			if(getRenderingFlags().contains(ObjectRenderFlags.Units))
			{ 
				UnitPool.DrawGroundUnitsTopTextures(_batch, _delta);
			}
		});
		renderingActions.add(() -> { 
			if(CurrentHero != null)
			{ 
				if(getRenderingFlags().contains(ObjectRenderFlags.Hero))
				{ 
					CurrentHero.Draw(_batch, _delta);
				}
			}			
		});
		renderingActions.add(() -> { 
			if(getRenderingFlags().contains(ObjectRenderFlags.Particles))
			{ 
				if(MyGdxGame.getSettings().DrawParticles)
				{
					Particles.DrawTopTextures(_batch, _delta);
				}
			}
		});

		renderingActions.add(() -> { 
			if(getRenderingFlags().contains(ObjectRenderFlags.Effects))
			{ 			
				Effects.DrawTopTextures(_batch, _delta);
			}
		});
		renderingActions.add(() -> { 
			if(getRenderingFlags().contains(ObjectRenderFlags.Drones))
			{  
				drawDroneObjects(_batch, _delta);
			}
		});
		renderingActions.add(() -> { 
			if(getRenderingFlags().contains(ObjectRenderFlags.Units))
			{
				UnitPool.DrawFlyingUnitsBottomTextures(_batch, _delta);  
				UnitPool.DrawFlyingUnits(_batch, _delta);
				UnitPool.DrawFlyingUnitsTopTextures(_batch, _delta);
			}
		});
	}
	
	/**
	 * Does nothing when ignoreRendering is set; otherwise runs every rendering step in order with
	 * this frame's batch and delta.
	 */
	public void Render(float delta, Batch batch) 
	{ 
		if(ignoreRendering) { return; }
		
		_batch = batch;
		_delta = delta;
		for(Runnable action : renderingActions)
		{	
			action.run();
		}
	}

	/**
	 * Product of master volume, the zoom factor and effects volume, for example 0.8 times 0.5
	 * times 1 gives 0.4.
	 */
	public float getProjectileSoundVolume()
	{		
		return MyGdxGame.getSettings().SoundVolume * ProjectileSoundVolume	* MyGdxGame.getSettings().SoundVolumeEffects;		
	}	
	
	/**
	 * Updates culling for scenery, towers, map objects, units, effects, particles and the hero
	 * against the camera view, then chooses which visible towers with a shot sound may play it and
	 * sets their stereo pan. Every tower's sound is switched off first, so towers left out of the
	 * chosen set stay silent.
	 */
	public void CameraViewSet(Rectangle camViewBounds) 
	{
		// make culled
		for(AbstractGameObject scene : Scenery.values())
		{
			scene.UpdateCulled(camViewBounds);
		}
				
		List<TowerObject> soundTowers = new ArrayList<TowerObject>();
		
		for(TowerObject tower : Towers.getTowers())
		{
			tower.UpdateCulled(camViewBounds);
			
			tower.setShouldPlaySound(false);
			tower.setSoundPan(0);
			
			if(!tower.getIsCulled() && !tower.Properties.AudioShot.isEmpty())
			{
				soundTowers.add(tower);
			}
		}
		for(AbstractGameObject obj : mapObjects)
		{
			obj.UpdateCulled(camViewBounds);
		}
		for(AbstractGameObject unit : UnitPool.getAllUnits())
		{
			unit.UpdateCulled(camViewBounds);
		}
		for(AbstractGameObject e : Effects.getEffects())
		{
			e.UpdateCulled(camViewBounds);
		}
		Particles.updateParticleCulled();
		if(CurrentHero != null)
		{
			CurrentHero.UpdateCulled(camViewBounds);
			// The hero's sound follows its visibility.
			CurrentHero.setShouldPlaySound(!CurrentHero.getIsCulled());
		}
		// update tower shooting sound
		
		updateProjectileSoundVolume();
		
		if(!soundTowers.isEmpty())
		{				
			if(soundTowers.size() > MAXIMUM_TOWER_SOUNDS)
			{
				// Sorting is only needed when there are more candidates than the cap; otherwise
				// every candidate plays and order does not matter.
				Collections.sort(soundTowers, ComparatorTowerSoundPriority);
			}
			
			float centerX = camViewBounds.x + (camViewBounds.width / 2);
			float pan = 0;
			Iterator<TowerObject> iterator = soundTowers.iterator();

			int counter = 0;
			while(iterator.hasNext())
			{
				TowerObject tower = iterator.next();
				
				tower.setShouldPlaySound(true);
				
				if(tower.position.x < centerX)
				{
					// Left of the view centre the pan is negative: with centre 100 and x 50 it is
					// 50/100 minus 1, giving -0.5.
					pan = (tower.position.x / centerX) - 1;
				}
				else if(tower.position.x > centerX)
				{
					pan = 1 - (tower.position.x / centerX);
				}
				else
				{
					pan = 0;
				}
				
				tower.setSoundPan(pan);
				
				counter++;
				// Stops after the cap, so with the sorted list only the 40 highest-value towers
				// are enabled.
				if(counter >= MAXIMUM_TOWER_SOUNDS)
				{
					break;
				}
			}
		}
	}	
	
	/**
	 * Returns the object under the touch point by priority: hero, towers by base bounds, drones,
	 * flying units, ground units, the command centre outside the editor, and in the editor only
	 * scenery and map objects. Culled or unselectable objects are skipped, and null means nothing
	 * was hit.
	 */
	public AbstractGameObject handleTouchDown(float screenX, float screenY)
	{
		// Hero
		if(CurrentHero != null && CurrentHero.getAllowSelection())
		{
			if(CurrentHero.getIsCulled() == false)
			{
				if(CurrentHero.getBounds().contains(screenX, screenY) == true)
				{					
					return CurrentHero;
				}
			}
		}
		
		for(TowerObject tower : Towers.getTowers())
		{
			if(tower.getIsCulled() == false && tower.getAllowSelection())
			{
				if(tower.getBaseBounds().contains(screenX, screenY) == true)
				{
					return tower;
				}
			}
		}
		for(DroneObject drones : droneObjects)
		{
			if(drones.getIsCulled() == false && drones.getAllowSelection())
			{
				if(drones.getBounds().contains(screenX, screenY) == true)
				{
					return drones;
				}
			}
		}

		// Units are scanned from the end of their lists, so later entries win when bounds overlap.
		for(int i=UnitPool.getFlyingUnits().size()-1; i>=0; i--)
		{
			AbstractGameObject flyer = UnitPool.getFlyingUnits().get(i);
			if(flyer.getIsCulled() == false && flyer.getAllowSelection())
			{
				if(flyer.getBounds().contains(screenX, screenY) == true)
				{
					return flyer;
				}
			}
		}
		
		for(int i=UnitPool.getGroundUnits().size()-1; i>=0; i--)
		{
			AbstractGameObject unit = UnitPool.getGroundUnits().get(i);
			if(unit.getIsCulled() == false && unit.getAllowSelection())
			{
				if(unit.getBounds().contains(screenX, screenY) == true)
				{
					return unit;
				}
			}
		}	
		// the command centre is selectable in game too, last, below anything standing on it
		if(CommandCenter != null && MyGdxGame.Screen.type() != AbstractScreen.ScreenType.Editor
				&& CommandCenter.getIsCulled() == false && CommandCenter.getAllowSelection()
				&& CommandCenter.getBounds().contains(screenX, screenY) == true)
		{
			return CommandCenter;
		}
		// scenery and map objects are only selectable in the editor
		if(MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor)
		{
			for(AbstractGameObject scene : Scenery.values())
			{
				if(scene.getIsCulled() == false && scene.getAllowSelection())
				{
					if(scene.getBounds().contains(screenX, screenY) == true)
					{
						return scene;
					}
				}
			}
			for(AbstractGameObject obj : mapObjects)
			{
				if(obj.getIsCulled() == false && obj.getAllowSelection())
				{
					if(obj.getBounds().contains(screenX, screenY) == true)
					{
						return obj;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Volume falls as the camera zooms out. With a map twice the viewport width, diff is 2: zoom
	 * 0.1 gives 1, zoom 1.05 gives 1 minus 0.95/1.9, which is 0.5, and zoom 2 would give 0 but is
	 * clamped to 0.25.
	 */
	public void updateProjectileSoundVolume() 
	{
		float diff = (MyGdxGame.Screen.Assets.MapWidth / MyGdxGame.Screen.Assets.getCam().viewportWidth);
		ProjectileSoundVolume = MathUtils.clamp(1 - ((MyGdxGame.Screen.Assets.getCam().zoom - 0.1f) / (diff - 0.1f)), 0.25f, 1f);
	}	
	/**
	 * Same tower sound selection as CameraViewSet but without re-culling, using the tilemap
	 * renderer's view bounds for the centre; called when towers change.
	 */
	public void recheckTowerAudioList()
	{
		updateProjectileSoundVolume();
		List<TowerObject> soundTowers = new ArrayList<TowerObject>();
		int towerCount = Towers.getTowers().size(); 
		for(int i=0; i<towerCount; i++)
		{
			TowerObject tower = Towers.getTowers().get(i);
			tower.setShouldPlaySound(false);
			
			tower.setSoundPan(0);
			if(!tower.getIsCulled() && !tower.Properties.AudioShot.isEmpty())
			{
				soundTowers.add(tower);
			}
		}
		
		if(!soundTowers.isEmpty())
		{				
			if(soundTowers.size() > MAXIMUM_TOWER_SOUNDS)
			{
				Collections.sort(soundTowers, ComparatorTowerSoundPriority);
			}
			
			float centerX = MyGdxGame.Screen.Assets.TilemapRenderer.viewBounds.x + (MyGdxGame.Screen.Assets.TilemapRenderer.viewBounds.width / 2);
			float pan = 0;
			Iterator<TowerObject> iterator = soundTowers.iterator();

			int counter = 0;
			while(iterator.hasNext())
			{
				TowerObject tower = iterator.next();
				
				tower.setShouldPlaySound(true);
				
				if(tower.position.x < centerX)
				{
					pan = (tower.position.x / centerX) - 1;
				}
				else if(tower.position.x > centerX)
				{
					pan = 1 - (tower.position.x / centerX);
				}
				else
				{
					pan = 0;
				}
				
				tower.setSoundPan(pan);
				counter++;
				if(counter >= MAXIMUM_TOWER_SOUNDS)
				{
					break;
				}
			}
		}
	}		
		
	/**
	 * Sets standard alpha blending before drawing map objects that report they should be drawn.
	 */
	private void drawMapObjects(Batch batch, float delta)
	{
		if(mapObjects.isEmpty()){ return; }
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		for(AbstractGameObject obj : mapObjects)
		{
			if(obj.getShouldDraw() == false){ continue; }
			
			obj.Draw(batch, delta);
		}
	}
	private void drawDroneObjects(Batch batch, float delta)
	{
		if(droneObjects.isEmpty()){ return; }
				
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		for(AbstractGameObject obj : droneObjects)
		{
			if(obj.getShouldDraw() == false){ continue; }
			obj.Draw(batch, delta);
		}
	}
	/**
	 * The cost is read before the object is added and then taken from the money. If quick
	 * discovery is active, a tower is placed fully constructed and the flag is used up.
	 */
	public void BuildTower(AbstractGameObject obj)
	{
		int cost = obj.getCost();
		if(MyGdxGame.Screen.Assets.Waves.QuickDiscoveryActive && obj.getObjectType() == ObjectTypes.Tower)
		{
			TowerObject tower = (TowerObject) obj;
			tower.Properties.setConstructionValue(1f);
			MyGdxGame.Screen.Assets.Waves.QuickDiscoveryActive = false;
		}		
		AddNewObject(obj);	
		MyGdxGame.Screen.Assets.Waves.AddValueToMoney((cost * -1));
	}
	/**
	 * Adds the object to the collection matching its type; the path update runs only if requested
	 * and ShouldUpdatePathing is set.
	 */
	public void AddNewObject(AbstractGameObject obj, boolean updatePaths)
	{
		switch(obj.getObjectType())
		{					
			case Unit:
				// A unit is not stored directly: its properties, spawn location and wave number
				// are passed to UnitPool.Obtain.
				Unit u = (Unit) obj;
				UnitPool.Obtain(u.Properties, u.SpawnLocation, u.WaveNumber);
				break;
			case Effect:
				Effect e = (Effect) obj;
				Effects.Add(e);
				break;	
			case Tower:
				TowerObject t = (TowerObject) obj;
				Towers.Add(t);
				break;		
			case Scenery:
				Scenery.Add(obj);
				break;
			case Map:
			case None:
			case CommandCenter:
			case Building:
				mapObjects.add(obj);
				obj.OnAdd();
				// Light-emitting objects mark the light texture as not set up whenever they join
				// or leave.
				if(obj.getDrawLight())
				{
					MyGdxGame.Screen.Assets.getRendering().lightTextureSetup = false;
				}
				break;		
			case Drone:
				droneObjects.add((DroneObject)obj);
				obj.OnAdd();
				if(obj.getDrawLight())
				{
					MyGdxGame.Screen.Assets.getRendering().lightTextureSetup = false;
				}
				break;
		}
		if(updatePaths)
		{
			UpdateUnitPaths(false);
		}
	}
	public void AddNewObject(AbstractGameObject obj)
	{
		AddNewObject(obj, true);
	}
	
	/**
	 * Removes the object immediately from its collection, then recomputes paths if a pending path
	 * update was flagged. Map objects and drones also get OnRemoval.
	 */
	public void RemoveObject(AbstractGameObject obj)
	{
		switch(obj.getObjectType())
		{		
			case Unit:
				Unit unit = (Unit) obj;
				UnitPool.Remove(unit);
				break;
			case Map:
			case None:
			case CommandCenter:
			case Building:
				obj.OnRemoval();
				mapObjects.remove(obj);
				if(obj.getDrawLight())
				{
					MyGdxGame.Screen.Assets.getRendering().lightTextureSetup = false;
				}
				break;
			case Effect:
				Effects.Remove(obj);
				break;
			case Tower:
				Towers.Remove(obj);
				break;	
			case Scenery:
				Scenery.Remove(obj.getID());
				break;						
			case Drone:
				obj.OnRemoval();
				droneObjects.remove(obj);
				if(obj.getDrawLight())
				{
					MyGdxGame.Screen.Assets.getRendering().lightTextureSetup = false;
				}
				break;		
		}
		UpdateUnitPaths(false);
	}	
	/**
	 * Walks backwards and also removes each entry from the caller's list, which is therefore empty
	 * afterwards.
	 */
	public void RemoveObjects(List<AbstractGameObject> objs)
	{
		for(int i=objs.size()-1; i>=0; i--)
		{
			AbstractGameObject obj = objs.get(i);
			
			RemoveObject(obj);
			objs.remove(i);
		} 
	}
	
	/**
	 * Deferred removal requests, one list per collection, filled by ObjectRemovalRequested and
	 * applied by RemoveObjects at the end of Update; scenery is tracked by ID.
	 */
	private List<Unit> removalUnitsList;
	private List<AbstractGameObject> removalEffectsList;
	private List<AbstractGameObject> removalTowerList;
	private List<Long> removalSceneryList;
	private List<AbstractGameObject> removalMapList;
	private List<AbstractGameObject> removalDroneList;
	
	private void ResetRemovalLists()
	{
		removalUnitsList.clear();
		removalEffectsList.clear();
		removalTowerList.clear();
		removalSceneryList.clear();
		removalMapList.clear();
		removalDroneList.clear();
	}

	private void RemoveObjects()
	{		
		if(!removalUnitsList.isEmpty())
		{
			int count = removalUnitsList.size();
			for(int i=0; i<count; i++)
			{
				Unit unit = removalUnitsList.get(i);
				UnitPool.Remove(unit);
			}
		}
		if(!removalEffectsList.isEmpty())
		{	
			int count = removalEffectsList.size();
			for(int i=0; i<count; i++)
			{
				AbstractGameObject obj = removalEffectsList.get(i);
				Effects.Remove(obj);
			}	
		}
		if(!removalTowerList.isEmpty())
		{
			int count = removalTowerList.size();
			for(int i=0; i<count; i++)
			{
				AbstractGameObject obj = removalTowerList.get(i);
				Towers.Remove(obj);
			}	
		}
		if(!removalSceneryList.isEmpty())
		{
			int count = removalSceneryList.size();
			for(int i=0; i<count; i++)
			{
				Long id = removalSceneryList.get(i);
				Scenery.Remove(id);
			}
		}
		if(!removalMapList.isEmpty())
		{
			int count = removalMapList.size();
			for(int i=0; i<count; i++)
			{
				AbstractGameObject obj = removalMapList.get(i);
				obj.OnRemoval();
				mapObjects.remove(obj);	
			}
		}
		if(!removalDroneList.isEmpty())
		{
			int count = removalDroneList.size();
			for(int i=0; i<count; i++)
			{
				AbstractGameObject obj = removalDroneList.get(i);
				obj.OnRemoval();
				droneObjects.remove(obj);	
			}
		}		
	}
	
	/**
	 * Queues the object for removal at the end of the current Update instead of removing it while
	 * collections may be iterating. A request made outside Update is dropped when the next Update
	 * clears these lists.
	 */
	public void ObjectRemovalRequested(AbstractGameObject obj)
	{		
		switch(obj.getObjectType())
		{		
			case Unit:
				removalUnitsList.add((Unit) obj);
				break;
			case Map:
			case None:
			case CommandCenter:
			case Building:
				removalMapList.add(obj);
				break;
			case Effect:
				removalEffectsList.add(obj);
				break;
			case Tower:
				removalTowerList.add(obj);
				break;	
			case Scenery:
				removalSceneryList.add(obj.getID());
				break;						
			case Drone:
				removalDroneList.add(obj);
				break;		
		}
	}	
	/**
	 * Only map objects, scenery and towers are included; towers use TowerObjectInfo so their own
	 * details go with them. Units, effects, drones and the hero are left out.
	 */
	public List<GameObjectInfo> getGameObjectInfoList()
	{
		List<GameObjectInfo> result = new ArrayList<GameObjectInfo>();
		for(AbstractGameObject obj : mapObjects)
		{
			GameObjectInfo info = new GameObjectInfo(obj);
			result.add(info);
		}			
		for(AbstractGameObject obj : Scenery.values())
		{
			GameObjectInfo info = new GameObjectInfo(obj);
			result.add(info);
		}
		for(TowerObject obj : Towers.getTowers())
		{
			GameObjectInfo info = new TowerObjectInfo(obj);
			result.add(info);
		}		
		return result;
	}
	
	public String getDebugDrawString()
	{
		// One line each for scenery, towers, units, effects and particles.
		return String.format("%s\n%s\n%s\n%s\n%s", Scenery.getDrawString(), Towers.getDrawString(), UnitPool.getDrawString(), Effects.getDrawString(), Particles.getDrawString());		
	}
	
	@Override
	public void Notify(EventTypes event, Object data)
	{
		// Any tower change that can alter the audible set triggers a full audio recheck.
		switch(event)
		{
			case TowerUpgraded:
			case TowerSold:
			case TowerDestroyed:
			case TowerFinishedBuilding:
				recheckTowerAudioList();
				break;
		}
	}
	
	/**
	 * Sorts towers by selling cost, highest first, so the most valuable towers claim the limited
	 * sound slots.
	 */
	static Comparator<TowerObject> ComparatorTowerSoundPriority = new Comparator<TowerObject>()
	{
		@Override
		public int compare(TowerObject first, TowerObject second)
		{
            return second.Properties.getSellingCost(true).compareTo(first.Properties.getSellingCost(true));
		}
		
	};
}
