/*
 * Drives a flying dragon enemy that circles the map on closed spline loops and periodically picks
 * a tower, or the command center when no towers exist, to fly to and strike. Each frame, Update
 * handles death and stun, alternates the Move and Glide animations and moves the dragon along its
 * current Path through UpdateLocation. Once the targeting timer passes its limit, the dragon swaps
 * to a loop built around the target and attacks when close enough. getCurrentPath builds paths
 * lazily, Path tracks progress around its sampled points, and game events received through Notify
 * flag the target for re-selection.
 */
package com.ixrino.deadtd.Core.Game.Objects.Units;

import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Events.GameEventListener;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.CommandCenterObject;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.Core.Game.Objects.GameObjectInfo;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collections;

public class UnitDragon extends Unit implements GameEventListener {
	public UnitDragon(GameObjectInfo objectInfo) {
		super(objectInfo);
		// Every constructor sets the same timers: 5 units of delta between targeting attempts and
		// between attacks, with both counters starting at 0.
		targetingSpeed = 5;
		deltaTime_Targeting = 0;
		attackSpeed = 5;
		deltaTime_Attack = 0;

		usingTargetPath = false;
		pathTargetObject = null;
	}

	public UnitDragon(UnitProperties unitProperties) {
		super(unitProperties);

		targetingSpeed = 5;
		deltaTime_Targeting = 0;
		attackSpeed = 5;
		deltaTime_Attack = 0;

		usingTargetPath = false;
		pathTargetObject = null;
	}

	public UnitDragon() {
		super();

		targetingSpeed = 5;
		deltaTime_Targeting = 0;
		attackSpeed = 5;
		deltaTime_Attack = 0;

		usingTargetPath = false;
		pathTargetObject = null;
	}

	public UnitDragon(UnitProperties objProperties, VectorCell position, int waveNum) {
		super(objProperties, position, waveNum);

		targetingSpeed = 5;
		deltaTime_Targeting = 0;
		attackSpeed = 5;
		deltaTime_Attack = 0;

		usingTargetPath = false;
		pathTargetObject = null;
	}

	@Override
	public void init(UnitProperties objProperties, VectorCell spawnCell, VectorCell unitSpeed, int waveNum) {
		super.init(objProperties, spawnCell, unitSpeed, waveNum);
		// Because the targeting timer is still 0, getCurrentPath can only pick a map loop here;
		// the loop is aligned from its first point with angle 0, and the dragon's bounds are then
		// centred on that point.
		getCurrentPath().setupPath(getCurrentPath().Points[0], 0);
		Vector2 point = getCurrentPath().Points[0];
		super.SetPosition(point.x - Width / 2, point.y - Height / 2);
	}

	@Override
	public void OnAdd() {
		super.OnAdd();
		// Registering with the game events lets Notify flag retargeting; OnRemoval unregisters so
		// a removed dragon stops receiving them.
		MyGdxGame.Events.Game.add(this);
	}

	@Override
	public void OnRemoval() {
		super.OnRemoval();
		MyGdxGame.Events.Game.remove(this);
	}

	/**
	 * Set by Notify and by Update when the target is lost; updateTarget clears it first, so each
	 * flag causes one re-selection.
	 */
	private boolean shouldUpdateTarget = true;

	private void updateTarget() {
		shouldUpdateTarget = false;

		// A live target that already has its own loop is kept, and a removed or invalid target is
		// dropped and replaced.
		if (currentTarget != null && (currentTarget.Removed || !currentTarget.IsValid)) {
			currentTarget = null;
		} else if (currentTarget != null && usingTargetPath) {
			return;
		}
		currentTarget = null;
		// Sorting a copy leaves the shared tower list's order unchanged; the first tower under
		// ComparatorDragonTowerPriority wins.
		ArrayList<TowerObject> Towers = new ArrayList<TowerObject>(MyGdxGame.Screen.Assets.getObjects().Towers.getTowers());
		Collections.sort(Towers, TowerObject.ComparatorDragonTowerPriority);
		if (Towers.isEmpty()) {
			currentTarget = MyGdxGame.Screen.Assets.getObjects().CommandCenter;
		} else {
			currentTarget = Towers.get(0);
		}
	}

	/**
	 * Counters of completed animation cycles per phase; a phase ends once its counter exceeds its
	 * max, so a max of 10 means 11 cycles.
	 */
	private int glideCounter = 0;
	private int moveCounter = 0;
	private int moveAnimationMax = 10;
	private int glideAnimationMax = 5;

	@Override
	public GameObjectTexture getCurrentTexture() {
		// With no action set, the move texture is used; actions other than Move and Glide use the
		// base class texture.
		if (getCurrentAction() == null) {
			return this.getMoveTexure();
		}
		switch (getCurrentAction()) {
			case Move:
				return this.getMoveTexure();
			case Glide:
				return this.getGlideTexture();
		}
		return super.getCurrentTexture();
	}

	private EffectProperties effectFire;
	private EffectProperties effectSmoke;

	public EffectProperties getEffectFire() {
		if (effectFire == null) {
			// Looked up by name once, then cached for later effects.
			effectFire = MyGdxGame.Screen.Assets.Properties.Effects.get("DragonFire");
		}
		return effectFire;
	}

	public EffectProperties getEffectSmoke() {
		if (effectSmoke == null) {
			effectSmoke = MyGdxGame.Screen.Assets.Properties.Effects.get("DragonSmoke");
		}
		return effectSmoke;
	}

	@Override
	public boolean Update(float delta) {
		// A dying dragon stays in play until its death animation finishes, or at once if it has
		// none; only then is UnitKilled reported and false returned.
		if (CurrentHealth <= 0) {
			setCurrentAction(UnitActions.Death);
			if (!hasDeathTexture || getCurrentTexture().AnimationIsFinished()) {
				MyGdxGame.Screen.Assets.Waves.UnitKilled(this);
				return false;
			}
			return true;
		}

		super.CheckBuffs(delta);
		ApplyIntersectionEffects();
		// The targeting timer keeps counting while stunned, so an attack can be attempted as soon
		// as the stun ends.
		deltaTime_Targeting += delta;
		if (isStunned()) {
			setCurrentAction(UnitActions.Idle);
			return true;
		}

		if (!ignoreMovement) {
			// With the initial max of 10, the dragon moves for 11 cycles before gliding. Later
			// move phases last 6 to 11 cycles (random 5..10 inclusive), the first glide lasts 6
			// cycles and later glides last 1 to 3.
			if (getCurrentAction() == UnitActions.Move) {
				if (getCurrentTexture().AnimationIsFinished()) {
					getCurrentTexture().ResetAnimation();
					moveCounter++;
					if (moveCounter > moveAnimationMax) {
						setCurrentAction(UnitActions.Glide);
						moveCounter = 0;
						moveAnimationMax = MathUtils.random(5, 10);
					}
				}
			} else if (getCurrentAction() == UnitActions.Glide) {
				if (getCurrentTexture().AnimationIsFinished()) {
					getCurrentTexture().ResetAnimation();
					glideCounter++;
					if (glideCounter > glideAnimationMax) {
						setCurrentAction(UnitActions.Move);
						glideCounter = 0;
						glideAnimationMax = MathUtils.random(0, 2);
					}
				}
			} else {
				// Any other action, such as Idle after an attack or stun, resets both counters and
				// resumes Move.
				moveCounter = 0;
				glideCounter = 0;
				setCurrentAction(UnitActions.Move);
			}

			UpdateLocation(delta);
		}

		// Time to shoot something!
		if (deltaTime_Targeting > targetingSpeed) {
			// The attack timer only runs once targeting is due.
			deltaTime_Attack += delta;
			if (shouldUpdateTarget) {
				updateTarget();
			}
			// With no target, the path is dropped and movement resumes, so a map loop is chosen
			// next frame.
			if (currentTarget == null || currentTarget.Removed) {
				shouldUpdateTarget = true;
				currentPath = null;
				ignoreMovement = false;
				return true;
			}
			if (!usingTargetPath) {
				// The next getCurrentPath call, with targeting due, tries to build a loop through
				// the target; the dragon does not move for the rest of this frame.
				currentPath = null; // ensure another path is loaded
				return true;
			} else if (position.dst(currentTarget.position) < 150.0F) {
				// ensure that we're first facing the target before doing damage
				ignoreMovement = true;
				// Within 150 units of the target's position the dragon stops and turns toward the
				// target's centre; while updateRotation returns false, the frame ends here.
				checkRotation(currentTarget.getBounds().Center);
				if (_updateRotation && !updateRotation()) {
					return true;
				}

				// The attack takes two steps: the first frame switches to Attack and spawns smoke
				// on the dragon, and when that animation finishes the fire spawns on the target
				// and damage lands.
				if (deltaTime_Attack > attackSpeed) {
					if (getCurrentAction() != UnitActions.Attack) {
						setCurrentAction(UnitActions.Attack);
						MyGdxGame.Screen.Assets.getObjects().Effects.obtain(getEffectSmoke(), getBounds().Center, this);
						return true;
					} else if (getCurrentTexture().AnimationIsFinished()) {
						getCurrentTexture().ResetAnimation();
						deltaTime_Attack = 0;
						setCurrentAction(UnitActions.Idle);
						MyGdxGame.Screen.Assets.getObjects().Effects.obtain(getEffectFire(), getBounds().Center, currentTarget);
						applyHitToTarget(currentTarget);
						// The command center is not among the towers that applyHitToTarget hits,
						// so it receives its own hit here.
						if (currentTarget == MyGdxGame.Screen.Assets.getObjects().CommandCenter) {
							currentTarget.ApplyHit();
						}

						// The next targeting round starts at least 5 later. Against the command
						// center, ignoreMovement stays true, so the branch below keeps hitting it
						// in between.
						deltaTime_Targeting = 0;
						ignoreMovement = currentTarget == MyGdxGame.Screen.Assets.getObjects().CommandCenter;
						return true;
					}
				}
				return true;
			} else if (ignoreMovement) {
				// Out of range while flying a target loop, so flying resumes.
				ignoreMovement = false;
			}
		} else if (currentTarget != null && currentTarget == MyGdxGame.Screen.Assets.getObjects().CommandCenter && ignoreMovement) {
			// Between targeting rounds, a dragon parked at the command center hits it each time
			// attackSpeed passes, turning first, with no smoke or fire. Retargeting is flagged
			// only when WaveNumber equals the wave counter, and drifting beyond 150 units resumes
			// movement.
			if (position.dst(currentTarget.position) < 150.0F) {
				deltaTime_Attack += delta;
				if (deltaTime_Attack > attackSpeed) {
					checkRotation(currentTarget.position);
					if (_updateRotation) {
						updateRotation();
						return true;
					} else {
						if (getCurrentAction() != UnitActions.Attack) {
							setCurrentAction(UnitActions.Attack);
							return true;
						} else if (getCurrentTexture().AnimationIsFinished()) {
							getCurrentTexture().ResetAnimation();
							deltaTime_Attack = 0;
							setCurrentAction(UnitActions.Idle);
							currentTarget.ApplyHit();
							if (WaveNumber == MyGdxGame.Screen.Assets.Waves.waveCounter) {
								shouldUpdateTarget = true;
							}
						}
					}
				}
			} else {
				ignoreMovement = false;
			}
		}

		return true;
	}

	@Override
	public void UpdateLocation(float delta) {
		if (getCurrentPath() == null) {
			// Only logs and leaves the dragon where it is for this frame.
			MyGdxGame.Log(DebuggingTypes.None, "No Valid Path for Dragon!");
			return;
		}
		Vector2 point = getCurrentPath().getCurrentPoint(getBounds().Center, 16.0F);
		// A finished target loop is replayed while the target is unchanged; otherwise the path is
		// dropped and rebuilt by the next getCurrentPath call.
		if (getCurrentPath().Finished) {
			if (!usingTargetPath || currentTarget == null || pathTargetObject == null || currentTarget != pathTargetObject) {
				currentPath = null; // generate a new path
			} else {
				getCurrentPath().Finished = false;
			}

			_checkRotation = true;
			return;
		}
		if (_checkRotation) {
			checkRotation(point);
		}
		if (_updateRotation) {
			updateRotation();
		}

		// Velocity points at the current waypoint at the current speed, and the position advances
		// by velocity times delta.
		setAngleVelocity(point, Speed.getValue());
		SetPosition(position.x + getVelocity().x * delta, position.y + getVelocity().y * delta);
		MyGdxGame.Events.Game.RaiseEvent(EventTypes.UnitChanged, this);
	}

	private Path currentPath;

	private Path getCurrentPath() {
		// Clearing the flags first keeps them from describing a path that no longer exists. A
		// target loop needs targeting to be due, a target, and getValidPoints to succeed;
		// otherwise a cached map loop is reused, and setupPath restarts it from the nearest point.
		if (currentPath == null) {
			_checkRotation = true;
			usingTargetPath = false;
			pathTargetObject = null;
			if (deltaTime_Targeting > targetingSpeed && currentTarget != null) {
				Vector2[] points = getValidPoints(position, currentTarget.position);
				if (points != null) {
					currentPath = new Path(getCatmullRomSplinePathPoints(points, 50));
					currentPath.setupPath(position, angle);
					usingTargetPath = true;
					pathTargetObject = currentTarget;
					return currentPath; // found a path to the target that was valid, end this.
				}
			}
			ArrayList<Path> paths = getMapPaths();
			if (!paths.isEmpty()) {
				currentPath = paths.get(getRandomPathIndex(paths.size() - 1));
				currentPath.setupPath(position, angle);
			}
		}
		return currentPath;
	}

	private final float targetingSpeed; // minimum time before dragon will try to attack again
	/**
	 * Accumulates delta every live, unstunned frame and is reset only after a finished tower-path
	 * attack.
	 */
	private float deltaTime_Targeting;
	private AbstractGameObject currentTarget;

	private final float attackSpeed; // minimum time before the dragon is allowed to attack again
	private float deltaTime_Attack;

	/**
	 * True only while currentPath was built toward pathTargetObject.
	 */
	private boolean usingTargetPath;
	private AbstractGameObject pathTargetObject;

	/**
	 * Hits each tower returned by ReturnOrderedObjectsFromDistance around the target's centre,
	 * with 128 as the range argument.
	 */
	void applyHitToTarget(AbstractGameObject target) {
		for (TowerObject towerObject : MyGdxGame.Screen.Assets.getObjects().Towers
				.ReturnOrderedObjectsFromDistance(target.getBounds().Center, 128)) {
			towerObject.ApplyHit();
		}
	}

	// the paths the dragon flies around the map, built once on first use
	private ArrayList<Path> MapPaths;

	public ArrayList<Path> getMapPaths() {
		if (MapPaths == null) {
			MapPaths = new ArrayList<Path>();
			// The first loop runs out from the command center's centre. Up to three FindValidPoint
			// searches with different arguments are tried, and the loop is skipped if all three
			// fail or getValidPoints returns null.
			CommandCenterObject cc = MyGdxGame.Screen.Assets.getObjects().CommandCenter;
			Vector2 ccVector = new VectorCell(
					cc.position.x + cc.Width / 2,
					cc.position.y + cc.Height / 2);
			Vector2 position = Helper.FindValidPoint(ccVector.x, ccVector.y, 0, 640.0F, 320.0F, 10, true, 128.0F);
			if (position == null) {
				position = Helper.FindValidPoint(ccVector.x, ccVector.y, (float) Math.PI / 2, 640.0F, 320.0F, 10, true, 128.0F);
				if (position == null) {
					position = Helper.FindValidPoint(ccVector.x, ccVector.y, (float) Math.PI / 2, 640.0F, 256.0F, 10, true, 196.0F);
				}
			}
			if (position != null) {
				Vector2[] points = getValidPoints(ccVector, position);
				if (points != null) {
					MapPaths.add(new Path(getCatmullRomSplinePathPoints(points, 50)));
				}
			}
			float width, height;
			// The two map-wide loops use the edge midpoints. For a 1280 by 720 map these are
			// (640,0), (1280,360), (640,720) and (0,360); the second loop visits them left,
			// (640,0), (640,720), right, so it crosses the map.
			width = MyGdxGame.Screen.Assets.MapWidth.intValue();
			height = MyGdxGame.Screen.Assets.MapHeight.intValue();
			Vector2[] points = new Vector2[] {
					new VectorCell(width / 2, 0),
					new VectorCell(width, height / 2),
					new VectorCell(width / 2, height),
					new VectorCell(0, height / 2)
			};
			MapPaths.add(new Path(getCatmullRomSplinePathPoints(points, 50)));
			points = new Vector2[] {
					new VectorCell(0, height / 2),
					new VectorCell(width / 2, 0),
					new VectorCell(width / 2, height),
					new VectorCell(width, height / 2)
			};
			MapPaths.add(new Path(getCatmullRomSplinePathPoints(points, 50)));
		}
		return MapPaths;
	}

	public void debugDrawMapPaths() {
		// Only the current path is drawn, and a closing segment from the last point back to the
		// first matches the closed spline.
		if (currentPath == null)
			return;

		for (int i = 0; i < currentPath.Points.length - 1; i++) {
			MyGdxGame.Screen.Assets.getShape().line(currentPath.Points[i], currentPath.Points[i + 1]);
		}
		MyGdxGame.Screen.Assets.getShape().line(currentPath.Points[currentPath.Points.length - 1], currentPath.Points[0]);

	}

	/**
	 * Builds four spline control points. The third lies perpendicular to start–second, found from
	 * their midpoint on a randomly chosen side, and the fourth is found the same way from the
	 * third. Each search is retried once with different arguments, and null is returned if either
	 * fails, so callers can fall back.
	 */
	private Vector2[] getValidPoints(Vector2 startPosition, Vector2 second) {
		Vector2 midpoint = Helper.FindMidpoint(startPosition, second);
		float angle = Helper.GetAngleNormalized(startPosition, second) + 90;
		int coinflip = MathUtils.randomBoolean() ? 1 : -1;
		Vector2 third = Helper.FindValidPoint(midpoint.x, midpoint.y, angle * MathUtils.degreesToRadians * coinflip, 640.0F, 320.0F, 10, true, 128.0F);
		if (third == null) {
			coinflip = MathUtils.randomBoolean() ? 1 : -1;
			third = Helper.FindValidPoint(midpoint.x, midpoint.y, angle * MathUtils.degreesToRadians * coinflip, 640.0F, 256.0F, 10, true, 196.0F);
			if (third == null) {
				return null;
			}
		}
		angle = Helper.GetAngleNormalized(midpoint, third) + 90;
		coinflip = MathUtils.randomBoolean() ? 1 : -1;
		Vector2 fourth = Helper.FindValidPoint(third.x, third.y, angle * MathUtils.degreesToRadians * coinflip, 640.0F, 320.0F, 10, true, 128.0F);
		if (fourth == null) {
			coinflip = MathUtils.randomBoolean() ? 1 : -1;
			fourth = Helper.FindValidPoint(third.x, third.y, angle * MathUtils.degreesToRadians * coinflip, 640.0F, 256.0F, 10, true, 196.0F);
			if (fourth == null) {
				return null;
			}
		}
		return new Vector2[] { startPosition, second, third, fourth };
	}

	private Vector2[] getCatmullRomSplinePathPoints(Vector2[] inputPoints, int numberOfPointsDesired) {
		// The closed spline makes the samples form a loop. Sampling at t = i/n, for example 0,
		// 0.02 through 0.98 for 50 points, avoids repeating the first point at the end.
		CatmullRomSpline newPath = new CatmullRomSpline(inputPoints, true);
		Vector2[] points = new Vector2[numberOfPointsDesired];
		float step = 1f / numberOfPointsDesired;
		for (int i = 0; i < points.length; i++) {
			points[i] = (Vector2) newPath.valueAt(new Vector2(), i * step);
		}
		return points;
	}

	@Override
	public void Notify(EventTypes event, Object object) {
		// Tower and wave events may change which tower ranks first, so they flag re-selection;
		// other events are ignored.
		switch (event) {
			case TowerBuilt:
			case TowerFinishedBuilding:
			case TowerDestroyed:
			case TowerUpgraded:
			case TowerSold:
			case TowerAttacked:
			case WaveEnded:
			case WaveRushed:
				shouldUpdateTarget = true;
				break;
		}
	}

	/**
	 * Static, so it is shared by every dragon as a round robin; with 3 paths (max 2), calls return
	 * 0, 1, 2, 0 and so on.
	 */
	private static int randomPathIndex;

	private static int getRandomPathIndex(int max) {
		if (randomPathIndex > max) {
			randomPathIndex = 0;
		}
		return randomPathIndex++;
	}

	@Override
	public String getDebugString() {
		return super.getDebugString() + (currentTarget != null ? "Target: " + currentTarget.getObjectName() + " IsFacing: " + IsFacing(currentTarget) : "Target: " + "None") + "\n";
	}

	class Path {
		public Path(Vector2[] points) {
			Points = points;
		}

		/**
		 * Returns the current waypoint. Once the unit is within checkRange, the index steps in the
		 * chosen direction and wraps at either end, and Finished is set when it returns to
		 * StartingIndex after one full lap; each step also asks the dragon to recheck its
		 * rotation.
		 */
		public Vector2 getCurrentPoint(Vector2 position, float checkRange) {
			if (Points == null)
				return null;
			Vector2 point = Points[CurrentIndex];
			if (position.dst(point) <= checkRange) {
				CurrentIndex = ReverseIndex ? CurrentIndex - 1 : CurrentIndex + 1;
				/*
				 * now check if the index is out of range
				 */
				if (CurrentIndex < 0 && ReverseIndex) {
					CurrentIndex = Points.length - 1;
				} else if (CurrentIndex > Points.length - 1 && !ReverseIndex) {
					CurrentIndex = 0;
				}
				if (CurrentIndex == StartingIndex) {
					Finished = true;
				}
				UnitDragon.this._checkRotation = true;
				point = Points[CurrentIndex];
			}
			return point;
		}

		public void setupPath(Vector2 unitLocation, float unitAngle) {
			// we want to determine the most logical direction to travel:
			// either moving up or down the path
			int index = 0;
			// The nearest-point scan covers indexes 0 through length minus 2. The heading
			// differences between unitAngle and each neighbour of that point then decide the
			// direction: reverse, toward lower indexes, is chosen when the left difference is
			// larger.
			float minDistance = unitLocation.dst(Points[0]);
			float angleToLeft;
			float angleToRight;
			for (int i = 1; i < Points.length - 1; i++) {
				float dist = Points[i].dst(unitLocation);
				if (dist < minDistance) {
					minDistance = dist;
					index = i;
				}
			}
			Vector2 closestPoint = Points[index];
			if (index == 0) {
				angleToLeft = unitAngle - Helper.GetAngle(closestPoint, Points[Points.length - 1]);
				angleToRight = unitAngle - Helper.GetAngle(closestPoint, Points[1]);
				if (angleToLeft < 0) {
					angleToLeft += 360;
				}
				if (angleToRight < 0) {
					angleToRight += 360;
				}
			} else if (index == Points.length - 1) {
				angleToLeft = unitAngle - Helper.GetAngle(closestPoint, Points[Points.length - 2]);
				angleToRight = unitAngle - Helper.GetAngle(closestPoint, Points[0]);
			} else {
				angleToLeft = unitAngle - Helper.GetAngle(closestPoint, Points[index - 1]);
				angleToRight = unitAngle - Helper.GetAngle(closestPoint, Points[index + 1]);
			}
			StartingIndex = index;
			CurrentIndex = index;

			// next, determine if we should traverse the array in reverse or not
			ReverseIndex = angleToLeft > angleToRight;

			Finished = false;
		}

		private int CurrentIndex = 0;
		private int StartingIndex = 0;
		private boolean ReverseIndex = false;
		public boolean Finished = false;
		private Vector2[] Points;
	}
}
