/*
 * Enumerates the event kinds raised through the manager's channels and passed to listeners,
 * grouped by subject: units, towers, drones, waves, level, money and life, camera, placement, UI
 * actions, dialogs, controls, editor objects, hero and network.
 */
package com.ixrino.deadtd.Core.Events;

public enum EventTypes
{
    /**
     * Inserting a constant anywhere but the end shifts every later ordinal, e.g. one added before
     * UnitSpawned moves it from 1 to 2.
     */
    Generic,
    UnitSpawned,
    UnitKilled,
    UnitLeft,
    UnitChanged,
    UpdatePath,
    TowerBuilt,
    TowerSold,
    TowerUpgraded,
    TowerFinishedBuilding,
    TowerConstructionValueChanged,
    TowerChanged,
    TowerDestroyed,
    TowerAttacked,
    DroneChanged,
    DroneActionChanged,
    WaveStarted,
    WaveEnded,
    WaveRushed,
    WaveEnding,
    WaveTimerUpdated,
    WaveTimerEnded,
    LevelStarted,
    LevelLost,
    LevelVictory,
    MoneyChanged,
    LifeChanged,
    CameraZoomedIn,
    CameraZoomedOut,
    CameraMoved,
    SettingChanged,
    PlacementTouchDown,
    PlacementTouchUp,
    PlacementConfirmed,
    PlacementCanceled,
    PlacementSet,
    PlacementStarted,
    PlacementEnded,
    UiTouchDown,
    UiAction_None,
    UiAction_IncreaseSpeed,
    UiAction_Start,
    UiAction_Pause,
    UiAction_Rush,
    UiAction_ConfirmBuild,
    UiAction_CancelBuild,
    UiAction_Settings,
    UiAction_Resume,
    UiAction_Quit,
    UiAction_Config,
    UiAction_WaveInfo,
    InfoDialogShown,
    InfoDialogClosed,
    TowerInfoDialogShown,
    TowerInfoDialogClosed,
    ButtonTouchDown,
    ButtonTouchUp,
    SelectboxTouchDown,
    SelectboxTouchUp,
    SelectboxChanged,
    GameObjectSizeChanged,
    GameObjectRotationChanged,
    GameObjectPositionChanged,
    GameObjectAdded,
    GameObjectRemoved,
    EditorNewMap,
    EditorMapModified,
    HeroChanged,
    HeroSkillChanged,
    NetworkUpdateClients,
    NetworkUpdateMap,
    /**
     * Appended after the network events so the stored ordinals of the others stay the same.
     */
    WaveCreated,
}
