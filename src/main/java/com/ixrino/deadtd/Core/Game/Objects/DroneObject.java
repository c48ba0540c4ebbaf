/*
 * A repair drone that hibernates at its spawn point, recharges, wakes when it has queued towers or
 * an idle location, flies to a tower, circles the corners of its base while applying repair ticks,
 * and later returns to spawn, shrinks and hibernates again. Update is the per-frame driver; it
 * reads and writes shared state (currentTarget, the towerTargets queue, recalled, idleLocation,
 * energy and timers) that the public setters and Notify change between frames. setCurrentAction
 * picks the texture and creates or removes the repair effect line. Tower events registered in
 * OnAdd feed the target queue.
 */
package com.ixrino.deadtd.Core.Game.Objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Events.GameEventListener;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectLine;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.Helpers.XBounds;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiWorldController;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// When recalled, the drone goes back to its spawn location.
// TODO Base Class. GoTo(Vector2 location); Set Start Location = here.
// TODO Pass Delta Time as Milliseconds not seconds.
public class DroneObject extends AbstractGameObject implements GameEventListener {

	/**
	 * Tower being served; while null, Update pulls the next one from towerTargets through
	 * getValidTarget.
	 */
	public TowerObject currentTarget;

	// Each Drone Will Have Its Own List.
	private List<TowerObject> towerTargets = new ArrayList<TowerObject>();
	/**
	 * Static, so every drone shares it, and successive getRepairPositions calls from any drone
	 * rotate through four corner orders.
	 */
	static int repairPositionIndex = 0;
	/**
	 * Corners still to visit around the current target; refilled on arrival and trimmed as each
	 * one is reached within 10 units.
	 */
	private List<VectorCell> repairPositions = new ArrayList<VectorCell>();
	/**
	 * When set and there is no target, Update flies the drone here instead of counting down to
	 * return to spawn.
	 */
	private VectorCell idleLocation = null;
	/**
	 * While true, IsValidForTasks is false for a non-hibernating drone, so Update treats it as out
	 * of work and sends it home; entering Hibernating clears it.
	 */
	private boolean recalled = false;
	/**
	 * Center point the drone returns to before hibernating.
	 */
	private Vector2 spawnLocation;

	private float deltaRepairTickTime = 0f;
	private float deltaIdleTime = 0f;
	/**
	 * Energy timers accumulate delta seconds and reset at 1, so energy changes once per
	 * accumulated second.
	 */
	private float deltaEnergyDepletionTime = 0f;
	private float deltaEnergyRechargeTime = 0f;

	/**
	 * Scale while hibernating; the drone grows to 1 before working and shrinks back to this before
	 * hibernating.
	 */
	private final float SCALE_SPAWN_VALUE = 0.25f;

	/**
	 * Base values are read at construction; the upgrade setters recompute from the base, so
	 * repeated upgrades replace rather than compound.
	 */
	private float energyDepletionRate = MyGdxGame.Screen.Assets.Properties.Drone.DepletionRate;
	private float repairRate = MyGdxGame.Screen.Assets.Properties.Drone.RepairRate;
	private float droneSpeed = MyGdxGame.Screen.Assets.Properties.Drone.Speed;
	/**
	 * Kept within 0 to 100 by addValueToTotalEnergy.
	 */
	private float TotalEnergy = 100f;
	/**
	 * Lets a hibernating drone rebuild its target list once after reaching full energy; reset on
	 * each switch to Hibernating.
	 */
	private boolean refreshedTargetListAtFullEnergy = false;

    /**
     * spawnLocation is the center of the given object's bounds; currentAction keeps its Move
     * default here.
     */
    public DroneObject(GameObjectInfo objectInfo) {
        super(objectInfo, true);

		spawnLocation = new Vector2(position.x + (Width / 2f),
				position.y + (Height / 2f));
    }

	// TODO When Selected, Show Tower Its Assigned To. Allow Changing Assignment.

	// Start Location, Set centered on Location.
	public DroneObject(Vector2 startLocation) {
		super("Drone", "Drone", startLocation, true);

		// The given location is stored as the center, then position is shifted by half the size so
		// the drone sits centered on it.
		spawnLocation = startLocation;

        // TODO: Replace with static helper.
		SetPosition(new Vector2(position.x - (Width / 2f),
				position.y - (Height / 2f)));

		// Switching through Repair and Idle makes getCurrentTexture build those textures, which
		// take getScale() at creation, before setScale shrinks the drone; Hibernating then resets
		// the timers.
		setCurrentAction(DroneActionTypes.Repair);
		setCurrentAction(DroneActionTypes.Idle);
		setScale(SCALE_SPAWN_VALUE);
		setCurrentAction(DroneActionTypes.Hibernating);

		refreshTargetList();
	}
	
	// Sets the location the drone moves to and idles at.
	public void setIdleMovementLocation(VectorCell location) {
		// Recall. Set Idle Location.
		idleLocation = location;

		// Clearing the target and queue lets the idle-location branch of Update take over.
		currentTarget = null;
		towerTargets.clear();
		recalled = false;
	}

	/**
	 * A recall only takes effect once and is ignored while hibernating; with everything cleared
	 * Update waits out IdleRate and then heads to spawn.
	 */
	public void recallToCommandCenter() {
		// Cannot Interrupt Recall.
		if (!recalled && currentAction != DroneActionTypes.Hibernating) {
			recalled = true;

			currentTarget = null;
			towerTargets.clear();
			idleLocation = null;
		}
	}

	// TODO Click On Tower, Set the Target.
	public void setTarget(TowerObject target) {
		// Re-setting the same target would queue it twice, so this is a no-op.
		if (currentTarget == target) {
			return;
		}

		// Re-queue the current target and put the new one first.
		towerTargets.add(currentTarget);
		currentTarget = null;

		// With currentTarget null, the next Update calls getValidTarget, which takes this front
		// entry first.
		towerTargets.add(0, target);
		recalled = false;
		idleLocation = null;
	}

	private float getDepletionRate() 
	{
		return energyDepletionRate;
	}
	
	/**
	 * percentDouble is a fraction: a base rate of 5 with 0.2 gives 4 energy lost per second.
	 */
	public void setDroneEnergyDepletionUpgradeLevel(float percentDouble)
	{
		energyDepletionRate = MyGdxGame.Screen.Assets.Properties.Drone.DepletionRate - (MyGdxGame.Screen.Assets.Properties.Drone.DepletionRate * percentDouble);
	}

	private float getRepairRate() 
	{
		return repairRate;
	}
	
	/**
	 * repairRate is seconds between ticks, so lowering it repairs faster: base 2 with 0.25 gives
	 * 1.5.
	 */
	public void setDroneRepairUpgradeLevel(float percentDouble)
	{
		repairRate = MyGdxGame.Screen.Assets.Properties.Drone.RepairRate - (MyGdxGame.Screen.Assets.Properties.Drone.RepairRate * percentDouble);
	}
	
	private float getDroneSpeed() 
	{
		return droneSpeed;
	}
	
	/**
	 * Speed grows with the fraction: base 100 with 0.5 gives 150.
	 */
	public void setDroneSpeedUpgradeLevel(float percentDouble)
	{
		droneSpeed = MyGdxGame.Screen.Assets.Properties.Drone.Speed * (1 + percentDouble);
	}

	/**
	 * A hibernating drone qualifies once energy reaches the minimum; an active one needs energy
	 * above 0 and no recall, so draining to 0 sends it home.
	 */
	public boolean IsValidForTasks()
	{
		if (currentAction == DroneActionTypes.Hibernating)
		{
			return TotalEnergy >= MyGdxGame.Screen.Assets.Properties.Drone.MinimumEnergyRequired;
		}
		
		return (!recalled && TotalEnergy > 0);
	}
	
	public float getTotalEnergy(){
		return TotalEnergy;
	}
	
	/**
	 * Result is clamped, e.g. 98 + 5 gives 100; DroneChanged is raised even when the clamp leaves
	 * the value unchanged.
	 */
	private void addValueToTotalEnergy(float value)
	{
		TotalEnergy += value;
		
		if (TotalEnergy > 100) {
			TotalEnergy = 100f;
		} else if (TotalEnergy < 0) {
			TotalEnergy = 0f;
		}

        MyGdxGame.Events.Game.RaiseEvent(EventTypes.DroneChanged, this);
	}
	
	public String getTotalEnergyString(){
		// Energy is rounded for display, e.g. 57.6 shows as 58%.
		return ExternalData.LocaleEntries.get("Energy").Description + ": " + Math.round(TotalEnergy) + "%";
	}
	
	private EffectProperties effectProperties;
	/**
	 * Looked up once and cached.
	 */
	public EffectProperties getEffectProperties()
	{
		if (effectProperties == null)
		{
			effectProperties = MyGdxGame.Screen.Assets.Properties.Effects.get("DroneRepair");
		}
		
		return effectProperties;
	}
	
	private EffectLine effect;
	/**
	 * Each call obtains a fresh line from the effect pool and stores it in effect; ignoresLifeSpan
	 * keeps it alive until setCurrentAction requests its removal.
	 */
	public EffectLine getEffect(AbstractGameObject target)
	{
		EffectLine existing = effect;
		effect = (EffectLine) MyGdxGame.Screen.Assets.getObjects().Effects
				.obtain(getEffectProperties(), getBounds().Center, this, target);
		effect.ignoresLifeSpan = true;

		return effect;
	}
	
	@Override
	public boolean Update(float delta) {
		// Recharge while hibernating; wake up once there is work and enough energy.
		// TODO: Detect Hibernation Mode. Only Transform After Refresh List.
		if (currentAction == DroneActionTypes.Hibernating)
		{			
			// Recharge happens only once per accumulated second; at full energy the target list is
			// refreshed once instead.
			deltaEnergyRechargeTime += delta;
			
			if (deltaEnergyRechargeTime >= 1f)
			{
				deltaEnergyRechargeTime = 0f;
				
				if (TotalEnergy < 100)
				{
					addValueToTotalEnergy(MyGdxGame.Screen.Assets.Properties.Drone.RechargeRate);
				}
				else if (!refreshedTargetListAtFullEnergy)
				{
					refreshTargetList();
					refreshedTargetListAtFullEnergy = true;
				}
			}

			// Waking needs both queued work or an idle location and enough energy; the Idle action
			// lets the next frame's active path take over.
			if ((!towerTargets.isEmpty() || idleLocation != null) && IsValidForTasks()) {
				setCurrentAction(DroneActionTypes.Idle);
			}
			
			return true;
		}
		
		// Energy drains once per accumulated second whenever the drone is not hibernating.
		deltaEnergyDepletionTime += delta;
		
		if (deltaEnergyDepletionTime >= 1f)
		{
			deltaEnergyDepletionTime = 0f;
			addValueToTotalEnergy(-getDepletionRate());
		}

		// With no target the next queued tower is taken, and repair timing, corners and rotation
		// are reset for it; this happens even if the drone is no longer valid for tasks.
		if (currentTarget == null) {
			currentTarget = getValidTarget();
			repairPositions.clear();
			// TODO This Should be the time it Takes UnitObject to Reach Its Location. Syncronize.
			deltaRepairTickTime = 0f;
			_checkRotation = true;
		} else if (IsValidForTasks()) {
			// Tower may not be valid anymore, don't keep trying to use it.
			if (!currentTarget.IsValidTargetForDroneSupport()) {
				currentTarget = null;
				repairPositions.clear();
				// TODO This Should be the time it Takes UnitObject to Reach Its Location. Syncronize.
				deltaRepairTickTime = 0f;
				_checkRotation = true;
				
				// Set Idle Mode Prior to Finding New Tower.
				deltaIdleTime = 0f;
				setCurrentAction(DroneActionTypes.Idle);
				
				return true;
			}

			// Working resets the idle countdown so return-to-spawn starts fresh after the work
			// ends.
			deltaIdleTime = 0f;

			// Grows before working: at 0.25 with delta 0.5 it reaches 0.75 and returns; the next
			// such frame caps it at 1.
			if (getScale() < 1) {
				float newScale = getScale() + delta;
				setScale(newScale > 1 ? 1 : newScale);
				if (getScale() < 1)
					return true;
			}
			
			XBounds bounds = currentTarget.getBaseBounds() != null ? currentTarget
					.getBaseBounds() : currentTarget.getBounds();
			VectorCell vector = bounds.Center;
			// The drone counts as at the tower when its center is within the larger side of the
			// tower bounds, e.g. within 64 units of a 64x32 base.
			boolean moving = getBounds().Center
					.dst(vector) <= (bounds.height > bounds.width ? bounds.height
					: bounds.width) ? false : true;
					
			if (!moving){
				// Empty on first arrival and again after all four corners are visited, so the
				// circuit repeats.
				if (repairPositions.isEmpty()) {
					getRepairPositions(repairPositions, currentTarget);
					_checkRotation = true;
				}

				// TODO First Position Is Random, Next Index clockwise. Then anti-clock wise from initial point. Send 2nd to closest in list.
				Vector2 nextPosition = repairPositions.get(0);
				
				// A corner within 10 units is reached and dropped; otherwise the drone faces the
				// tower center while flying to the corner.
				if (getBounds().Center.dst(nextPosition) <= 10f) {
					repairPositions.remove(0);
					_checkRotation = true;
				} else {
					checkRotation(bounds.Center);
					updateRotation(delta);
					
					setAngleVelocity(nextPosition, getDroneSpeed());
					SetPosition(position.x + (getVelocity().x * delta),
							position.y + (getVelocity().y * delta));
				}
				
				// On the first switch to Repair, setCurrentAction creates the effect line toward
				// currentTarget.
				setCurrentAction(DroneActionTypes.Repair);
				
				if (effect != null) // TODO: Change to Extended Line.
				{
					// Keeps the line's start on the moving drone.
					effect.SetPosition(getBounds().Center);
					effect.checkLines();
				}

				deltaRepairTickTime += delta;

				// One tick is applied each time accumulated time exceeds repairRate.
				if (deltaRepairTickTime > getRepairRate()) { // TODO Get rate from Tower?
					deltaRepairTickTime = 0f;
					currentTarget.ApplyDroneTick();
				}
			} else {
				// The repair timer is held at 0 while travelling, so ticks only count once the
				// drone is at the tower.
				setCurrentAction(DroneActionTypes.Move);
				deltaRepairTickTime = 0f;
				updatePosition(vector, delta);
			}
		}

		// Drones can still be migrating at end of tick from old position (out of range of new).
		if (idleLocation != null && IsValidForTasks() && currentTarget == null) {
			if (getScale() < 1) {
				float newScale = getScale() + delta;
				setScale(newScale > 1 ? 1 : newScale);
				if (getScale() < 1)
					return true;
			}
			
			VectorCell vector = idleLocation;
			// Within 10 units the drone stops and idles at the location.
			boolean isMoving = getBounds().Center.dst(vector) <= 10f ? false : true;
			if (isMoving){
				setCurrentAction(DroneActionTypes.Move);				
				updatePosition(vector, delta);
			}else{
				setCurrentAction(DroneActionTypes.Idle);
			}
			
		} else if (currentTarget == null || !IsValidForTasks()) {
			// Counts only while there is no target or the drone is invalid; working or dropping a
			// tower resets it.
			deltaIdleTime += delta;

			// Wait out the idle rate before returning to the spawn location.
			// TODO show Timer for mouse over.
			if (deltaIdleTime < MyGdxGame.Screen.Assets.Properties.Drone.IdleRate) {
				setCurrentAction(DroneActionTypes.Idle);
				return true;
			}

			Vector2 vector = spawnLocation;
			boolean isMoving = getBounds().Center.dst(vector) <= 10f ? false : true;
			
			if (isMoving) {
				setCurrentAction(DroneActionTypes.Move);
				updatePosition(vector, delta);
			} else{
				// The drone shrinks in place at spawn, one frame at a time, and hibernates only
				// once it reaches the spawn scale.
				if (getScale() > SCALE_SPAWN_VALUE){
					// Shrink back down before hibernating.
					setCurrentAction(DroneActionTypes.Idle);					
					float newScale = getScale() - delta;
					setScale(newScale < SCALE_SPAWN_VALUE ? SCALE_SPAWN_VALUE : newScale);
					if (getScale() > SCALE_SPAWN_VALUE)
						return true;
				}	
				
				// Entering Hibernating resets the timers, the recall and the full-energy refresh
				// flag.
				setCurrentAction(DroneActionTypes.Hibernating);
			}
		}
		// TODO: Move This To START OF FRAME.
		return true;
	}

	/**
	 * Rebuilds the queue from every tower that currently requires drone support.
	 */
	private void refreshTargetList() {
		towerTargets.clear();
		
		for (TowerObject tower : MyGdxGame.Screen.Assets.getObjects().Towers.getTowers()) {
			if (tower.RequiresDroneSupport())  {
				towerTargets.add(tower);
			}
		}
	}

	/**
	 * Entries are removed from towerTargets as they are examined, so a returned tower leaves the
	 * queue and examined null or invalid ones are dropped.
	 */
	private TowerObject getValidTarget() {
		// Return First Valid Target.
        // TODO: Priority System.
		if (!towerTargets.isEmpty()) {
			for (int i = 0; i < towerTargets.size(); i++) {
				TowerObject obj = towerTargets.remove(i);
				if (obj != null) {
					if (obj.IsValidTargetForDroneSupport()) {
						return obj;
					}
				}
			}
		}

		return null;
	}
	
	@Override 
	public void setScale(float scale) {
		super.setScale(scale);
		// Only the current texture is scaled here; setCurrentAction copies the scale onto the
		// texture it switches to.
		getCurrentTexture().setScale(scale);
	}

	/**
	 * The parameter shadows the position field, hence this.position; rotation is recomputed only
	 * when _checkRotation is set, and the drone moves at full speed while it turns.
	 */
	private void updatePosition(Vector2 position, float delta) {
		if (_checkRotation){
			checkRotation(position);
		}

		if (_updateRotation) {			
			updateRotation(delta);
		}
		
		setAngleVelocity(position, getDroneSpeed());	
		SetPosition(this.position.x + (getVelocity().x * delta), this.position.y + (getVelocity().y * delta));
	}
	
	public void setAngleVelocity(Vector2 targetLocation, float velocity)
	{
	    // Points velocity from the drone center to the target at the given speed, e.g. a target
	    // straight above at speed 100 gives (0, 100).
	    double rad = (float)Math.atan2(targetLocation.y - getBounds().Center.y, targetLocation.x - getBounds().Center.x);

	    float velocityX = (float)Math.cos(rad);
	    float velocityY = (float)Math.sin(rad);
		getVelocity().set(velocityX, velocityY);
		
	    if (getVelocity().len() > 0) {
		    getVelocity().nor();
	    }
		
		getVelocity().x *= velocity;
		getVelocity().y *= velocity;
	}
	
	/**
	 * Degrees per second, defaulting to 100; a 0.016 second frame turns 1.6 degrees.
	 */
	Float _rotationRate;//In degrees
	private float getRotationRate(float delta) {
		if (_rotationRate == null) {
			_rotationRate = 100f;
		}
		return _rotationRate*delta;		
	}

	float _desiredAngle = 0;
	final float ROTATE_VALIDRANGE = 10f;
	boolean _updateRotation = false;
	boolean _checkRotation = true;
	protected void checkRotation(Vector2 targetLocation) {
		// Angle is 0 toward +y and grows counterclockwise: a target straight left gives 90,
		// straight right gives -90, normalized to 270.
		_desiredAngle = (float) (Math.atan2(getBounds().Center.x - targetLocation.x, targetLocation.y - getBounds().Center.y) * (180 / Math.PI));
		if (_desiredAngle >= 360) {
			_desiredAngle -= 360;
		} else if (_desiredAngle < 0) {
			_desiredAngle += 360;
		}
		
		_updateRotation = true;//init rotation
		_checkRotation = false;
	}

	// Rotates towards the desired angle; returns true once within range.
	protected boolean updateRotation(float delta) {
		// Snaps when within 10 degrees; otherwise turns directly if the gap is under 180, else the
		// other way round, e.g. angle 350 and desired 10 turns upward toward 360.
		if (angle < _desiredAngle) {
			// If Valid, Stop Updating Rotation.
			if (_desiredAngle - angle <= ROTATE_VALIDRANGE) {
				SetRotation(_desiredAngle);
				_updateRotation = false;
				return true;
			}
			
			if (Math.abs(angle - _desiredAngle) < 180) {
				SetRotation(angle + getRotationRate(delta));
			} else {
				SetRotation(angle - getRotationRate(delta));
			}
		} else {
			if (angle - _desiredAngle <= ROTATE_VALIDRANGE) {
				SetRotation(_desiredAngle);
				_updateRotation = false;
				return true;
			}
			
			if (Math.abs(angle - _desiredAngle) < 180) {
				SetRotation(angle - getRotationRate(delta));
			} else {
				SetRotation(angle + getRotationRate(delta));
			}
		}
		return false;		
	}
	
	@Override
	public boolean getShouldDraw() 
	{
		// Hibernating drones are neither drawn nor selectable.
		return currentAction != DroneActionTypes.Hibernating;
	}
	
	@Override
	public boolean getAllowSelection() 
	{
		// Drones cannot be picked while the confirmation table is choosing a tower.
		if (MyGdxGame.Screen.UiManager.TableConfirm.isVisible())
		{
			if (MyGdxGame.Screen.UiManager.TableConfirm.Type == UiWorldController.ConfirmationType.SelectTower)
			{
				return false;
			}
		}
		
		return AllowSelection && currentAction != DroneActionTypes.Hibernating;
	}
	
	@Override
	public void Draw(Batch spriteBatch, float stateTime) 
	{
		getCurrentTexture().Draw(spriteBatch, stateTime);
	}

	@Override
	public ObjectTypes getObjectType() {
		return ObjectTypes.Drone;
	}

	/**
	 * Stays Move until a constructor or Update changes it.
	 */
	public DroneActionTypes currentAction = DroneActionTypes.Move;//Assume moving by default.
	public void setCurrentAction(DroneActionTypes action) 
	{
		// Repeated calls with the same action do nothing, so the event and effect changes happen
		// once per switch.
		if (currentAction == action)
		{
			return;
		}
		
		currentAction = action;
		
		MyGdxGame.Events.Game.RaiseEvent(EventTypes.DroneActionChanged, this);

		// Any action other than Repair with a target removes the effect line.
		if (currentAction == DroneActionTypes.Repair && currentTarget != null)
		{
			getEffect(currentTarget);
		}
		else 
		{
			if (effect != null)
			{
				effect.requestRemoval();
				effect = null;
			}
		}
		
		// Reset Values So Next Check is Properly Timed.
		if (currentAction == DroneActionTypes.Hibernating)
		{
			deltaEnergyRechargeTime = 0f;
			deltaEnergyDepletionTime = 0f;
			recalled = false;
			refreshedTargetListAtFullEnergy = false;
			// Hibernating skips the texture reset since the drone is not drawn.
			return;
		}
		
		// Each action has its own texture object, so the new one is restarted and synced to the
		// drone's position, rotation and scale.
		getCurrentTexture().ResetAnimation();
		getCurrentTexture().setPosition(position.x, position.y);
		getCurrentTexture().setRotation(angle);
		getCurrentTexture().setScale(getScale());
	}

	@Override
	public void Notify(EventTypes eventType, Object params) {
		// Towers from these events are appended without a duplicate check; getValidTarget
		// validates them when they are taken.
		switch (eventType) {
		case TowerBuilt: {
			towerTargets.add((TowerObject) params);
		}
			break;
		case TowerUpgraded: {
			towerTargets.add((TowerObject) params);
		}
			break;
		case TowerAttacked: {
			towerTargets.add((TowerObject) params);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSelection() {
		super.onSelection();
		
		if (MyGdxGame.getSettings().EnableSound) {
			MyGdxGame.Screen.Assets.SoundsGame.play("Drone");
		}
	}
	
	@Override
	public void OnAdd() {
		// Registers for tower events while in the world; OnRemoval unregisters.
		MyGdxGame.Events.Towers.add(this);

		super.OnAdd();
	}

	@Override
	public void OnRemoval() {
		MyGdxGame.Events.Towers.remove(this);

		super.OnRemoval();
	}
	
	private GameObjectTexture MoveTexture;
	private GameObjectTexture IdleTexture;
	private GameObjectTexture RepairTexture;
	
	/**
	 * Hibernating falls through to the Move texture.
	 */
	public GameObjectTexture getCurrentTexture() {
		if (currentAction == null)
		{
			return getMoveTexure();
		}
		
		switch (currentAction) {
		case Move:
			return getMoveTexure();
		case Repair:
			return getRepairTexture();
		case Idle:
			return getIdleTexture();
		default:
			return getMoveTexure();
		}
	}
	
	public GameObjectTexture getMoveTexure() {
		if (MoveTexture == null) {
			AssetTextureRegion texture = MyGdxGame.Screen.Assets.Towers
					.getAtlasRegion(getObjectImageName() + "_Move");
			// A missing TextureInfo or Scale falls back to a scale of 1.
			float defaultScale = texture.TextureInfo == null || texture.TextureInfo.Scale == null ? 1
					: texture.TextureInfo.Scale;
			if (texture.TextureInfo == null || !texture.CanSplit) {
				MoveTexture = new GameObjectTexture(texture, getColor(),
						defaultScale);
			} else {
				MoveTexture = new GameObjectTexture(texture, true, getColor(),
						defaultScale);
			}
		}
		
		return MoveTexture;
	}
	
	public GameObjectTexture getIdleTexture() {
		if (IdleTexture == null) {
			if (MyGdxGame.Screen.Assets.Towers.containsKey(getObjectImageName() + "_Idle")){
				AssetTextureRegion texture = MyGdxGame.Screen.Assets.Towers
						.getAtlasRegion(getObjectImageName() + "_Idle");
				if (texture.TextureInfo == null || !texture.CanSplit) {
					IdleTexture = new GameObjectTexture(texture, getColor(),
							getScale());
				} else {
					IdleTexture = new GameObjectTexture(texture, true,
							getColor(), getScale());
				}
			}else{
				// Without an _Idle region the Move texture object itself is shared, so scaling one
				// scales both.
				IdleTexture = getMoveTexure();
			}
		}		
		return IdleTexture;
	}
	
	public GameObjectTexture getRepairTexture() {
		if (RepairTexture == null) {
			if (MyGdxGame.Screen.Assets.Towers.containsKey(getObjectImageName() + "_Repair")){
				AssetTextureRegion texture = MyGdxGame.Screen.Assets.Towers
						.getAtlasRegion(getObjectImageName() + "_Repair");
				if (texture.TextureInfo == null || !texture.CanSplit) {
					RepairTexture = new GameObjectTexture(texture, getColor(),
							getScale());
				} else {
					RepairTexture = new GameObjectTexture(texture, true,
							getColor(), getScale());
				}
			}else{
				// Without a _Repair region the Move texture object is shared.
				RepairTexture = getMoveTexure();
			}
		}		
		return RepairTexture;
	}

	@Override
	public GameObjectTexture getTexture() {
		return getCurrentTexture();
	}

	/**
	 * The caller passes an empty list, so reversing affects only these corners: orders are
	 * TL,TR,BR,BL; TR,BR,BL,TL; BR,BL,TL,TR; then BL,BR,TR,TL.
	 */
	static void getRepairPositions(List<VectorCell> collection,
			TowerObject target) {

		XBounds bounds = target.getBounds();

		if (target.getBaseBounds() != null) {
			bounds = target.getBaseBounds();
		}

		// Use Base Dementions.
		// The corner order cycles through four variants between calls.
		if (repairPositionIndex == 0 || repairPositionIndex == 3) {
			collection.add(bounds.TopLeft);
			collection.add(bounds.TopRight);
			collection.add(bounds.BottomRight);
			collection.add(bounds.BottomLeft);
			if (repairPositionIndex == 3) {
				Collections.reverse(collection);
			}
		} else {
			collection.add(bounds.BottomRight);
			collection.add(bounds.BottomLeft);
			collection.add(bounds.TopLeft);
			if (repairPositionIndex == 1) {
				collection.add(0, bounds.TopRight);
			} else {
				collection.add(bounds.TopRight);
			}
		}

		// Cycles 0 to 3 and back to 0.
		repairPositionIndex++;

		if (repairPositionIndex > 3) {
			repairPositionIndex = 0;
		}
	}

    @Override
	public String getDebugString() {
		return super.getDebugString() + (currentTarget != null ? "Target: " + currentTarget.getObjectName() : "Target: None") + "\n";
	}
}
