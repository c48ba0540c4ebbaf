/*
 * Runs the in-level HUD. It lays out a top control bar and a stack of side panels, and picks the
 * visible side panel from the current selection. It turns game events into label updates, sounds,
 * dialogs, saved stats and achievements. Notify mostly raises dirty flags (money and life here,
 * wave and unit count on the top bar), and DrawUI consumes them so each label is rebuilt once per
 * frame. The confirmation table's Type is shared state: DroneTarget and SelectTower make setObject
 * and map touches treat a tapped tower as the answer instead of changing the selection. Tutorials
 * are queues of conditional steps that DrawUI advances one head step at a time, and the hero bar
 * and tutorial choice wait for the first DrawUI because they read the level's current hero.
 */
package com.ixrino.deadtd.Core.UserInterface.UIManagers;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Map.Spawning.Wave;
import com.ixrino.deadtd.Core.Game.Map.WaveManager;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.DroneObject;
import com.ixrino.deadtd.Core.Game.Objects.GameObjectInfo;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.Hero;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.HeroSkill;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.TowerInteraction;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;
import com.ixrino.deadtd.Core.Game.Objects.SpawnObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TargetingTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObjectInfo;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerPropertiesTrap;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerTypes;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Game.Pathing.Path;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;
import com.ixrino.deadtd.Core.Game.Tiles.Cell;
import com.ixrino.deadtd.Core.Game.Tiles.CellSet;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.LevelOutcome;
import com.ixrino.deadtd.Core.Helpers.RectLocationTypes;
import com.ixrino.deadtd.Core.Helpers.XBounds;
import com.ixrino.deadtd.Core.Player.LevelStats;
import com.ixrino.deadtd.Core.UserInterface.Action;
import com.ixrino.deadtd.Core.UserInterface.Actors.BuildButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.DeveloperObjectProperties;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.Dialogbox;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.EndOfLevelDialog;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExpiringLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.HeroBar;
import com.ixrino.deadtd.Core.UserInterface.Actors.HeroButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.ImgButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.MovingImage;
import com.ixrino.deadtd.Core.UserInterface.Actors.Tables.TabCommandCenter;
import com.ixrino.deadtd.Core.UserInterface.Actors.Tables.TabTowerInfo;
import com.ixrino.deadtd.Core.UserInterface.Actors.Tables.TableBuildInfo;
import com.ixrino.deadtd.Core.UserInterface.Actors.Tables.TableDroneInfo;
import com.ixrino.deadtd.Core.UserInterface.Actors.Tables.TableGameControlTop;
import com.ixrino.deadtd.Core.UserInterface.Actors.Tables.TableHeroInfo;
import com.ixrino.deadtd.Core.UserInterface.Actors.Tables.TableUnitInfo;
import com.ixrino.deadtd.Core.UserInterface.Actors.xAnimatedImage;
import com.ixrino.deadtd.Core.UserInterface.ConditionParameter;
import com.ixrino.deadtd.Core.UserInterface.ConditionalAction;
import com.ixrino.deadtd.Core.UserInterface.ConditionalActionWait;
import com.ixrino.deadtd.Core.UserInterface.Editor.ToolTips.TooltipManager;
import com.ixrino.deadtd.Core.UserInterface.Placement.PlacementActor;
import com.ixrino.deadtd.Core.UserInterface.Placement.PlacementTypes;
import com.ixrino.deadtd.Core.UserInterface.Placement.TouchType;
import com.ixrino.deadtd.Core.UserInterface.ScreenPosition;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class UiWorldController extends UiActionManager {
    /**
     * Kind of request the confirmation table is holding. Only DroneTarget and SelectTower are
     * tested in this class: while either is set, a tapped tower is taken as the answer in
     * setObject and a map touch does not dismiss the table.
     */
    public enum ConfirmationType
    {
        None,
        LocationPlacement,
        TowerSell,
        TowerUpgrade,
        TowerPlacement,
        DroneTarget,
        SelectTower
    }

    /**
     * Wave announcement label, created hidden and flagged to stay after it expires so the same
     * actor is reused; WaveStarted calls Reset on it with the new wave text instead of adding a
     * new label each wave.
     */
    protected ExpiringLabel LabelWaveNumber;
    /**
     * Stays null until the first DrawUI finds a current hero, so levels without a hero never build
     * one; the shared paths null-check it before use.
     */
    public HeroBar heroBar;

    /**
     * Copy of the player's unseen monster types, or null when none are left. WaveStarted scans it
     * for a type in the wave, marks the first match as seen and then rebuilds or nulls it, so each
     * newly met monster gets one info dialog.
     */
    private ArrayList<String> MonsterInfoList;
    private EndOfLevelDialog endOfLevelDialog;

    @Override
    public Actor getSideTable() {
        return stackSideTables;
    }

    @Override
    public Actor getTopTable() {
        return stackTopTables;
    }

    /**
     * The side panels share one slot: the Stack lays them over each other, later children drawn
     * above earlier ones, and onObjectSelectionChange hides all but the panel for the current
     * selection.
     */
    public Stack stackSideTables;
    public Stack stackTopTables;

    public TableBuildInfo tableBuildInfo;
    public TableUnitInfo tableUnitInfo;
    public TabTowerInfo tabTowerInfo;
    public TabCommandCenter tabCommandCenter;
    public TableDroneInfo tableDroneInfo;
    public TableHeroInfo tableHeroInfo;

    //Tutorial Information
    private List<ConditionalAction> TutorialActions = new ArrayList<>();

    /**
     * Only created in developer builds; every use is guarded by the same DEVELOPER flag together
     * with the DeveloperDialog setting.
     */
    protected DeveloperObjectProperties DeveloperObjProperties;

    private boolean developerDialogShow = true;

    boolean resized = false;
    /**
     * Guards the one-time setup in DrawUI that needs the level's objects, mainly the current hero.
     */
    private boolean initalized = false;

    /**
     * Dirty flags: Notify sets them on MoneyChanged and LifeChanged, and DrawUI rewrites the
     * matching label once and clears the flag, so several changes in one frame cost one format
     * call. Both start true so the first frame fills the labels.
     */
    public Boolean updateMoney = true;
    public Boolean updateLife = true;

    /**
     * Two-event history: Notify moves the previous event into lastEventType before storing the new
     * one, so lastEventType is the event before the latest. Tutorial step conditions read it to
     * notice a recent speed-up, rush, wave start or finished build.
     */
    private EventTypes lastEventType = EventTypes.Generic;
    private EventTypes currentEventType = EventTypes.Generic;


    //#region Setup
    public UiWorldController()
    {
       // Builds the whole screen at construction; the parts that need the level's hero wait for
       // the first DrawUI.
       createUI();
    }

    @Override
    public void createUI()
    {
        super.createUI();

        // TableScreen is emptied after the base setup so the rows added below are the only ones in
        // it.
        TableScreen.clear();

        endOfLevelDialog = new EndOfLevelDialog();

        // Row one: the top control bar inside its own Stack, filling the width and pinned to the
        // top.
        this.TableTopController = new TableGameControlTop();
        stackTopTables = new Stack();
        stackTopTables.add(TableTopController);
        stackTopTables.pack();
        TableScreen.add(stackTopTables).fill().expand().top().row();



        // All side panels are created up front; only the build panel starts visible, matching the
        // empty-selection case of onObjectSelectionChange.
        this.tabTowerInfo = new TabTowerInfo();
        this.tabTowerInfo.setVisible(false);
        this.tableBuildInfo = new TableBuildInfo();
        this.tableUnitInfo = new TableUnitInfo();
        this.tableUnitInfo.setVisible(false);
        this.tableDroneInfo = new TableDroneInfo();
        this.tableDroneInfo.setVisible(false);
        this.tableHeroInfo = new TableHeroInfo();
        this.tableHeroInfo.setVisible(false);
        this.tabCommandCenter = new TabCommandCenter();
        this.tabCommandCenter.setVisible(false);

        stackSideTables = new Stack();
        stackSideTables.add(tableUnitInfo);
        stackSideTables.add(tableDroneInfo);
        stackSideTables.add(tableHeroInfo);
        stackSideTables.add(tableBuildInfo);
        stackSideTables.add(tabTowerInfo);
        stackSideTables.add(tabCommandCenter);
        stackSideTables.pack();
        // Row two: the side panel slot, 15% of the screen wide and as tall as the screen minus the
        // top bar, aligned right. For a 1920x1080 screen with an 80-pixel top bar that is 288 by
        // 1000; the size is taken from the screen at creation time.
        TableScreen.add(stackSideTables).expand().width(Gdx.graphics.getWidth() * .15f).height(Gdx.graphics.getHeight() - stackTopTables.getHeight()).right().row();

        // Starts hidden; its text is replaced when the first wave starts.
        LabelWaveNumber = new ExpiringLabel("Starting Wave 1", Color.RED, MyGdxGame.LayoutProperties.ScreenTextSize, FontTypes.expressway, 5, ScreenPosition.Center);
        LabelWaveNumber.setShouldRemoveWhenFinished(false);
        LabelWaveNumber.setVisible(false);
        AddExpiringLabel(LabelWaveNumber);

        // Placement handles building and location picking; Resize, the build actions and the
        // placement events below all go through it.
        Placement = new PlacementActor(this);

        TableScreen.addActor(lblInformation);
        setInformationText("This is information displayed!");

        // Puts the confirmation table flush left, directly under the top bar: y = screen height -
        // top bar height - table height, e.g. 1080 - 80 - 120 = 880.
        float height = TableConfirm.getHeight();
        TableConfirm.setPosition(0, Gdx.graphics.getHeight() - stackTopTables.getHeight() - height);
        TableScreen.addActor(TableConfirm);
        // The table stays hidden until a sell, upgrade, placement or target request shows it;
        // LabelActors moves to the back of its parent so expiring labels sit below its other
        // children.
        HideInformationConfirmation();
        LabelActors.toBack();

        MyGdxGame.Screen.Assets.CurrentMap.getLevelNumber().intValue();

        // An empty list leaves MonsterInfoList null, which skips the encounter check on every
        // wave; the new ArrayList copies the player's list so later changes to it are not seen
        // here.
        ArrayList<String> monsterUnseenList = MyGdxGame.Player.getMonsterUnseenList();
        if (!monsterUnseenList.isEmpty()){
            this.MonsterInfoList = new ArrayList<>(monsterUnseenList);
        }

        if(MyGdxGame.Game.DEVELOPER)
            DeveloperObjProperties = new DeveloperObjectProperties();

        // Tooltip timing for this screen: the three timing values are set and any tooltip still
        // open is hidden.
        TooltipManager.getInstance().initialTime = .25f;
        TooltipManager.getInstance().subsequentTime = .5f;
        TooltipManager.getInstance().resetTime = 1;
        TooltipManager.getInstance().hideAll();
    }
    //#endregion

    @Override
    public void Resize(int width, int height)
    {
        // After the base resize Placement resizes too, then UiAction_None is raised; when it
        // reaches Notify it clears the selection and cancels placement, so nothing half-placed
        // survives a layout change.
        super.Resize(width, height);
        Placement.resize(width,height);


        MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_None);
        resized = true;
    }

    //region Buttons
    public void upgradeSelectedTowers(TowerProperties properties)
    {
        // The selection commands hand the current selection to the object manager together with
        // the requested change, rather than changing the towers here.
        MyGdxGame.Screen.Assets.getObjects().setTowersBeingUpgraded(getCurrentSelectedObjects(), properties);
    }
    /**
     * Selling goes through the same object manager call path, for every selected object and not
     * only towers.
     */
    public void sellSelectedObjects(){
        MyGdxGame.Screen.Assets.getObjects().setObjectsBeingSold(getCurrentSelectedObjects());
    }

    /**
     * Targeting type changes are passed along for the whole selection at once.
     */
    public void setTargetingTypeSelectedTowers(TargetingTypes type){
        MyGdxGame.Screen.Assets.getObjects().setTowersForSettingTargetingType(getCurrentSelectedObjects(), type);
    }


    //endregion

    @Override
    public void onObjectSelectionChange()
    {
        // Every selection change first turns off all selection overlays (radius, hero location,
        // circle, selected marker, selection area and placement previews); each branch below turns
        // back on only what its object needs.
        MyGdxGame.Screen.Assets.getRendering().DrawRadius = false;
        MyGdxGame.Screen.Assets.getRendering().DrawHeroLocation = false;
        MyGdxGame.Screen.Assets.getRendering().drawCircleTexture = false;
        MyGdxGame.Screen.Assets.getRendering().DrawSelected = false;
        MyGdxGame.Screen.Assets.getRendering().DrawSelectionArea = false;
        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.clear();

        // Input can still be null while the screen is being set up.
        if(MyGdxGame.Screen.Input != null)
            MyGdxGame.Screen.Input.HeroSelected = false;

        // Any pending confirmation is dropped because it belonged to the old selection.
        HideInformationConfirmation();

        // Nothing selected: the build panel shows, every other panel and the hero bar hide, and
        // the tower tabs reset to the first one so the next tower opens on it.
        if(getCurrentSelectedObjects() == null)
        {
            tabTowerInfo.setVisible(false);
            tabTowerInfo.setLastUsedIndex(0);
            tabCommandCenter.setVisible(false);

            tableUnitInfo.setVisible(false);
            tableDroneInfo.setVisible(false);
            tableHeroInfo.setVisible(false);
            tableBuildInfo.setVisible(true);
            if(heroBar != null)
                heroBar.hide();


            // In developer builds the properties dialog closes together with the selection.
            if(MyGdxGame.Game.DEVELOPER && MyGdxGame.getSettings().DeveloperDialog)
            {
                DeveloperObjProperties.hide(false);
            }
            return;
        }

        if(MyGdxGame.Game.DEVELOPER && MyGdxGame.getSettings().DeveloperDialog)
            DeveloperObjProperties.Show(getCurrentSelectedObject());

        // Branches go by SelectedType from the base class. With several towers selected the tower
        // panel is filled from the first one, and range radius plus selection marker are drawn.
        if(SelectedType == ObjectTypes.Tower)
        {
            TowerObject tower = getCurrentSelectedTowers().get(0);

            tableUnitInfo.setVisible(false);
            tableDroneInfo.setVisible(false);
            tableHeroInfo.setVisible(false);
            tableBuildInfo.setVisible(false);
            tabCommandCenter.setVisible(false);
            if(heroBar != null)
                heroBar.hide();

            tabTowerInfo.setVisible(false);
            tabTowerInfo.Show(tower);
            MyGdxGame.Screen.Assets.getRendering().DrawRadius = true;
            MyGdxGame.Screen.Assets.getRendering().DrawSelected = true;
        }
        else if(SelectedType == ObjectTypes.Unit)
        {
            // Units, drones and the command center are shown as single objects; the cast relies on
            // SelectedType matching the object's class.
            Unit unit = (Unit) getCurrentSelectedObject();

            tabTowerInfo.setVisible(false);
            tableBuildInfo.setVisible(false);
            tableDroneInfo.setVisible(false);
            tableHeroInfo.setVisible(false);
            tabCommandCenter.setVisible(false);
            if(heroBar != null)
                heroBar.hide();

            tableUnitInfo.Show(unit);
            MyGdxGame.Screen.Assets.getRendering().DrawRadius = true;
        }
        else if(SelectedType == ObjectTypes.Drone){
            DroneObject drone = (DroneObject)getCurrentSelectedObject();

            //Hide Rest
            tableHeroInfo.setVisible(false);
            tableUnitInfo.setVisible(false);
            tableBuildInfo.setVisible(false);
            tabTowerInfo.setVisible(false);
            tabCommandCenter.setVisible(false);
            if(heroBar != null)
                heroBar.hide();

            //Show
            tableDroneInfo.Show(drone);

            MyGdxGame.Screen.Assets.getRendering().DrawRadius = true;
        }
        else if(SelectedType == ObjectTypes.CommandCenter) {
            //Hide Rest
            tableUnitInfo.setVisible(false);
            tableDroneInfo.setVisible(false);
            tabTowerInfo.setVisible(false);
            tableBuildInfo.setVisible(false);
            tableHeroInfo.setVisible(false);
            if(heroBar != null)
                heroBar.hide();

            //Show
            tabCommandCenter.setVisible(true);

            MyGdxGame.Screen.Assets.getRendering().DrawRadius = true;
            MyGdxGame.Screen.Assets.getRendering().DrawSelected = true;
        }
        else if(SelectedType == ObjectTypes.Hero){
            // Hero branch: flags hero selection for input, shows the hero bar and draws the hero
            // location. With HeroHideSidePanel on, the build panel keeps the slot instead of the
            // hero panel, so building stays at hand while the hero is selected.
            MyGdxGame.Screen.Input.HeroSelected = true;

            //Hide Rest
            tableUnitInfo.setVisible(false);
            tabTowerInfo.setVisible(false);
            tableDroneInfo.setVisible(false);
            tabCommandCenter.setVisible(false);

            //Show
            if(MyGdxGame.getSettings().HeroHideSidePanel){
                tableBuildInfo.setVisible(true);
                tableHeroInfo.setVisible(false);
            }
            else
            {
                tableBuildInfo.setVisible(false);
                tableHeroInfo.Show();
            }

            heroBar.show();

            MyGdxGame.Screen.Assets.getRendering().DrawRadius = true;
            MyGdxGame.Screen.Assets.getRendering().DrawHeroLocation = true;
        }
    }

    //#region Setting the Selected Tower
    @Override
    public void setObject(AbstractGameObject object)
    {
        //Check if setting drone target type
        if(this.TableConfirm.Type == ConfirmationType.DroneTarget)
        {
            // While a drone target is being picked, a tap is consumed here and never reaches the
            // normal selection: only a tower that accepts drone support ends the request, and any
            // other tap is ignored.
            if(object != null && object.getObjectType() == ObjectTypes.Tower)
            {
                TowerObject tower = (TowerObject)object;

                if(tower.IsValidTargetForDroneSupport())
                {
                    // With no drone selected (nothing, or the command center whose Drones tab
                    // commands every drone), every drone gets the target. Otherwise only the
                    // selected drones get it.
                    if(getCurrentSelectedObject() == null || SelectedType != ObjectTypes.Drone)
                    {
                        for(DroneObject drone : MyGdxGame.Screen.Assets.getObjects().droneObjects)
                        {
                            drone.setTarget(tower);
                        }
                    }
                    else
                    {
                        // Each selected object is cast to DroneObject, relying on the selection
                        // holding only drones when SelectedType is Drone.
                        for(AbstractGameObject droneObject : getCurrentSelectedObjects()) {
                            ((DroneObject)droneObject).setTarget(tower);
                        }
                    }
                    // Once targets are set the request ends and the no-argument setObject drops
                    // the selection.
                    HideInformationConfirmation();
                    setObject();
                }
            }
        }
        //Check if setting to confirm selected tower
        else if(this.TableConfirm.Type == ConfirmationType.SelectTower &&
                object != null &&
                object.getObjectType() == ObjectTypes.Tower)
        {
            // In SelectTower mode only a tower tap is intercepted; a tower failing TowerCondition
            // is ignored, while a tap on anything else falls through to the ordinary selection in
            // the last branch.
            TowerObject tower = (TowerObject)object;

            if(this.TableConfirm.TowerCondition.compute(tower))
            {
                // Without a TowerAction there is nothing to confirm, so the tap changes nothing.
                if(this.TableConfirm.TowerAction != null)
                {
                    // Moving the highlight leaves only the latest pick highlighted when the player
                    // changes their mind.
                    if(this.TableConfirm.SelectedTower != null) this.TableConfirm.SelectedTower.IsHighlighted = false;

                    this.TableConfirm.SelectedTower = tower;
                    this.TableConfirm.SelectedTower.IsHighlighted = true;

                    //Setup Confirm Button
                    this.TableConfirm.btnConfirm.Action = () ->{
                        this.TableConfirm.TowerAction.run(this.TableConfirm.SelectedTower);
                        HideInformationConfirmation();
                    };
                    setInformationText("Selected " + tower.Properties.getTowerName());
                    this.TableConfirm.btnConfirm.setVisible(true);
                }
            }
        }
        else
        {
            // Any other case is an ordinary selection handled by the base class.
            super.setObject(object);
        }
    }
    //#endregion

    //#region Render Updating
    @Override
    public void DrawUI(float delta)
    {
        // Per-frame UI work in this order: one-time setup, top bar update, money and life labels,
        // then one step of the running tutorial.
        super.DrawUI(delta);

        // First frame only: the hero bar is built here from the level's CurrentHero and inserted
        // at index 0 so it sits behind the top table.
        if(!initalized)
        {
            boolean showHeroButtons = false;
            if(MyGdxGame.Screen.Assets.getObjects().CurrentHero != null) {
                heroBar = new HeroBar();
                heroBar.setScreenLocation(MyGdxGame.getSettings().HeroButtonLocation);
                TableScreen.addActorAt(0, heroBar); //Place Behind top Table
                showHeroButtons = true;
            }

            // Only one tutorial starts per level. Level 1's base tutorial takes priority over the
            // hero tutorials, and hero part 2 waits for a HeroSkillChanged event instead of
            // starting now.
            if(MyGdxGame.Screen.Assets.CurrentMap.getLevelNumber() == 1 && !MyGdxGame.Player.TutorialPart1)
            {
                // The base tutorial starts only from the dialog's yes callback; declining leaves
                // TutorialPart1 false, so the offer comes back the next time level 1 loads.
                Runnable yes = () -> initTutorialPart1();
                getDialog().show(ExternalData.LocaleEntries.get("Tutorial").Name,
                        ExternalData.LocaleEntries.get("Tutorial").Description,
                        null, yes, null, null,
                        Dialogbox.ButtonLabels.YES_NO);
            }
            else if(showHeroButtons && !MyGdxGame.Player.TutorialHero1)
            {
                // Hero part 1 starts right away because the hero bar now exists.
                initTutorialHeroPart1();
            }
            else if(showHeroButtons && !MyGdxGame.Player.TutorialHero2)
            {
                // Hero part 2 waits for a usable skill, so this controller subscribes to hero
                // events; HeroSkillChanged in Notify starts the part and initTutorialHeroPart2
                // unsubscribes.
                MyGdxGame.Events.Hero.add(this);
            }

            // Any current music track is stopped on the first frame of the level.
            if(MyGdxGame.Screen.Assets.MusicCurrentTrack != null)
                MyGdxGame.Screen.Assets.MusicCurrentTrack.stop();

            initalized = true;
        }

        if(resized)
        {
            resized = false;
        }

        // The top bar updates every frame; Notify sets its updateWave and updateUnitCount flags.
        TableTopController.Update(delta);

        if(updateMoney)
        {
            updateMoney = false;
            // Money is formatted with English grouping, e.g. 12345 becomes "12,345".
            TableTopController.lblMoney.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(MyGdxGame.Screen.Assets.Waves.Money));
            // Only the first visible of the build panel, tower panel and command center panel is
            // refreshed after a money change; the tower panel gets update(false), unlike the
            // update(true) on tower changes.
            if(tableBuildInfo.isVisible())
            {
                tableBuildInfo.update();
            }
            else if(tabTowerInfo.isVisible())
            {
                tabTowerInfo.update(false);
            }
            else if(tabCommandCenter.isVisible())
            {
                tabCommandCenter.Update();
            }
        }

        if(updateLife)
        {
            updateLife = false;
            // Life uses the same English grouping as money.
            TableTopController.lblLife.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(MyGdxGame.Screen.Assets.Waves.Life));
        }

        //Update Tutorial Actions
        if(!TutorialActions.isEmpty())
        {
            ConditionalAction tutorialAction = TutorialActions.get(0);
            if(!tutorialAction.ranPreAction)
            {
                tutorialAction.RunPreAction();
            }
            else
            {
                if (tutorialAction.Action != null && (!tutorialAction.RunOnce || !tutorialAction.ranAction))
                {
                    tutorialAction.Run();
                }

                if(tutorialAction.Condition.compute())
                {
                    tutorialAction.RunPostAction();
                    TutorialActions.remove(0);
                }
            }
        }
    }
    //#endregion

    @Override
    public void Dispose()
    {
        // Stops the level's music track when the screen is disposed.
        super.Dispose();

        if(MyGdxGame.Screen.Assets.MusicCurrentTrack != null)
            MyGdxGame.Screen.Assets.MusicCurrentTrack.stop();
    }

    @Override
    public void Notify(EventTypes event, Object param)
    {
        // Every event is logged and shifted into the two-event history before it is handled.
        MyGdxGame.Log(DebuggingTypes.Events, event.toString());
        lastEventType = currentEventType;
        currentEventType = event;
        switch(event)
        {
            case TowerDestroyed:
            {
                // While a drone target is being picked, the target choices are refreshed because a
                // tower has gone.
                if(TableConfirm.Type == ConfirmationType.DroneTarget)
                {
                    TableConfirm.updateTowerTargeting();
                }

                // If the destroyed tower is the one shown in the open tower panel, the selection
                // is cleared so the panel stops showing it.
                TowerProperties properties = (TowerProperties)param;
                if(tabTowerInfo.isVisible())
                {
                    if (properties.destroyed && getCurrentSelectedObject() != null && getCurrentSelectedObject() == properties.Parent) {
                        setObject();
                    }
                }
                break;
            }

            case TowerChanged:
            case TowerFinishedBuilding:
            {
                TowerProperties towerProperties = (TowerProperties)param;
                //Play Construction Audio
                if(event == EventTypes.TowerFinishedBuilding && MyGdxGame.getSettings().EnableSound && !towerProperties.Audio.isEmpty())
                {
                    // The construction sound plays only for finished builds, with sound on and a
                    // non-empty audio key.
                    MyGdxGame.Screen.Assets.SoundsTowers.play(towerProperties.Audio);
                }

                if(event == EventTypes.TowerChanged || event == EventTypes.TowerFinishedBuilding)
                {
                    // Both events refresh the drone target choices while a drone target is being
                    // picked.
                    if(TableConfirm.Type == ConfirmationType.DroneTarget){
                        TableConfirm.updateTowerTargeting();
                    }
                }

                if(tabTowerInfo.isVisible()) {
                    // The tower panel gets a full refresh only when the changed tower is one of
                    // the selected ones.
                    if(towerProperties.Parent != null
                            && towerProperties.Parent.IsSelected)
                    {
                        tabTowerInfo.update(true);
                    }
                }

                //Always reset the trap's applied effect flag when it changes
                if(event == EventTypes.TowerChanged)
                {
                    if(towerProperties.TowerType == TowerTypes.Trap)
                    {
                        TowerPropertiesTrap trapProperties = (TowerPropertiesTrap)param;
                        if(trapProperties.appliedEffect)
                        {
                            trapProperties.appliedEffect = false;
                        }
                    }
                }
                break;
            }

            case DroneActionChanged:
            {
                //Drop selected drones that can no longer be selected
                if(getCurrentSelectedObject() != null && getCurrentSelectedObject().getObjectType() == ObjectTypes.Drone)
                {
                    // Works on a copy so the selection is only replaced through setObject.
                    // Removing at index and stepping back keeps the next element from being
                    // skipped: [A blocked, B, C blocked] loses A, checks B at the same index, then
                    // loses C, and setObject([B]) replaces the selection. If every drone is
                    // blocked the copy is empty and the selection is left as it was; with several
                    // selected the single-drone check below is skipped.
                    List<AbstractGameObject> selectableDrones = new ArrayList<>(getCurrentSelectedObjects());
                    int selectedCount = selectableDrones.size();
                    if(selectedCount > 1)
                    {
                        for(int index = 0; index < selectableDrones.size(); index++)
                        {
                            if(!selectableDrones.get(index).getAllowSelection())
                            {
                                selectableDrones.remove(index);
                                index--;
                            }
                        }
                        if(!selectableDrones.isEmpty() && selectableDrones.size() != selectedCount)
                        {
                            setObject(selectableDrones);
                        }
                        break;
                    }
                    // A single selected drone that can no longer be selected is dropped from the
                    // selection.
                    if(!getCurrentSelectedObject().getAllowSelection())
                    {
                        setObject();
                    }
                }
                break;
            }

            case WaveCreated:
            {
                //Record the highest endless wave reached
                if(MyGdxGame.Screen.Assets.getWaves().Endless)
                {
                    // Per-level record: a null HighestEndless means none yet. Stats are written
                    // only on a new best, e.g. a stored 12 and a waveCounter of 13 stores 13,
                    // while 12 again writes nothing.
                    int waveCounter = MyGdxGame.Screen.Assets.getWaves().waveCounter;
                    LevelStats levelStats = MyGdxGame.Stats.getLevelStats(MyGdxGame.Screen.Assets.CurrentMap);
                    if(levelStats.HighestEndless == null || levelStats.HighestEndless < waveCounter)
                    {
                        levelStats.HighestEndless = waveCounter;
                        MyGdxGame.Stats.Write();
                    }
                }
                break;
            }

            case WaveStarted:
            case WaveEnded:
            case WaveRushed:
            {
                // All three events make the top bar redraw its wave display.
                TableTopController.updateWave = true;

                // WaveEnded saves the game, checks achievements only when no units are left on the
                // map, and leaves the case without touching param, which the start and rush paths
                // below cast to Wave.
                if(event == EventTypes.WaveEnded)
                {
                    //Saving Game
                    WaveManager.CheckSaveGame();

                    if(MyGdxGame.Screen.Assets.getObjects().UnitPool.getAllUnits().isEmpty()) {
                        // ACH_SAVE_FUTURE needs a map of at least 30 waves with no tower built;
                        // each achievement is set only when not already held.
                        if (MyGdxGame.Screen.Assets.CurrentMap.getWaveCount() >= 30
                                && MyGdxGame.Screen.Assets.Waves.Info.Stats.TotalTowersBuilt == 0
                                && !MyGdxGame.Achievements.get(MyGdxGame.Achievement.ACH_SAVE_FUTURE.name())) {
                            MyGdxGame.setAchievement(MyGdxGame.Achievement.ACH_SAVE_FUTURE.name());
                        }

                        // ACH_ENDLESS needs endless mode and a wave counter at least 100 past the
                        // map's TotalWaves, e.g. 40 total waves means wave 140; each link of the
                        // chain is null-checked first, so a map without wave info never qualifies.
                        if (MyGdxGame.Screen.Assets.Waves.Endless
                                && MyGdxGame.Screen.Assets.CurrentXmlMap != null
                                && MyGdxGame.Screen.Assets.CurrentXmlMap.waveInfo != null
                                && MyGdxGame.Screen.Assets.CurrentXmlMap.waveInfo.TotalWaves != null
                                && MyGdxGame.Screen.Assets.Waves.waveCounter >= MyGdxGame.Screen.Assets.CurrentXmlMap.waveInfo.TotalWaves + 100
                                && !MyGdxGame.Achievements.get(MyGdxGame.Achievement.ACH_ENDLESS.name())) {
                            MyGdxGame.setAchievement(MyGdxGame.Achievement.ACH_ENDLESS.name());
                        }

                        // ACH_FULL_LIFE needs a wave counter of at least 30 with life still at 20
                        // or more.
                        if (MyGdxGame.Screen.Assets.Waves.waveCounter >= 30
                                && MyGdxGame.Screen.Assets.Waves.Life >= 20
                                && !MyGdxGame.Achievements.get(MyGdxGame.Achievement.ACH_FULL_LIFE.name())) {
                            MyGdxGame.setAchievement(MyGdxGame.Achievement.ACH_FULL_LIFE.name());
                        }
                    }
                    break;
                }

                // WaveStarted and WaveRushed carry the wave as param.
                Wave wave = (Wave)param;

                if(event == EventTypes.WaveStarted)
                {
                    //Set Wave info
                    LabelWaveNumber.Reset(ExternalData.LocaleEntries.get("StartingWave") + " " + wave.WaveNumber.toString());

                    // A dragon popup outranks a tank popup, and either one replaces the generic
                    // start sound; the popups show even with sound off.
                    if(wave.ContainsDragon)
                    {
                        DragonWaveStarted();
                    }
                    else if(wave.ContainsTank)
                    {
                        TankWaveStarted();
                    }
                    else if(MyGdxGame.getSettings().EnableSound)
                    {
                        //Else single clip
                        MyGdxGame.Screen.Assets.SoundsGame.play("WaveStart");
                    }
                }

                // Wave 1 plays the game-start sound on start or rush, after any start sound above;
                // later waves play the wave's own sound on start, or the rush sound on rush.
                if (wave.WaveNumber == 1) {
                    FirstWaveStarted();
                } else {
                    if (MyGdxGame.getSettings().EnableSound) {
                        if (!wave.WaveSound.isEmpty() && event == EventTypes.WaveStarted) {
                            MyGdxGame.Screen.Assets.SoundsUnits.play(wave.WaveSound);
                        } else if(event == EventTypes.WaveRushed) {
                            MyGdxGame.Screen.Assets.SoundsGame.play("WaveRushed");
                        }
                    }
                }

                //Check Monster Encounter
                if(MonsterInfoList != null && param != null) {
                    // Only the first unseen type found in the wave is handled, so a wave with two
                    // new monsters shows one dialog now and the other on a later wave that
                    // contains it.
                    String unseenMonster = null;
                    for (String monsterType : MonsterInfoList) {
                        if (wave.getUnitTypes().contains(monsterType)) {
                            unseenMonster = monsterType;
                            break;
                        }
                    }

                    if (unseenMonster != null) {
                        MyGdxGame.Player.setMonsterTypeAsSeen(unseenMonster);
                        ArrayList<String> monsterUnseenList = MyGdxGame.Player.getMonsterUnseenList();
                        if (monsterUnseenList.isEmpty()) {
                            this.MonsterInfoList = null;
                        } else {
                            this.MonsterInfoList = new ArrayList<>(monsterUnseenList);
                        }
                        // The dialog gets the unit's properties, looked up by type name.
                        getDialog().show(MyGdxGame.Screen.Assets.Properties.Units.get(unseenMonster));
                    }
                }
                break;
            }
            case WaveTimerUpdated:
            {
                // The timer label appears on the first update. Up to the first wave it is labelled
                // as setup time: with waveCounter 1 and param 25 it reads the SetupTime entry
                // followed by ": 25".
                if(!TableTopController.lblWaveTimer.isVisible()) {
                    TableTopController.lblWaveTimer.setVisible(true);
                }

                if(MyGdxGame.Screen.Assets.Waves.waveCounter > 1) {
                    TableTopController.lblWaveTimer.setText(ExternalData.LocaleEntries.get("WaveTime") + ": " + (int) param);
                }
                else
                {
                    TableTopController.lblWaveTimer.setText(ExternalData.LocaleEntries.get("SetupTime") + ": " + (int) param);
                }
                break;
            }
            case WaveTimerEnded:
            {
                // The timer label hides until the next timer update shows it again.
                TableTopController.lblWaveTimer.setVisible(false);
                break;
            }
            case MoneyChanged:
            {
                // Only flags the change; DrawUI redraws the money label and panels once per frame.
                updateMoney = true;
                break;
            }
            case LifeChanged: {
                // Life also affects the build and command center panels, which refresh at once
                // instead of waiting for DrawUI.
                updateLife = true;
                if(tableBuildInfo.isVisible())
                {
                    tableBuildInfo.update();
                }
                else if(tabCommandCenter.isVisible())
                {
                    tabCommandCenter.Update();
                }

                //Reduce Life Sounds
                if(MyGdxGame.getSettings().EnableSound)
                {
                    // The sound depends on the event's value: above 5 plays LifeLost, exactly 1
                    // plays Critical, and 2 to 5 play nothing.
                    Integer value = (Integer)param;
                    if(value > 5) {
                        MyGdxGame.Screen.Assets.SoundsGame.play("LifeLost");
                    }
                    else if(value == 1 ) {
                        MyGdxGame.Screen.Assets.SoundsGame.play("Critical");
                    }
                }
                break;
            }
            case UnitSpawned:
            case UnitKilled:
            case UnitLeft: {
                // Unit counts are flagged for refresh only while the game is not paused.
                if(!MyGdxGame.Screen.Paused)
                    TableTopController.updateUnitCount = true;
                break;
            }
            case DroneChanged:
            {
                // The drone, hero and unit panels refresh only while they are visible.
                if(tableDroneInfo.isVisible())
                {
                    tableDroneInfo.Update();
                }
                break;
            }
            case HeroChanged:
            {
                if(tableHeroInfo.isVisible())
                {
                    tableHeroInfo.Update();
                }
                break;
            }
            case HeroSkillChanged:
                {
                    // Starts hero tutorial part 2 only for a skill whose Tier is not 0 and, for a
                    // skill aimed at a single tower, only when a valid tower can be targeted;
                    // skills for all towers or no tower go straight ahead.
                    HeroSkill skill = (HeroSkill)param;

                    if(skill.Tier == 0) break;

                    if(skill.Tower != TowerInteraction.None && !skill.AllTowers)
                    {
                        if(!skill.hasValidTowerTargetable()) break;
                    }

                    initTutorialHeroPart2(skill);
                    break;
                }
            case UnitChanged:{
                if(tableUnitInfo.isVisible()){
                    tableUnitInfo.Update();
                }
                break;
            }
            case LevelVictory:
            {
                // Victory records the outcome, completes the level for the player and updates
                // level stats. With a hero present, hero stats get money earned times waves
                // finished, e.g. 1500 x 20 = 30000, before the end dialog shows.
                MyGdxGame.Screen.Assets.LastLevelOutcome = LevelOutcome.Victory;
                MyGdxGame.Player.CompletedLevel();
                MyGdxGame.Stats.updateLevelStats(MyGdxGame.Screen.Assets.CurrentMap, LevelOutcome.Victory);
                if(MyGdxGame.Screen.Assets.getObjects().CurrentHero != null)
                    MyGdxGame.Stats.updateHeroStats(MyGdxGame.Stats.getCurrentSelectedHero(), MyGdxGame.Screen.Assets.Waves.Info.Stats.TotalMoneyEarned * MyGdxGame.Screen.Assets.Waves.Info.Stats.TotalWavesFinished);
                endOfLevelDialog.show(stageScreen);
                break;
            }
            case LevelLost:
            {
                // Defeat deletes the saved game, records the loss, stops the game at speed 0 and
                // shows the end dialog.
                MyGdxGame.Screen.Assets.LastLevelOutcome = LevelOutcome.Defeat;
                WaveManager.DeleteSavedGame();
                MyGdxGame.Stats.updateLevelStats(MyGdxGame.Screen.Assets.CurrentMap, LevelOutcome.Defeat);
                MyGdxGame.Screen.setSpeed(0);
                endOfLevelDialog.show(stageScreen);
                if(MyGdxGame.Screen.Assets.Waves.Endless)
                {
                    MyGdxGame.Screen.setSpeed(0);
                    endOfLevelDialog.show(stageScreen);
                }
                break;
            }
            case SettingChanged:
            {
                // Settings can change lighting, shortcuts and the hero bar corner, so each one is
                // reapplied here.
                TableTopController.SettingsChanged();

                //Update Shaders
                if(MyGdxGame.getSettings().Lighting)
                {
                    // With lighting on the renderer is told to set up its light texture again;
                    // with it off the sprite batch and the tilemap's sprite cache go back to their
                    // default shaders.
                    MyGdxGame.Screen.Assets.getRendering().lightTextureSetup = false;
                }
                else
                {
                    MyGdxGame.Screen.Assets.getBatch().setShader(null);
                    MyGdxGame.Screen.Assets.TilemapRenderer.getSpriteCache().setShader(null);
                }

                if(Gdx.app.getType() == Application.ApplicationType.Desktop)
                {
                    // Keyboard shortcuts are rebound only on desktop.
                    MyGdxGame.Screen.Assets.getRendering().setShortcuts();
                    TableTopController.setShortcuts();
                    tableBuildInfo.TableObjectList.setShortcuts();
                    if(heroBar != null)
                        heroBar.setShortcuts();
                }

                //Reset Hero Button location
                if(heroBar != null)
                    heroBar.setScreenLocation(MyGdxGame.getSettings().HeroButtonLocation);
                break;
            }
            case UiAction_Pause:
            case UiAction_Start:
            case UiAction_Rush:
            case UiAction_IncreaseSpeed:
            {
                // Top bar buttons update their own state for these actions.
                TableTopController.UiActionChange(event);
                break;
            }
            case UiAction_Settings: {
                // Shows the pause menu unless it is already up.
                if (!MyGdxGame.Screen.PausedMenu.isVisible()) {
                    MyGdxGame.Screen.PausedMenu.show(stageScreen);
                }
                break;
            }
            case UiAction_None:
            {
                // Clears the selection and cancels any placement in progress.
                setObject();
                Placement.Cancel();
                break;
            }
            case InfoDialogShown:
            {
                // An info dialog blocks map input and build buttons and pauses the game.
                MyGdxGame.Screen.Input.setIgnoreInput(true);
                setIgnoreBuildButtonInput(true);
                MyGdxGame.Screen.Paused = true;
                break;
            }
            case InfoDialogClosed:
            {
                // Input is null while WorldController.init sizes the UI, which hides the object
                // inspector before Input exists.
                if(MyGdxGame.Screen.Input != null)
                    MyGdxGame.Screen.Input.setIgnoreInput(false);
                setIgnoreBuildButtonInput(false);
                // On close the pause state follows the speed: a game stopped at speed 0 stays
                // paused, any other speed resumes.
                MyGdxGame.Screen.Paused = MyGdxGame.Screen.getSpeed() == 0;
                break;
            }

            //Build Actions
            case UiAction_CancelBuild:
            {
                // Cancelling a build also unchecks the build buttons and closes the confirmation.
                Placement.Cancel();
                tableBuildInfo.setCheckedBuildTowerButtons(false);
                HideInformationConfirmation();
                break;
            }
            case UiAction_ConfirmBuild:
            {
                // Confirming a build likewise unchecks the build buttons and closes the
                // confirmation.
                Placement.Confirm();
                tableBuildInfo.setCheckedBuildTowerButtons(false);
                HideInformationConfirmation();
                break;
            }
            case PlacementSet:
            {
                // A building placement asks for build confirmation, which shows nothing when
                // ConfirmBuild is off.
                if(Placement.PlacementType == PlacementTypes.GameObjectPlacement)
                {
                    ShowTowerPlacementConfirmation(Placement.PlacementObject);
                }
                else if(Placement.PlacementType == PlacementTypes.Location ||
                        Placement.PlacementType == PlacementTypes.Area ||
                        Placement.PlacementType == PlacementTypes.HeroPlacement)
                {
                    setInformationText("Set Location");
                    lblInformation.setVisible(true);
                    // A location is set with the confirm table's controls, on every platform. On
                    // non-desktop platforms an area is too (desktop confirms it on release). Hero
                    // placement is excluded.
                    if(Placement.PlacementType == PlacementTypes.Location || Gdx.app.getType() != Application.ApplicationType.Desktop && Placement.PlacementType != PlacementTypes.HeroPlacement)
                    {
                        TableConfirm.setLocationPlacement();
                        TableConfirm.setVisible(true);
                        TableConfirm.toFront();
                    }
                    // The hero bar hides while a location is being set.
                    if(heroBar != null)
                        heroBar.setVisible(false);
                }
                break;
            }
            case UiTouchDown:
            {
                // A touch on the map dismisses a confirmation, except one that waits for a tower
                // to be touched (setObject takes that touch).
                if(TableConfirm.Type != ConfirmationType.DroneTarget && TableConfirm.Type != ConfirmationType.SelectTower)
                    HideInformationConfirmation();
                break;
            }
            case PlacementTouchDown:
            {
                // A touch during placement updates the confirmation table for the touch.
                TableConfirm.updatePlacementTouchDown();
                break;
            }
            case PlacementTouchUp:
            {
                // On release, a building placement, or an area placement off desktop, updates the
                // confirmation to the new position; the && binds before the ||.
                if(Placement.PlacementType == PlacementTypes.GameObjectPlacement ||
                        Gdx.app.getType() != Application.ApplicationType.Desktop &&
                        Placement.PlacementType == PlacementTypes.Area)
                {
                    TableConfirm.updateTowerPlacement();
                }
                // The location controls, hidden on touch down, come back once the point is set.
                else if(Placement.PlacementType == PlacementTypes.Location)
                {
                    TableConfirm.setVisible(true);
                    lblInformation.setVisible(true);
                }
                break;
            }
        }
    }

    /**
     * Cancel order: a visible cancel button wins and runs with its sound. Otherwise, on desktop
     * during area or hero placement only the placement is cancelled and the selection kept (the
     * hero stays selected); in every other case the selection is cleared and placement cancelled.
     */
    void UI_Action_Cancel() {
        if (TableConfirm.isVisible() && TableConfirm.btnCancel.isVisible()){
            //Play Cancel Action
            if (MyGdxGame.getSettings().EnableSound) {
                MyGdxGame.Screen.Assets.SoundsUI.play("Placement_Cancel");
            }
            TableConfirm.btnCancel.Action.run();
        } else {
            if (Gdx.app.getType() == Application.ApplicationType.Desktop &&
                    (Placement.PlacementType == PlacementTypes.Area ||
                            Placement.PlacementType == PlacementTypes.HeroPlacement)){
                Placement.Cancel();
            } else {
                setObject();
                Placement.Cancel();
            }
        }
    }

    @Override
    public boolean HandleKeyDown(int keycode) {
        switch(keycode)
        {
            case Keys.ESCAPE: {

                // Escape opens the pause menu only with nothing selected and no confirmation
                // shown; otherwise it acts as cancel.
                if (getCurrentSelectedObjects() == null && !TableConfirm.isVisible()) {
                    if (!MyGdxGame.Screen.PausedMenu.isVisible()) {
                        MyGdxGame.Screen.PausedMenu.show(stageScreen);
                    }
                } else {
                    UI_Action_Cancel();
                }
                break;
            }

            case Keys.ENTER: {
                // Enter presses confirm only when the table and button are visible and the button
                // has an action.
                if (TableConfirm.isVisible() && TableConfirm.btnConfirm.isVisible()
                && TableConfirm.btnConfirm.Action != null) {
                    //Play Accept Action
                    if (MyGdxGame.getSettings().EnableSound) {
                        MyGdxGame.Screen.Assets.SoundsUI.play("Placement_Confirmed");
                    }
                    TableConfirm.btnConfirm.Action.run();
                }
                break;
            }

            case Keys.SHIFT_LEFT:
            case Keys.SHIFT_RIGHT: {
                // Shift state is mirrored into Placement.ContinuousShiftDown while held; reporting
                // false leaves the key to other handlers.
                Placement.ContinuousShiftDown = true;
                return false;
            }

            default:
            {
                return super.HandleKeyDown(keycode);
            }
        }
        // Escape and Enter report false as well.
        return false;
    }

    @Override
    public boolean HandleKeyUp(int keycode) {
        switch(keycode)
        {
            case Keys.SHIFT_LEFT:
            case Keys.SHIFT_RIGHT: {
                // Releasing either Shift clears the flag set on key down.
                Placement.ContinuousShiftDown = false;
                return false;
            }
            default:
            {
                return super.HandleKeyUp(keycode);
            }
        }
    }

    //#region Events For Popups, etc.
    public void FirstWaveStarted()
    {
        // The game-start sound plays only with sound enabled.
        if(MyGdxGame.getSettings().EnableSound) {
            MyGdxGame.Screen.Assets.SoundsGame.play("GameStart");
        }
    }

    public void TankWaveStarted()
    {
        // Tank waves announce themselves with a popup at the bottom center.
        getPopup().show(ExternalData.LocaleEntries.get("AttackerIncoming").Description, null, RectLocationTypes.BottomCenter);
    }

    public void DragonWaveStarted()
    {
        // Dragon waves use the same popup with the DragonIncoming text and the "DragonStart"
        // argument.
        getPopup().show(ExternalData.LocaleEntries.get("DragonIncoming").Description, "DragonStart", RectLocationTypes.BottomCenter);
    }
    //#endregion

    //#region Confirmation Helpers
    public void ShowTowerSellConfirmation(TowerObject tower)
    {
        // Disabled blocks every confirmation helper. The hero bar hides while the table is up and
        // comes back in HideInformationConfirmation.
        if(TableConfirm.Disabled) return;
        setInformationText("Sell " + tower.Properties.getTowerName());
        lblInformation.setVisible(true);
        TableConfirm.setTowerSell();
        TableConfirm.setVisible(true);
        TableConfirm.toFront();
        if(heroBar != null)
            heroBar.setVisible(false);
    }

    public void ShowTowerPlacementConfirmation(AbstractGameObject tower)
    {
        if(TableConfirm.Disabled) return;
        // The caller must pass a TowerObject, because the label text casts it; with ConfirmBuild
        // off the method returns after hiding the hero bar.
        if(heroBar != null)
            heroBar.setVisible(false);
        //Check Setting for confirm build
        if(!MyGdxGame.getSettings().ConfirmBuild) return;

        setInformationText("Build " + ((TowerObject) tower).Properties.getTowerName());
        lblInformation.setVisible(true);
        TableConfirm.setTowerPlacement(tower);
        TableConfirm.setVisible(true);
        TableConfirm.toFront();
    }

    public void ShowTowerUpgradeConfirmation(TowerProperties properties)
    {
        if(TableConfirm.Disabled) return;
        // Previews are rebuilt from scratch: each selected tower whose upgrade raises its range
        // gets a translucent green circle of the new range.
        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.clear();
        setInformationText("Upgrade to " + properties.getTowerName());

        for(TowerObject upgradeTower : getCurrentSelectedTowers())
        {
            float range = upgradeTower.getRange();
            // New range = the upgrade's base range times the tower's current range modifier. With
            // 200 and a modifier of 1.1 that is 220, which beats a current 200, so a 440x440
            // sprite is placed at center - 220 to center it on the tower.
            float upgraded_range = properties.Range.value * upgradeTower.Properties.Range.getValueMod();
            if(range < upgraded_range) {
                XBounds bounds = upgradeTower.getBounds();

                Sprite selection = new Sprite(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("Selection"));
                selection.setColor(.5f, 1f, 0, .33f);
                selection.setSize(upgraded_range * 2, upgraded_range * 2);
                selection.setPosition(bounds.Center.x - upgraded_range, bounds.Center.y - upgraded_range);
                MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.add(selection);
            }
        }

        lblInformation.setVisible(true);
        TableConfirm.setTowerUpgrade(properties);
        TableConfirm.setVisible(true);
        TableConfirm.toFront();
        if(heroBar != null)
            heroBar.setVisible(false);
    }

    public void ShowTowerTargetConfirmation(ConfirmationType type, ConditionParameter<TowerObject> condition, Action<TowerObject> action, Runnable cancelAction)
    {
        // Drone-target and tower-pick requests go straight to the table, which keeps the
        // condition, action and cancel callback that setObject later uses.
        if(TableConfirm.Disabled) return;
        TableConfirm.setTowerTargetSelection(type, condition, action, cancelAction);
    }

    @Override
    public void HideInformationConfirmation()
    {
        // Restores the hero bar that the confirmation helpers hid.
        super.HideInformationConfirmation();
        if(heroBar != null)
            heroBar.setVisible(true);
    }

    //#endregion

    private void initTutorialPart1()
    {
        // Builds the level-1 script. The first build button, the pointing hand and the arrow are
        // captured by the step lambdas and reused across steps. Before any step runs, spawning
        // stops, placement ignores bounds, selection is off and speed is 0, so the map holds still
        // until the script hands control back.
        ScreenPosition defaultPosition = ScreenPosition.HalfWayTopCenter;

        TableBuildInfo.TableBuildObjectsList.BuildObjectButton[] allBuildButtons = tableBuildInfo.TableObjectList.getAllBuildButtons();
        // The first build button is the one the script teaches; the button list order decides
        // which tower that is.
        TableBuildInfo.TableBuildObjectsList.BuildObjectButton button = allBuildButtons[0];

        // Its start and end points are replaced in the build step before it is shown.
        MovingImage pointingImage = new MovingImage(
                new GameObjectTexture(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("pointing")),
                new Vector2(500, 500),
                new Vector2(500, 450),
                100,
                true,
                true);
        pointingImage.setOrigin(pointingImage.getWidth() / 2, pointingImage.getHeight() / 2);
        pointingImage.pack();
        pointingImage.setVisible(true);

        xAnimatedImage arrowImage = new xAnimatedImage(new GameObjectTexture(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("arrow2"), true));
        arrowImage.setOrigin(arrowImage.getWidth() / 2, arrowImage.getHeight() / 2);
        arrowImage.pack();
        arrowImage.setVisible(true);

        ClearExpiringLabels();

        MyGdxGame.Screen.Assets.Waves.NoSpawning = true;
        Placement.IgnoreOutOfBounds = true;
        CanSelectObjects = false;
        MyGdxGame.Screen.setSpeed(0);


        //Place Towers

        ConditionalAction action0 = new ConditionalAction(true);
        // Runs through AddRenderAction. It adds an unselectable gun tower for the script and, if a
        // spawn sits at (10, 0), removes it and rebuilds spawn paths and waves so the remaining
        // spawns define the routes.
        action0.Action = () -> {
            //Add Towers For Selection
            MyGdxGame.Screen.AddRenderAction(()->{

                AbstractGameObject newTower = new TowerObjectInfo("Tower", "Gun", "GunTower", "GunTower", TileType.Tower,
                        0f, 4 * 64, 3 * 64, 64, 64, TargetingTypes.Far, 0L, 0L, 1f, 1f, null)
                        .getAbstractGameObject();
                newTower.AllowSelection = false;
                MyGdxGame.Screen.Assets.getObjects().AddNewObject(newTower );

                AbstractGameObject spawn = MyGdxGame.Screen.Assets.getObjects().GetObjectAtLocation(10, 0);
                if( spawn != null) {
                    MyGdxGame.Screen.Assets.getObjects().RemoveObject(spawn);
                    MyGdxGame.Screen.Assets.Pathing.initializeSpawnPaths();
                    MyGdxGame.Screen.Assets.Waves.Waves.clear();
                    MyGdxGame.Screen.Assets.Waves.Initialize(true);
                }
            });
        };
        TutorialActions.add(action0);

        ConditionalAction action1 = new ConditionalAction(false);
        // Welcome step: disables every build and top bar button, the second and third tower tabs
        // and selling, blocks map input and moves the camera. TutorialPart1 is stored now, so the
        // level-1 offer in DrawUI is not repeated even if the script is left midway.
        action1.Action = () -> {
            ClearExpiringLabels();
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.clear();
            getPopup().show(ExternalData.LocaleEntries.get("Tutorial_Welcome").Description);

            for(TableBuildInfo.TableBuildObjectsList.BuildObjectButton allbuttons : tableBuildInfo.TableObjectList.getAllBuildButtons())
            {
                allbuttons.Button.setDisabled(true);
            }
            MyGdxGame.Screen.UiManager.setIgnoreBuildButtonInput(false);

            TableTopController.btnStart.setDisabled(true);
            TableTopController.btnPause.setDisabled(true);
            TableTopController.btnRush.setDisabled(true);
            TableTopController.btnSpeed.setDisabled(true);

            tabTowerInfo.getTabButton(1).setDisabled(true);
            tabTowerInfo.getTabButton(2).setDisabled(true);
            tabTowerInfo.TableTowerMain.btnTowerSell.setDisabled(true);

            MyGdxGame.Screen.Input.setIgnoreInput(true);
            MyGdxGame.Screen.Assets.getRendering().SetCameraPosition(0,0, 1);
            MyGdxGame.Player.TutorialPart1 = true;
            MyGdxGame.Player.Write();
        };
        TutorialActions.add(action1);

        // Pause between the welcome and the build prompt.
        ConditionalActionWait action2 = new ConditionalActionWait(3500);
        TutorialActions.add(action2);

        //Build Tower
        ConditionalAction action3 = new ConditionalAction(false);
        // Build prompt: only the first button is enabled and highlighted. The hand moves between a
        // point right of the button and 200 pixels to the left of that; with the button at x 1700,
        // 120 wide, and a 64-wide hand, it runs between 1884 and 1684 at the button's height.
        action3.PreAction = () -> {
            ClearExpiringLabels();
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.clear();
            TableConfirm.setVisible(false);

            button.Button.setDisabled(false);
            button.IgnoreInput = false;
            button.Button.setHightlighted(true);
            Vector2 buttonStageLocation = button.Button.getScreenCoords();

            float startX = buttonStageLocation.x + pointingImage.getWidth() + button.Button.getWidth();
            float startY = buttonStageLocation.y;
            float endX = startX - 200;
            float endY = startY;
            pointingImage.setReverse(true);
            pointingImage.setSpeed(200);
            pointingImage.setStartPosition(new Vector2(startX, startY));
            pointingImage.setEndPosition(new Vector2(endX, endY));

            pointingImage.setVisible(true);
            stageScreen.addActor(pointingImage);
            // Placement accepts only the cell at (224, 256), that is 3.5 x 64 and 4 x 64.
            Placement.ValidCustomCondition = (cells) -> { return cells.x == 3.5f * 64 && cells.y == 4 * 64; };
            AddExpiringLabel(ExternalData.LocaleEntries.get("Tutorial_BuildTower").Description,
                    Float.MAX_VALUE,  Color.WHITE, MyGdxGame.LayoutProperties.DialogInformationTextSize, FontTypes.expressway, defaultPosition );
        };
        // Map input is forced off again each frame in case something turned it on; the step ends
        // once a tower is picked for placement.
        action3.Condition = () -> {
            if(!MyGdxGame.Screen.Input.getIgnoreInput()) {
                MyGdxGame.Screen.Input.setIgnoreInput(true);
            }
            return MyGdxGame.Screen.UiManager.Placement.PlacementObject != null;};
        // Cancel is hidden and the button stops taking input, so the player can neither back out
        // nor pick another tower.
        action3.PostAction = () -> {
            ClearExpiringLabels();
            pointingImage.setVisible(false);
            TableConfirm.btnCancel.setVisible(false);
            button.IgnoreInput = true;
        };
        TutorialActions.add(action3);

        //Tell player to drag the tower onto the highlighted cell
        ConditionalAction action4 = new ConditionalAction(false);
        // The cancel action becomes empty so a stray cancel does nothing. The target cell gets a
        // click effect at its center (256, 288) and a selected marker at its corner (224, 256).
        action4.PreAction = () -> {
            TableConfirm.btnCancel.Action = () -> {};
            ClearExpiringLabels();
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.clear();
            MyGdxGame.Screen.Assets.getRendering().renderedParticleEffects.clear();

            AddExpiringLabel(ExternalData.LocaleEntries.get("Tutorial_DragTower").Description,
                            Float.MAX_VALUE,  Color.WHITE, MyGdxGame.LayoutProperties.DialogInformationTextSize, FontTypes.expressway, defaultPosition );

            //Highlight the cell to build at
            ParticleEffect clickEffect = new ParticleEffect(MyGdxGame.Screen.Assets.getParticleEffect("Click"));
            clickEffect.setPosition(3.5f * 64 + 32, (4 * 64) + 32);
            MyGdxGame.Screen.Assets.getRendering().renderedParticleEffects.add(clickEffect);

            GameObjectTexture selected = new GameObjectTexture(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("selected"), true);
            Vector2 location = new Vector2(3.5f * 64, 4f * 64);
                    selected.setPosition(location.x, location.y);
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.add(selected);
        };
        // With ConfirmBuild on, the step ends when the piece is released on a valid cell; with it
        // off the tower is built directly, so the step waits for a tower at (3, 4), the int cast
        // of 3.5.
        action4.Condition = () -> {
            if(!MyGdxGame.Screen.Input.getIgnoreInput()) {
                MyGdxGame.Screen.Input.setIgnoreInput(true);
            }
            if(MyGdxGame.getSettings().ConfirmBuild)
            {
                return MyGdxGame.Screen.UiManager.Placement.gridplacement != null && MyGdxGame.Screen.UiManager.Placement.LastTouchType == TouchType.Up && MyGdxGame.Screen.UiManager.Placement.gridplacement.isValid();
            }
            else
            {
                return MyGdxGame.Screen.Assets.getObjects().Towers.GetTowerAtLocation((int)(3.5f), 4) != null;
            }
        };
        // Freezes placement and the confirm table and disables every build button, so only the
        // confirm step can follow.
        action4.PostAction = () -> {
            Placement.IgnoreInput = true;
            button.Button.setHightlighted(false);
            TableConfirm.btnCancel.setVisible(false);
            TableConfirm.Disabled = true;
            for(TableBuildInfo.TableBuildObjectsList.BuildObjectButton allbuttons : tableBuildInfo.TableObjectList.getAllBuildButtons())
            {
                allbuttons.Button.setDisabled(true);
            }
            ClearExpiringLabels();
            MyGdxGame.Screen.Assets.getRendering().renderedParticleEffects.clear();
        };
        TutorialActions.add(action4);

        ConditionalAction action5 = new ConditionalAction(false);
        // Confirm prompt: the table is enabled again and an arrow, rotated 90, sits right of the
        // confirm button.
        action5.PreAction = () -> {
            MyGdxGame.Screen.UiManager.ClearExpiringLabels();

            TableConfirm.btnConfirm.setHightlighted(true);
            TableConfirm.btnConfirm.setVisible(true);
            TableConfirm.Disabled = false;

            Vector2 buttonLocation = TableConfirm.btnConfirm.getScreenCoords();
            float x = buttonLocation.x + TableConfirm.btnConfirm.getWidth();
            float y = buttonLocation.y;
            arrowImage.setRotation(90f);
            arrowImage.setPosition(x ,y);
            arrowImage.setVisible(true);

            stageScreen.addActor(arrowImage);

            getPopup().show(ExternalData.LocaleEntries.get("Tutorial_Radius").Description);
            AddExpiringLabel(ExternalData.LocaleEntries.get("Tutorial_Confirm").Description,
                    Float.MAX_VALUE,  Color.WHITE, MyGdxGame.LayoutProperties.DialogInformationTextSize, FontTypes.expressway, defaultPosition );
        };
        // Ends once a second tower exists beside the scripted one.
        action5.Condition = () -> {
            //Check for addition towers built
            return MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().size() > 1;
        };
        // Hands map input back, lifts the cell restriction, keeps the scripted tower unselectable
        // and locks building again.
        action5.PostAction = () -> {
            TableConfirm.btnConfirm.setHightlighted(false);
            MyGdxGame.Screen.Input.setIgnoreInput(false);
            MyGdxGame.Screen.UiManager.Placement.ValidCustomCondition = null;
            MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().get(0).AllowSelection = false;
            MyGdxGame.Screen.Assets.getRendering().renderedParticleEffects.clear();
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.clear();

            ClearExpiringLabels();
            for(BuildButton allbuttons : allBuildButtons)
            {
                allbuttons.Button.setDisabled(true);
            }

            setIgnoreBuildButtonInput(true);
            getPopup().show(ExternalData.LocaleEntries.get("Tutorial_DroneConstruction").Description);
        };
        TutorialActions.add(action5);

        ConditionalAction action6 = new ConditionalAction(false);
        // Start prompt: spawning is allowed again at speed 0, and only the start button is enabled
        // and highlighted. The arrow's y is height - 1 - button y - button height - arrow height,
        // e.g. 1080 - 1 - 10 - 64 - 64 = 941.
        action6.PreAction = () -> {
            ClearExpiringLabels();
            AddExpiringLabel(ExternalData.LocaleEntries.get("Tutorial_StartGame").Description,
                    Float.MAX_VALUE,  Color.WHITE, MyGdxGame.LayoutProperties.DialogInformationTextSize, FontTypes.expressway, defaultPosition );
            MyGdxGame.Screen.setSpeed(0);
            MyGdxGame.Screen.Assets.Waves.NoSpawning = false;
            TableTopController.btnSpeed.setHightlighted(false);
            TableTopController.btnRush.setHightlighted(false);
            TableTopController.btnStart.setDisabled(false);
            TableTopController.btnStart.setHightlighted(true);
            ImgButton startButton = TableTopController.btnStart;

            Vector2 topRightScreen = new Vector2(startButton.getX(), startButton.getY());
            float arrowX = startButton.localToStageCoordinates(new Vector2(startButton.getX(), startButton.getY())).x;
            float arrowY = Gdx.graphics.getHeight() - 1 - topRightScreen.y - startButton.getHeight() - arrowImage.getHeight();

            arrowImage.setRotation(0f);
            arrowImage.setPosition(arrowX, arrowY);
            arrowImage.setVisible(true);

            stageScreen.addActor(arrowImage);
        };
        // The step ends when the start button is no longer visible.
        action6.Condition = () -> !TableTopController.btnStart.isVisible();
        action6.PostAction = () -> {
            ClearExpiringLabels();
            TableTopController.btnStart.setHightlighted(false);
            arrowImage.setVisible(false);
            getPopup().show(ExternalData.LocaleEntries.get("Tutorial_SetupTime").Description);
        };
        TutorialActions.add(action6);

        ConditionalAction action7 = new ConditionalAction(false);
        // Speed prompt: only the first speed button is enabled, the second stays disabled.
        action7.PreAction = () -> {
            ClearExpiringLabels();
            AddExpiringLabel(ExternalData.LocaleEntries.get("Tutorial_IncreaseSpeed").Description,
                            Float.MAX_VALUE,  Color.WHITE, MyGdxGame.LayoutProperties.DialogInformationTextSize, FontTypes.expressway, defaultPosition );
            TableTopController.btnSpeed.setHightlighted(true);
            TableTopController.btnSpeed.setDisabled(false);
            TableTopController.btnSpeed2.setDisabled(true);
            ImgButton speedButton = TableTopController.btnSpeed;

            Vector2 topRightScreen = new Vector2(speedButton.getX(), speedButton.getY());
            float arrowX = speedButton.localToStageCoordinates(new Vector2(speedButton.getX(), speedButton.getY())).x;
            float arrowY = Gdx.graphics.getHeight() - 1 - topRightScreen.y - speedButton.getHeight() - arrowImage.getHeight();

            arrowImage.setRotation(0f);
            arrowImage.setPosition(arrowX, arrowY);
            arrowImage.setVisible(true);

            stageScreen.addActor(arrowImage);
        };
        // Ends when speed is above 1, or the event before the latest was a speed-up or a wave
        // start, because the latest event may already be a later one.
        action7.Condition = () -> MyGdxGame.Screen.getSpeed() > 1 || this.lastEventType == EventTypes.UiAction_IncreaseSpeed || this.lastEventType == EventTypes.WaveStarted;
        action7.PostAction = () ->{
            ClearExpiringLabels();
            TableTopController.btnSpeed.setHightlighted(false);
            arrowImage.setVisible(false);
            getPopup().show(ExternalData.LocaleEntries.get("Tutorial_GameSpeed").Description);
        };
        TutorialActions.add(action7);

        ConditionalActionWait action10 = new ConditionalActionWait(1000);
        // Ends after the player's tower is built: either the event before the latest was
        // TowerFinishedBuilding or tower index 1 reports itself finished.
        action10.Condition = () -> lastEventType == EventTypes.TowerFinishedBuilding || MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().get(1).Properties.getFinishedBuilding();
        action10.PostAction = () -> {
            getPopup().show(ExternalData.LocaleEntries.get("Tutorial_StartRush").Description);
            TableTopController.btnRush.setDisabled(false);
        };
        TutorialActions.add(action10);


        ConditionalActionWait action11 = new ConditionalActionWait(1000);
        // Ends once a wave is running, or one was started or rushed just before; selection then
        // locks and the tower panel's exit button hides.
        action11.Condition = () -> MyGdxGame.Screen.Assets.Waves.CurrentWave != null || this.lastEventType == EventTypes.WaveStarted || this.lastEventType == EventTypes.UiAction_Rush;
        action11.PostAction = () -> {
            MyGdxGame.Screen.Assets.Waves.NoSpawning = false;
            CanSelectObjects = false;

            TableTopController.btnRush.setDisabled(true);
            tabTowerInfo.TableTowerMain.buttonExit.setVisible(false);
            getPopup().show(ExternalData.LocaleEntries.get("Tutorial_Money").Description);
        };

        TutorialActions.add(action11);

        ConditionalActionWait action12 = new ConditionalActionWait(1000);
        // Once waveCounter passes 1, spawning stops, speed drops to 0 and selection turns back on,
        // with the scripted tower, command center and drones made unselectable so only the
        // player's tower can be picked.
        action12.Condition = () -> MyGdxGame.Screen.Assets.Waves.waveCounter > 1;
        action12.PostAction = () -> {
            MyGdxGame.Screen.Assets.Waves.NoSpawning = true;
            CanSelectObjects = true;

            MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().get(0).AllowSelection = false;
            MyGdxGame.Screen.Assets.getObjects().CommandCenter.AllowSelection = false;
            for(DroneObject drone : MyGdxGame.Screen.Assets.getObjects().droneObjects)
            {
                drone.AllowSelection = false;
            }

            tabTowerInfo.TableTowerMain.buttonExit.setVisible(false);
            MyGdxGame.Screen.setSpeed(0);
        };
        TutorialActions.add(action12);

        ConditionalAction action13 = new ConditionalAction(false);
        // Click prompt: map input returns so the tower can be tapped; a click effect marks its
        // center, and a 0.75-scale arrow rotated 270 sits one tower width left of center.
        action13.PreAction = () -> {
            ClearExpiringLabels();
            MyGdxGame.Screen.Input.setIgnoreInput(false);
            MyGdxGame.Screen.Assets.Waves.NoSpawning = true;
            AddExpiringLabel(ExternalData.LocaleEntries.get("Tutorial_ClickTower").Description,
                    Float.MAX_VALUE,  Color.WHITE, MyGdxGame.LayoutProperties.DialogInformationTextSize, FontTypes.expressway, defaultPosition );
            TowerObject tower = MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().get(1);

            //Highlight the tower to click
            ParticleEffect clickEffect = new ParticleEffect(MyGdxGame.Screen.Assets.getParticleEffect("Click"));
            clickEffect.setPosition(tower.position.x + tower.Width / 2, tower.position.y + tower.Height / 2);
            MyGdxGame.Screen.Assets.getRendering().renderedParticleEffects.add(clickEffect);

            GameObjectTexture point= new GameObjectTexture(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("arrow2"), true);
            point.setsize(point.getWidth() * .75f, point.getHeight() * .75f);
            point.setRotation(270);
            point.setCenter(tower.getBounds().Center.x - tower.Width, tower.getBounds().Center.y);
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.add(point);

            tower.AllowSelection = true;

        };
        // Ends when the selection is a finished tower whose name starts with "Gun".
        action13.Condition = () -> {
            return getCurrentSelectedObject() != null && getCurrentSelectedObject().getObjectName().startsWith("Gun") &&
                    ((TowerObject)getCurrentSelectedObject()).Properties.getFinishedBuilding();
        };
        // Locks input and the tower again and disables the first upgrade button while the upgrade
        // explanation shows.
        action13.PostAction = () -> {
            ClearExpiringLabels();
            MyGdxGame.Screen.Assets.getRendering().renderedParticleEffects.clear();
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.clear();
            MyGdxGame.Screen.Input.setIgnoreInput(true);
            MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().get(1).AllowSelection = false;
            tabTowerInfo.TableTowerMain.TowerUpgrades.buttonTowerUpgrades.get(0).Button.setDisabled(true);
            AddExpiringLabel(ExternalData.LocaleEntries.get("Tutorial_Upgrades").Description,
                    Float.MAX_VALUE,  Color.WHITE, MyGdxGame.LayoutProperties.DialogInformationTextSize, FontTypes.expressway, defaultPosition );
        };
        TutorialActions.add(action13);

        // Gives the upgrade text time on screen before the radius popup.
        ConditionalActionWait action14 = new ConditionalActionWait(4500);
        TutorialActions.add(action14);

        ConditionalAction action15 = new ConditionalAction(false);
        action15.PreAction = () -> {
            MyGdxGame.Screen.UiManager.ClearExpiringLabels();
            getPopup().show(ExternalData.LocaleEntries.get("Tutorial_Radius").Description);
        };
        TutorialActions.add(action15);

        // Short pause before the information prompt.
        ConditionalActionWait action16 = new ConditionalActionWait(2500);
        TutorialActions.add(action16);

        ConditionalAction action17 = new ConditionalAction(false);
        action17.PreAction = () -> {
            MyGdxGame.Screen.UiManager.ClearExpiringLabels();
            AddExpiringLabel(ExternalData.LocaleEntries.get("Tutorial_DisplayInformation").Description,
                    Float.MAX_VALUE,  Color.WHITE, MyGdxGame.LayoutProperties.DialogInformationTextSize, FontTypes.expressway, defaultPosition );
            // Confirmations are disabled while the information prompt shows the highlighted, still
            // disabled upgrade button.
            TableConfirm.Disabled = true;

            ImgButton upgradeButton = tabTowerInfo.TableTowerMain.TowerUpgrades.buttonTowerUpgrades.get(0).Button;
            tabTowerInfo.TableTowerMain.TowerUpgrades.buttonTowerUpgrades.get(0).Button.setDisabled(true);
            tabTowerInfo.TableTowerMain.TowerUpgrades.buttonTowerUpgrades.get(0).Button.setHightlighted(true);
            setIgnoreBuildButtonInput(false);

            Vector2 buttonLocation = upgradeButton.getScreenCoords();
            float x = buttonLocation.x - arrowImage.getWidth();
            float y = buttonLocation.y;
            arrowImage.setRotation(270f);
            arrowImage.setPosition(x ,y);
            arrowImage.setVisible(true);

            stageScreen.addActor(arrowImage);
        };
        // Reselects the player's tower whenever the selection is lost; the step ends once a dialog
        // is visible.
        action17.Condition = () ->{
            if(getCurrentSelectedObject() == null)
            {
                this.setObject(MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().get(1));
            }
            return getDialog().isVisible();};
        action17.PostAction = () -> arrowImage.setVisible(false);
        TutorialActions.add(action17);

        // Short pause before the upgrade prompt.
        ConditionalActionWait action18 = new ConditionalActionWait(1000);
        TutorialActions.add(action18);

        //Press upgrade button
        ConditionalAction action19 = new ConditionalAction(false);
        action19.PreAction = () -> {
            MyGdxGame.Screen.UiManager.ClearExpiringLabels();
            AddExpiringLabel(ExternalData.LocaleEntries.get("Tutorial_ClickUpgrade").Description,
                    Float.MAX_VALUE,  Color.WHITE, MyGdxGame.LayoutProperties.DialogInformationTextSize, FontTypes.expressway, defaultPosition );
            TableConfirm.Disabled = false;
            tabTowerInfo.TableTowerMain.TowerUpgrades.buttonTowerUpgrades.get(0).Button.setHightlighted(true);
            tabTowerInfo.TableTowerMain.TowerUpgrades.buttonTowerUpgrades.get(0).Button.setDisabled(false);

            BuildButton upgradeBuildButton = tabTowerInfo.TableTowerMain.TowerUpgrades.buttonTowerUpgrades.get(0);

            // Money is topped up by 300 when under 300, e.g. 120 becomes 420, so the player has at
            // least 300 here.
            if(MyGdxGame.Screen.Assets.getWaves().Money < 300)
            {
                MyGdxGame.Screen.Assets.getWaves().AddValueToMoney(300);
            }

            Vector2 buttonLocation = upgradeBuildButton.Button.getScreenCoords();

            float x = buttonLocation.x - arrowImage.getWidth();
            float y = buttonLocation.y;
            arrowImage.setRotation(270f);
            arrowImage.setPosition(x ,y);
            arrowImage.setVisible(true);

            stageScreen.addActor(arrowImage);
        };
        // Keeps the tower selected. With ConfirmUpgrade off no table is awaited: the step ends
        // when the tower list is empty or tower index 1's name starts with "GunTower2"; otherwise
        // it ends when the confirmation table appears.
        action19.Condition = () ->{
            if(getCurrentSelectedObject() == null)
            {
                this.setObject(MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().get(1));
            }

            if(!MyGdxGame.getSettings().ConfirmUpgrade &&
                    (MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().isEmpty()
                    || MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().get(1).getObjectName().startsWith("GunTower2")))
            {
                return true;
            }
            return TableConfirm.isVisible();};
        action19.PostAction = () ->
        {
            // Only the information button stays on the table while the confirmation is explained.
            MyGdxGame.Screen.UiManager.ClearExpiringLabels();
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.clear();
            arrowImage.setVisible(false);
            tabTowerInfo.TableTowerMain.TowerUpgrades.buttonTowerUpgrades.get(0).Button.setHightlighted(false);
            tabTowerInfo.TableTowerMain.TowerUpgrades.buttonTowerUpgrades.get(0).Button.setDisabled(true);
            TableConfirm.btnCancel.setVisible(false);
            TableConfirm.btnConfirm.setVisible(false);
            TableConfirm.btnInformation.setVisible(true);

            if(MyGdxGame.getSettings().ConfirmUpgrade) {
                AddExpiringLabel(ExternalData.LocaleEntries.get("Tutorial_ConfirmInfo").Description,
                        Float.MAX_VALUE,  Color.WHITE, MyGdxGame.LayoutProperties.DialogInformationTextSize, FontTypes.expressway, defaultPosition );
            }
        };
        TutorialActions.add(action19);

        // Gives the confirmation text time on screen.
        ConditionalActionWait action20 = new ConditionalActionWait(4500);
        TutorialActions.add(action20);

        ConditionalAction action21 = new ConditionalAction(false);
        // Brings back the confirm button, highlighted, with the arrow to its right.
        action21.PreAction = () -> {
            ClearExpiringLabels();
            TableConfirm.btnConfirm.setVisible(true);
            TableConfirm.btnConfirm.setHightlighted(true);

            AddExpiringLabel(ExternalData.LocaleEntries.get("Tutorial_Confirm").Description,
                    Float.MAX_VALUE,  Color.WHITE, MyGdxGame.LayoutProperties.DialogInformationTextSize, FontTypes.expressway, defaultPosition );

            Vector2 buttonLocation = TableConfirm.btnConfirm.getScreenCoords();
            float x = buttonLocation.x + TableConfirm.btnConfirm.getWidth();
            float y = buttonLocation.y;
            arrowImage.setRotation(90f);
            arrowImage.setPosition(x ,y);
            arrowImage.setVisible(true);
            stageScreen.addActor(arrowImage);
            getPopup().show(ExternalData.LocaleEntries.get("Tutorial_DroneConstruction").Description);
        };
        // Finishes once tower index 1 is upgraded (name starts with "GunTower2") or no towers
        // exist. Until then it waits while a dialog is open, reselects the player's tower when
        // something else or nothing is selected, and reopens the confirmation for the first
        // upgrade if it was closed.
        action21.Condition = () ->{
            if(!MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().isEmpty() &&
                    !(MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().size() > 1 && MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().get(1).getObjectName().startsWith("GunTower2")))
            {
                if(MyGdxGame.Screen.UiManager.getDialog().isVisible() ) return false;
                AbstractGameObject selected = getCurrentSelectedObject();
                if(selected == null || !selected.getObjectName().startsWith("GunTower"))
                {
                    this.setObject(MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().get(1));
                }
                else
                {
                    //Open Upgrade Dialog
                    if(!TableConfirm.isVisible()) {
                        ((UiWorldController) MyGdxGame.Screen.UiManager).ShowTowerUpgradeConfirmation(tabTowerInfo.TableTowerMain.TowerUpgrades.buttonTowerUpgrades.get(0).getTowerProperties());
                    }
                }
                return false;}
            return true;};
        // Returns full control: all top bar buttons, map input and spawning come back, and the
        // game runs unpaused at speed 2.
        action21.PostAction = () ->{
            TableConfirm.btnConfirm.setHightlighted(false);
            ClearExpiringLabels();
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.clear();
            stageScreen.getActors().removeValue(arrowImage, true);

            this.setObject();
            TableTopController.btnStart.setDisabled(false);
            TableTopController.btnPause.setDisabled(false);
            TableTopController.btnSpeed.setDisabled(false);
            TableTopController.btnRush.setDisabled(false);
            TableTopController.btnSpeed2.setDisabled(false);

            MyGdxGame.Screen.Input.setIgnoreInput(false);
            MyGdxGame.Screen.Assets.Waves.NoSpawning = false;
            MyGdxGame.Screen.Paused = false;
            MyGdxGame.Screen.setSpeed(2);

            getPopup().show(ExternalData.LocaleEntries.get("Tutorial_UpgradeImportant").Description);
        };
        TutorialActions.add(action21);

        ConditionalActionWait action22 = new ConditionalActionWait(1000);
        // After waveCounter passes 2 the game pauses, a second spawn is added, and spawn paths and
        // waves are rebuilt from the new spawn set.
        action22.Condition = () -> MyGdxGame.Screen.Assets.Waves.waveCounter > 2;
        action22.PostAction = () -> {
            MyGdxGame.Screen.Assets.Waves.NoSpawning = true;
            TableTopController.UiActionChange(EventTypes.UiAction_Pause);

            //Add Second Spawn With Units
            GameObjectInfo spawnInfo2 = new GameObjectInfo(
                "Map",
                "",
                "Editor_Spawn",
                "Editor_Spawn",
                TileType.Spawn,
                0,
                10 * 64,
                0,
                64,
                64);

            SpawnObject Spawn2 = new SpawnObject(spawnInfo2);
            MyGdxGame.Screen.Assets.getObjects().AddNewObject(Spawn2, true);
            MyGdxGame.Screen.Assets.Pathing.initializeSpawnPaths();
            MyGdxGame.Screen.Assets.Waves.Waves.clear();
            MyGdxGame.Screen.Assets.Waves.Initialize(true);
            getPopup().show(ExternalData.LocaleEntries.get("Tutorial_MultipleSpawns").Description);
            };
        TutorialActions.add(action22);

        ConditionalAction action23 = new ConditionalAction(false);
        // Path-block step: money is raised by 100 when under 100, building and selection come back
        // on everywhere, and placement is restricted to the marked cell at (416, 352), with
        // custom-condition resetting switched off until the PostAction turns it back on.
        action23.PreAction = () -> {
            //Add Money
            if(MyGdxGame.Screen.Assets.Waves.Money < 100)
            {
                MyGdxGame.Screen.Assets.Waves.AddValueToMoney(100);
            }

            CanSelectObjects = true;
            Placement.IgnoreInput = false;
            Placement.IgnoreOutOfBounds = false;
            MyGdxGame.Screen.Input.setIgnoreInput(false);

            for(TableBuildInfo.TableBuildObjectsList.BuildObjectButton allbuttons : tableBuildInfo.TableObjectList.getAllBuildButtons())
            {
                allbuttons.Button.setDisabled(false);
                allbuttons.Button.setHightlighted(false);
                allbuttons.IgnoreInput = false;
                allbuttons.update();
            }

            ClearExpiringLabels();

            AddExpiringLabel(ExternalData.LocaleEntries.get("Tutorial_BuildToBlock").Description,
                    Float.MAX_VALUE,  Color.WHITE, MyGdxGame.LayoutProperties.DialogInformationTextSize, FontTypes.expressway, defaultPosition );

            //Highlight Cell To Build At
            ParticleEffect clickEffect = new ParticleEffect(MyGdxGame.Screen.Assets.getParticleEffect("Click"));
            clickEffect.setPosition(7 * 64, 6 * 64);
            MyGdxGame.Screen.Assets.getRendering().renderedParticleEffects.add(clickEffect);

            GameObjectTexture selected = new GameObjectTexture(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("selected"), true);
            selected.setPosition(6.5f * 64, 5.5f * 64);
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.add(selected);

            Placement.setResetCustomCondition(false);

            Placement.ValidCustomCondition = (cells) -> { return cells.x == 6.5f * 64 && cells.y == 5.5f * 64; };
        };
        action23.Condition = () -> {
            //Wait for the ground path to be blocked by a tower
            CellSet set = new CellSet(
                    MyGdxGame.Screen.Assets.Tile.GetSurroundingSubCells(14, 12, 3 , 3, TileType.ALL_OPTS));

            // Looks for path points in a 3x3 block of sub-cells around (14, 12). When one carries
            // a ground path, the result is whether a tower stands at (6, 5).
            boolean hasSubPath = set.containsPathPoint(false, false);
            if (hasSubPath) {
                Iterator<Cell> path_iterator = set.getPathPoints(false,
                        false).iterator();

                while (path_iterator.hasNext()) {
                    for (Path p : path_iterator.next().getPaths(false)) {
                        if (!p.Flying) {
                            //Check For Tower
                            return MyGdxGame.Screen.Assets.getObjects().Towers.GetTowerAtLocation(6, 5) != null;
                        }
                    }
                }
            }

            // No path point there, or waveCounter past 3, also ends the step.
            if(!hasSubPath || MyGdxGame.Screen.Assets.Waves.waveCounter > 3 )
            {
                //Will wait until 3rd wave
                return true;
            }
            return false;
        };
        // Restores normal placement rules and restarts the game.
        action23.PostAction = () -> {
            ClearExpiringLabels();
            MyGdxGame.Screen.Assets.getRendering().renderedParticleEffects.clear();
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.clear();
            Placement.setResetCustomCondition(true);
            Placement.ValidCustomCondition = null;
            MyGdxGame.Screen.Assets.Waves.NoSpawning = false;
            TableTopController.UiActionChange(EventTypes.UiAction_Start);
            getPopup().show(ExternalData.LocaleEntries.get("Tutorial_PathBlockingConstruction").Description);
        };
        TutorialActions.add(action23);

        ConditionalAction action24 = new ConditionalAction(false);
        // Last part 1 step, run as its Action: removes the pointers, re-enables every control, tab
        // and selection the script disabled, and adds a spawn when only one spawn location is
        // left.
        action24.Action = () -> {
            ClearExpiringLabels();
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.clear();
            stageScreen.addActor(pointingImage); //Add back
            pointingImage.remove(); //Remove point image
            arrowImage.remove(); //Remove arrow image

            Placement.ValidCustomCondition = null;
            CanSelectObjects = true;
            Placement.IgnoreInput = false;
            Placement.IgnoreOutOfBounds = false;
            MyGdxGame.Screen.Input.setIgnoreInput(false);

            for(TableBuildInfo.TableBuildObjectsList.BuildObjectButton allbuttons : tableBuildInfo.TableObjectList.getAllBuildButtons())
            {
                allbuttons.Button.setDisabled(false);
                allbuttons.Button.setHightlighted(false);
                allbuttons.IgnoreInput = false;
                allbuttons.update();
            }

            tabTowerInfo.getTabButton(1).setDisabled(false);
            tabTowerInfo.getTabButton(2).setDisabled(false);
            TableConfirm.setVisible(true);
            TableConfirm.btnCancel.setVisible(true);
            TableConfirm.btnConfirm.setVisible(true);
            TableConfirm.btnInformation.setVisible(true);
            HideInformationConfirmation();

            MyGdxGame.Screen.Assets.Waves.NoSpawning = false;
            TableTopController.btnStart.setDisabled(false);
            TableTopController.btnPause.setDisabled(false);
            TableTopController.btnSpeed.setDisabled(false);
            TableTopController.btnRush.setDisabled(false);

            TableTopController.btnStart.setHightlighted(false);
            TableTopController.btnSpeed.setHightlighted(false);
            TableTopController.btnRush.setHightlighted(false);

            MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().get(0).AllowSelection = true;
            MyGdxGame.Screen.Assets.getObjects().CommandCenter.AllowSelection = true;
            for(DroneObject drone : MyGdxGame.Screen.Assets.getObjects().droneObjects)
            {
                drone.AllowSelection = true;
            }

            tabTowerInfo.TableTowerMain.buttonExit.setVisible(true);
            tabTowerInfo.TableTowerMain.btnTowerSell.setDisabled(false);

            // With a single spawn location, another spawn is added and paths and waves rebuilt, as
            // in the second-spawn step.
            if(MyGdxGame.Screen.Assets.Pathing.SpawnLocations.size() == 1) {
                //Add Right Spawn With Units
                GameObjectInfo spawnInfo3 = new GameObjectInfo(
                        "Map",
                        "",
                        "Editor_Spawn",
                        "Editor_Spawn",
                        TileType.Spawn,
                        0,
                        8 * 64,
                        0,
                        64,
                        64);

                SpawnObject Spawn3 = new SpawnObject(spawnInfo3);
                MyGdxGame.Screen.Assets.getObjects().AddNewObject(Spawn3, true);

                MyGdxGame.Screen.Assets.Pathing.initializeSpawnPaths();
                MyGdxGame.Screen.Assets.Waves.Waves.clear();
                MyGdxGame.Screen.Assets.Waves.Initialize(true);
            }
            //Set Complete
            MyGdxGame.Player.TutorialPart1 = true;
            MyGdxGame.Player.Write();
        };
        TutorialActions.add(action24);

        // Part 2 continues on the same map positions, so its steps follow part 1's last step.
        initTutorialPart2();
    }

    private void initTutorialPart2()
    {
        // Steps appended after part 1 in the same queue; this arrow goes on stageMap instead of
        // the screen stage, next to the marked cell.
        ScreenPosition defaultPosition = ScreenPosition.HalfWayTopCenter;

        xAnimatedImage arrowImage = new xAnimatedImage(new GameObjectTexture(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("arrow2"), true));
        arrowImage.setOrigin(arrowImage.getWidth() / 2, arrowImage.getHeight() / 2);
        arrowImage.setScale(.75f);
        arrowImage.setVisible(true);

        ConditionalAction action25 = new ConditionalAction(false);
        // Marks the cell at (544, 352) with a click effect and marker and restricts placement to
        // it.
        action25.PreAction = () -> {
            ClearExpiringLabels();
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.clear();
            MyGdxGame.Screen.Assets.getRendering().renderedParticleEffects.clear();
            AddExpiringLabel("Build a tower, blocking the current path, forcing monsters to change paths.",
                    Float.MAX_VALUE,  Color.WHITE, 36, FontTypes.expressway, defaultPosition );

            ParticleEffect clickEffect = new ParticleEffect(MyGdxGame.Screen.Assets.getParticleEffect("Click"));
            clickEffect.setPosition(8.5f * 64 + 32, 5.5f * 64 + 32);
            MyGdxGame.Screen.Assets.getRendering().renderedParticleEffects.add(clickEffect);

            GameObjectTexture selected = new GameObjectTexture(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("selected"), true);
            selected.setPosition(8.5f * 64, 5.5f * 64);
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.add(selected);

            arrowImage.setPosition(8.5f *64 - 64, 5.5f * 64 + 32);
            arrowImage.setRotation(270f);
            arrowImage.setVisible(true);
            stageMap.addActor(arrowImage);

            Placement.setResetCustomCondition(false);
            Placement.ValidCustomCondition = (cells) -> { return cells.x == 8.5f * 64 && cells.y == 5.5f * 64; };
        };
        // Ends when a tower stands at (8, 5), or early once a wave has started or money is under
        // 50.
        action25.Condition = () -> {
            //Wait For Tower To Be Built
            Wave currentWave = MyGdxGame.Screen.Assets.Waves.CurrentWave;
            if(currentWave != null) return true;

            if(MyGdxGame.Screen.Assets.Waves.Money < 50) return true;

            TowerObject tower = MyGdxGame.Screen.Assets.getObjects().Towers.GetTowerAtLocation(8, 5);

            return tower != null;
        };
        action25.PostAction = () -> {
            Placement.setResetCustomCondition(true);
            Placement.ValidCustomCondition = null;
            arrowImage.remove();
            ClearExpiringLabels();
            MyGdxGame.Screen.Assets.getRendering().renderedParticleEffects.clear();
            getPopup().show("New towers must be built by the drones first before it can block paths");
        };
        TutorialActions.add(action25);

        ConditionalAction action26 = new ConditionalAction(false);
        action26.PreAction = () -> {
            //Wait for drone to build
            ClearExpiringLabels();
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.clear();
            MyGdxGame.Screen.Assets.getRendering().renderedParticleEffects.clear();
            AddExpiringLabel("Start the game to construct the new tower!",
                    Float.MAX_VALUE, Color.WHITE, 36, FontTypes.expressway, defaultPosition );

        };
        // Ends once the game runs (speed above 0), a wave is running, or the tower at (8, 5) is
        // gone or finished.
        action26.Condition = () -> {
            float speed = MyGdxGame.Screen.getSpeed();
            if(speed > 0) return true;

            Wave currentWave = MyGdxGame.Screen.Assets.Waves.CurrentWave;
            if(currentWave != null) return true;

            TowerObject tower = MyGdxGame.Screen.Assets.getObjects().Towers.GetTowerAtLocation(8, 5);

            return tower == null || tower.Properties.getFinishedBuilding();

        };
        action26.PostAction = () -> {
            ClearExpiringLabels();
            getPopup().show("Once the drones finish building the paths will update!");
        };
        TutorialActions.add(action26);

        ConditionalAction action27 = new ConditionalAction(false);
        // Stores TutorialPart2 as the queue's final step.
        action27.Action = () -> {
            MyGdxGame.Player.TutorialPart2 = true;
            MyGdxGame.Player.Write();
        };
        TutorialActions.add(action27);
    }

    private void initTutorialHeroPart1()
    {
        // Hero part 1 points at the hero portrait, then at the move button, and finishes when a
        // rally point is set.
        xAnimatedImage arrowImage = new xAnimatedImage(new GameObjectTexture(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("arrow2"), true));
        arrowImage.setOrigin(arrowImage.getWidth() / 2, arrowImage.getHeight() / 2);
        arrowImage.pack();
        arrowImage.setVisible(true);

        ConditionalAction action0 = new ConditionalAction(true);
        action0.PreAction = () -> {
            ClearExpiringLabels();
            // The arrow starts at the bar's x and the portrait's y and moves 0.9 portrait widths
            // toward the middle of the screen; rotations are 45-degree steps (135 bottom-left, 225
            // bottom-right, 45 top-left, 315 top-right), and top corners move it below the bar.
            float arrowX = heroBar.getX();
            float arrowY = heroBar.Portrait.getY();
            if(heroBar.ScreenLocation == HeroBar.HeroBarPosition.BottomLeft)
            {
                AddExpiringLabel("Click the hero button to select your hero",
                                    Float.MAX_VALUE,  Color.YELLOW, 54,
                                    FontTypes.expressway, ScreenPosition.HalfWayBottomCenter );
                arrowX += heroBar.Portrait.getWidth() * .9f;
                arrowImage.setRotation(45f * 3);
            }
            else if(heroBar.ScreenLocation == HeroBar.HeroBarPosition.BottomRight)
            {
                AddExpiringLabel("Click the hero button to select your hero",
                        Float.MAX_VALUE, Color.YELLOW, 54,
                        FontTypes.expressway, ScreenPosition.HalfWayBottomCenter );
                arrowX -= heroBar.Portrait.getWidth() * .9f;
                arrowImage.setRotation(45f * 5);
            }
            else if(heroBar.ScreenLocation == HeroBar.HeroBarPosition.TopLeft)
            {
                AddExpiringLabel("Click the hero button to select your hero",
                                    Float.MAX_VALUE,  Color.YELLOW, 54,
                                    FontTypes.expressway, ScreenPosition.HalfWayTopCenter );

                arrowX += heroBar.Portrait.getWidth() * .9f;
                arrowY = heroBar.getY() - heroBar.Portrait.getHeight() * .9f;
                arrowImage.setRotation(45f);
            }
            else if(heroBar.ScreenLocation == HeroBar.HeroBarPosition.TopRight)
            {
                AddExpiringLabel("Click the hero button to select your hero",
                                    Float.MAX_VALUE, Color.YELLOW, 54,
                                    FontTypes.expressway, ScreenPosition.HalfWayTopCenter );
                arrowX -= heroBar.Portrait.getWidth() * .9f;
                arrowY = heroBar.getY() - heroBar.Portrait.getHeight() * .9f;
                arrowImage.setRotation(45f * 7);
            }
            arrowImage.setPosition(arrowX ,arrowY);
            arrowImage.setVisible(true);

            stageScreen.addActor(arrowImage);
            MyGdxGame.Screen.Assets.getRendering().shouldRenderPathArrows = false;

        };
        // Ends when the portrait is checked.
        action0.Condition = () -> heroBar.Portrait.isChecked();
        action0.PostAction = () -> {
            ClearExpiringLabels();
            arrowImage.setVisible(false);
            MyGdxGame.Screen.Assets.getRendering().shouldRenderPathArrows= true;
        };
        TutorialActions.add(action0);

        ConditionalAction action1 = new ConditionalAction(true);
        // Move-button prompt; the dialog text differs between desktop and touch platforms.
        action1.PreAction = () -> {
            ClearExpiringLabels();
            float arrowX = heroBar.getX();
            float arrowY = heroBar.btnMove.getY();
            if(heroBar.ScreenLocation == HeroBar.HeroBarPosition.BottomLeft)
            {
                AddExpiringLabel("Try moving the hero to a new location!", Float.MAX_VALUE, Color.YELLOW,
                        54, FontTypes.expressway,
                        ScreenPosition.HalfWayBottomCenter );
                // Left corners place the arrow at x equal to the move button width, right corners
                // just left of the side panel; bottom corners at portrait height, top corners
                // below the top bar by portrait, button and a quarter arrow height.
                arrowX = heroBar.btnMove.getWidth();
                arrowY = heroBar.Portrait.getHeight();
                arrowImage.setRotation(90f);
            }
            else if(heroBar.ScreenLocation == HeroBar.HeroBarPosition.BottomRight)
            {
                AddExpiringLabel("Try moving the hero to a new location!",
                        Float.MAX_VALUE, Color.YELLOW, 54,
                        FontTypes.expressway, ScreenPosition.HalfWayBottomCenter );
                arrowX = getSideTable().getX() - heroBar.btnMove.getWidth() - arrowImage.getWidth();
                arrowY = heroBar.Portrait.getHeight();
                arrowImage.setRotation(270f);
            }
            else if(heroBar.ScreenLocation == HeroBar.HeroBarPosition.TopLeft)
            {
                AddExpiringLabel("Try moving the hero to a new location!",
                        Float.MAX_VALUE,  Color.YELLOW, 54,
                        FontTypes.expressway, ScreenPosition.HalfWayTopCenter );
                arrowX = heroBar.btnMove.getWidth();
                arrowY = getTopTable().getY() - heroBar.Portrait.getHeight() - heroBar.btnMove.getHeight() - arrowImage.getHeight() / 4;
                arrowImage.setRotation(90f);
            }
            else if(heroBar.ScreenLocation == HeroBar.HeroBarPosition.TopRight)
            {
                AddExpiringLabel("Try moving the hero to a new location!",
                        Float.MAX_VALUE, Color.YELLOW, 54,
                        FontTypes.expressway, ScreenPosition.HalfWayTopCenter );
                arrowX = getSideTable().getX() - heroBar.btnMove.getWidth() - arrowImage.getWidth();
                arrowY = getTopTable().getY() - heroBar.Portrait.getHeight() - heroBar.btnMove.getHeight() - arrowImage.getHeight() / 4;
                arrowImage.setRotation(270f);
            }
            arrowImage.setPosition(arrowX ,arrowY);
            arrowImage.setVisible(true);
            stageScreen.addActor(arrowImage);
            MyGdxGame.Screen.Assets.getRendering().shouldRenderPathArrows = false;
            if(Gdx.app.getType() == Application.ApplicationType.Desktop)
                getDialog().show("Hero Rally Point",
                        "You can set the hero's location by selecting the rally point button (M) or by right-clicking while the hero is selected.");
            else
                getDialog().show("Hero Rally Point",
                        "You can set the hero's location by selecting the rally point button or by pressing and dragging the hero.");
        };
        // Reselects the hero if the portrait was unchecked, hides the arrow while a hero placement
        // is in progress, and ends once the hero has a rally location.
        action1.Condition = () -> {
            Hero hero = MyGdxGame.Screen.Assets.getObjects().CurrentHero;

            if(!heroBar.Portrait.isChecked())
            {
                heroBar.show();
                MyGdxGame.Screen.UiManager.setObject(hero);
            }
            arrowImage.setVisible(hero.getRallyLocation() == null
                    && (Placement.gridplacement == null || Placement.PlacementType != PlacementTypes.HeroPlacement));
            return hero.getRallyLocation() != null;
        };
        // Stores TutorialHero1 so DrawUI does not start part 1 again.
        action1.PostAction = () -> {
            ClearExpiringLabels();
            arrowImage.setVisible(false);
            stageScreen.getActors().removeValue(arrowImage, false);
            MyGdxGame.Screen.Assets.getRendering().shouldRenderPathArrows= true;
            getDialog().show("Hero Rally Point", "The light yellow circle around the rally point is the targeting range for the hero. Move the rally point to target monsters within the circle.");
            MyGdxGame.Player.TutorialHero1 = true;
            MyGdxGame.Player.Write();
        };
        TutorialActions.add(action1);
    }

    private void initTutorialHeroPart2(HeroSkill skill)
    {
        // A skill counts as instant when it needs no tower pick (no tower interaction, or all
        // towers), no placement, and has an effect; instant skills get no extra wait step below.
        boolean instantSkill = (skill.Tower == TowerInteraction.None || skill.AllTowers) &&
                skill.Placement == PlacementTypes.None &&
                !skill.Effect.isEmpty();

        // Unsubscribing makes this part start once even if more skill changes arrive.
        MyGdxGame.Events.Hero.remove(this);


        MyGdxGame.Screen.getSpeed();
        // Pauses the game and disables rush, start and speed until the last step turns them back
        // on.
        TableTopController.UiActionChange(EventTypes.UiAction_Pause);
        MyGdxGame.Screen.Paused = true;

        TableTopController.btnRush.setDisabled(true);
        TableTopController.btnStart.setDisabled(true);
        TableTopController.btnSpeed.setDisabled(true);

        // This skill's button on the hero bar, used to place the arrows.
        HeroButton heroButton = heroBar.getHeroButton(skill);

        xAnimatedImage arrowImage = new xAnimatedImage(new GameObjectTexture(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("arrow2"), true));
        arrowImage.setOrigin(arrowImage.getWidth() / 2, arrowImage.getHeight() / 2);
        arrowImage.pack();
        arrowImage.setVisible(true);

        //Select the hero
        ConditionalAction action6 = new ConditionalAction(true);
        // Select-hero step with the same arrow layout as hero part 1; its condition keeps the game
        // paused.
        action6.PreAction = () -> {
            ClearExpiringLabels();
            float arrowX = heroBar.getX();
            float arrowY = heroBar.Portrait.getY();

            if(heroBar.ScreenLocation == HeroBar.HeroBarPosition.BottomLeft)
            {
                AddExpiringLabel("Click the hero button to select your hero",
                        Float.MAX_VALUE, Color.YELLOW, 54,
                        FontTypes.expressway, ScreenPosition.HalfWayBottomCenter );
                arrowX += heroBar.Portrait.getWidth() * .9f;
                arrowImage.setRotation(45f * 3);
            }
            else if(heroBar.ScreenLocation == HeroBar.HeroBarPosition.BottomRight)
            {
                AddExpiringLabel("Click the hero button to select your hero",
                        Float.MAX_VALUE, Color.YELLOW, 54,
                        FontTypes.expressway, ScreenPosition.HalfWayBottomCenter );
                arrowX -= heroBar.Portrait.getWidth() * .9f;
                arrowImage.setRotation(45f * 5);
            }
            else if(heroBar.ScreenLocation == HeroBar.HeroBarPosition.TopLeft)
            {
                AddExpiringLabel("Click the hero button to select your hero",
                        Float.MAX_VALUE, Color.YELLOW, 54,
                        FontTypes.expressway, ScreenPosition.HalfWayTopCenter );
                arrowX += heroBar.Portrait.getWidth() * .9f;
                arrowY = heroBar.getY() - heroBar.Portrait.getHeight() * .9f;
                arrowImage.setRotation(45f);
            }
            else if(heroBar.ScreenLocation == HeroBar.HeroBarPosition.TopRight)
            {
                AddExpiringLabel("Click the hero button to select your hero",
                        Float.MAX_VALUE, Color.YELLOW, 54,
                        FontTypes.expressway, ScreenPosition.HalfWayTopCenter );
                arrowX -= heroBar.Portrait.getWidth() * .9f;
                arrowY = heroBar.getY() - heroBar.Portrait.getHeight() * .9f;
                arrowImage.setRotation(45f * 7);
            }
            arrowImage.setPosition(arrowX ,arrowY);
            arrowImage.setVisible(true);

            stageScreen.addActor(arrowImage);
            MyGdxGame.Screen.Assets.getRendering().shouldRenderPathArrows = false;
        };
        action6.Condition = () -> {
            if(!MyGdxGame.Screen.Paused)
            {
                MyGdxGame.Screen.Paused = true;
            }
            return heroBar.Portrait.isChecked();
        };
        action6.PostAction = () -> {
            ClearExpiringLabels();
            arrowImage.setVisible(false);
            MyGdxGame.Screen.Assets.getRendering().shouldRenderPathArrows= true;
        };
        TutorialActions.add(action6);

        //Press Hero Skill Button
        ConditionalAction action7 = new ConditionalAction(true);
        action7.PreAction = () -> {
            ClearExpiringLabels();

            // The arrow starts above the skill's button and shifts left a quarter button width;
            // bottom corners put it 0.9 button heights above the bar at 180 degrees, top corners
            // 0.9 below at 0.
            float arrowX = heroBar.getX() + heroButton.getX();
            float arrowY = heroBar.Portrait.getY();
            if(heroBar.ScreenLocation == HeroBar.HeroBarPosition.BottomLeft)
            {
                AddExpiringLabel("Click the skill button to use the skill", Float.MAX_VALUE, Color.YELLOW,
                        54, FontTypes.expressway,
                        ScreenPosition.HalfWayBottomCenter );
                arrowX -= heroButton.getWidth() * .25f;
                arrowY = heroBar.getY() + heroButton.getHeight() * .9f;
                arrowImage.setRotation(180f);
            }
            else if(heroBar.ScreenLocation == HeroBar.HeroBarPosition.BottomRight)
            {
                AddExpiringLabel("Click the skill button to use the skill", Float.MAX_VALUE, Color.YELLOW,
                        54, FontTypes.expressway,
                        ScreenPosition.HalfWayBottomCenter );
                arrowX -= heroButton.getWidth() * .25f;
                arrowY = heroBar.getY() + heroButton.getHeight() * .9f;
                arrowImage.setRotation(180f);
            }
            else if(heroBar.ScreenLocation == HeroBar.HeroBarPosition.TopLeft)
            {
                AddExpiringLabel("Click the skill button to use the skill", Float.MAX_VALUE, Color.YELLOW,
                        54,
                        FontTypes.expressway, ScreenPosition.HalfWayTopCenter );

                arrowX -= heroButton.getWidth() * .25f;
                arrowY = heroBar.getY() - heroButton.getHeight() * .9f;
                arrowImage.setRotation(0f);
            }
            else if(heroBar.ScreenLocation == HeroBar.HeroBarPosition.TopRight)
            {
                AddExpiringLabel("Click the skill button to use the skill", Float.MAX_VALUE, Color.YELLOW,
                        54,
                        FontTypes.expressway, ScreenPosition.HalfWayTopCenter );
                arrowX -= heroButton.getWidth() * .25f;
                arrowY = heroBar.getY() - heroButton.getHeight() * .9f;
                arrowImage.setRotation(0f);
            }
            arrowImage.setPosition(arrowX ,arrowY);
            arrowImage.setVisible(true);

            stageScreen.addActor(arrowImage);
            MyGdxGame.Screen.Assets.getRendering().shouldRenderPathArrows = false;
        };
        // Selection and pause are forced again each frame. Instant skills end this step once
        // active.
        action7.Condition = () -> {
            Hero hero = MyGdxGame.Screen.Assets.getObjects().CurrentHero;
            if(!heroBar.Portrait.isChecked())
            {
                heroBar.show();
                MyGdxGame.Screen.UiManager.setObject(hero);
            }
            if(!MyGdxGame.Screen.Paused)
            {
                MyGdxGame.Screen.Paused = true;
            }
            if(instantSkill) return skill.isCurrentlyActive();

            //Skill waits for a tower to be selected
            if(!skill.AllTowers && skill.Tower != TowerInteraction.None)
            {
                // A single-tower skill ends this step when the tower-pick table is up.
                return TableConfirm.isVisible() && TableConfirm.Type == ConfirmationType.SelectTower;
            }
            //Skill waits for an area to be placed
            if(skill.Placement == PlacementTypes.Area)
            {
                // An area skill ends it when area placement has started; other skills when their
                // button is highlighted.
                return Placement.PlacementType == PlacementTypes.Area;
            }
            return heroButton.getIsHighlighted();
        };
        action7.PostAction = () -> {
            ClearExpiringLabels();
            arrowImage.setVisible(false);
            stageScreen.getActors().removeValue(arrowImage, false);
            MyGdxGame.Screen.Assets.getRendering().shouldRenderPathArrows = true;
        };
        TutorialActions.add(action7);

        if(!instantSkill)
        {
            //Wait until the skill is active
            ConditionalAction actionSkillUsed = new ConditionalAction(true);
            // Waits for the skill to become active, re-running the button action whenever its area
            // placement or tower pick has been closed while the skill is still inactive.
            actionSkillUsed.PreAction = () -> {
                ClearExpiringLabels();
                MyGdxGame.Screen.Assets.getRendering().shouldRenderPathArrows = false;
            };
            actionSkillUsed.Condition = () -> {
                Hero hero = MyGdxGame.Screen.Assets.getObjects().CurrentHero;
                if(!heroBar.Portrait.isChecked())
                {
                    heroBar.show();
                    MyGdxGame.Screen.UiManager.setObject(hero);
                }
                if(!MyGdxGame.Screen.Paused)
                {
                    MyGdxGame.Screen.Paused = true;
                }
                if(skill.Placement == PlacementTypes.Area && Placement.PlacementType != PlacementTypes.Area
                        && !skill.isCurrentlyActive())
                {
                    skill.getButtonAction().run();
                    return false;
                }
                if(skill.Tower != TowerInteraction.None && !TableConfirm.isVisible() && !skill.isCurrentlyActive())
                {
                    skill.getButtonAction().run();
                    return false;
                }
                return skill.isCurrentlyActive();
            };
            TutorialActions.add(actionSkillUsed);
        }

        ConditionalAction action8 = new ConditionalAction(true);
        // Cancel step, with the same arrow placement as the skill step, asking the player to press
        // the button again.
        action8.PreAction = () -> {
            ClearExpiringLabels();

            MyGdxGame.Screen.Assets.getRendering().shouldRenderPathArrows = false;

            float arrowX = heroBar.getX() + heroButton.getX();
            float arrowY = heroBar.Portrait.getY();

            if(heroBar.ScreenLocation == HeroBar.HeroBarPosition.BottomLeft)
            {
                AddExpiringLabel("Click the skill button to cancel the action!", Float.MAX_VALUE,
                        Color.YELLOW, 54,
                        FontTypes.expressway, ScreenPosition.HalfWayBottomCenter );
                arrowX -= heroButton.getWidth() * .25f;
                arrowY = heroBar.getY() + heroButton.getHeight() * .9f;
                arrowImage.setRotation(180f);
            }
            else if(heroBar.ScreenLocation == HeroBar.HeroBarPosition.BottomRight)
            {
                AddExpiringLabel("Click the skill button to cancel the action!", Float.MAX_VALUE,
                        Color.YELLOW, 54,
                        FontTypes.expressway, ScreenPosition.HalfWayBottomCenter );
                arrowX -= heroButton.getWidth() * .25f;
                arrowY = heroBar.getY() + heroButton.getHeight() * .9f;
                arrowImage.setRotation(180f);
            }
            else if(heroBar.ScreenLocation == HeroBar.HeroBarPosition.TopLeft)
            {
                AddExpiringLabel("Click the skill button to cancel the action!", Float.MAX_VALUE,
                        Color.YELLOW, 54,
                        FontTypes.expressway, ScreenPosition.HalfWayTopCenter );
                arrowX -= heroButton.getWidth() * .25f;
                arrowY = heroBar.getY() - heroButton.getHeight() * .9f;
                arrowImage.setRotation(0f);
            }
            else if(heroBar.ScreenLocation == HeroBar.HeroBarPosition.TopRight)
            {
                AddExpiringLabel("Click the skill button to cancel the action!", Float.MAX_VALUE,
                        Color.YELLOW, 54,
                        FontTypes.expressway, ScreenPosition.HalfWayTopCenter );
                arrowX -= heroButton.getWidth() * .25f;
                arrowY = heroBar.getY() - heroButton.getHeight() * .9f;
                arrowImage.setRotation(0f);
            }
            arrowImage.setPosition(arrowX ,arrowY);
            arrowImage.setVisible(true);
            stageScreen.addActor(arrowImage);

            getDialog().show("Hero Skill", "You can cancel the skill by clicking it again or pressing the HALT action button.");
        };
        // Ends when the skill is no longer active.
        action8.Condition = () -> {
            Hero hero = MyGdxGame.Screen.Assets.getObjects().CurrentHero;
            if(!heroBar.Portrait.isChecked())
            {
                heroBar.show();
                MyGdxGame.Screen.UiManager.setObject(hero);
            }
            if(!MyGdxGame.Screen.Paused)
            {
                MyGdxGame.Screen.Paused = true;
            }
            return !skill.isCurrentlyActive();};
        // Restores the top bar buttons, stores TutorialHero2 and asks the screen to unpause on the
        // next render.
        action8.PostAction = () -> {
            ClearExpiringLabels();
            arrowImage.setVisible(false);
            stageScreen.getActors().removeValue(arrowImage, false);

            TableTopController.btnRush.setDisabled(false);
            TableTopController.btnStart.setDisabled(false);
            TableTopController.btnSpeed.setDisabled(false);
            MyGdxGame.Screen.Assets.getRendering().shouldRenderPathArrows = true;

            MyGdxGame.Player.TutorialHero2 = true;
            MyGdxGame.Player.Write();
            getDialog().show("Hero Skills", "Good Job! Remember to use the skills when needed, they may just save your life!");
            MyGdxGame.Screen.UnpauseNextRender = true;
        };

        TutorialActions.add(action8);
    }
}
