/*
 * Shows a full-screen scene2d window where the player picks a hero, sees its level and experience,
 * and chooses one skill per tier. The constructor lays out three columns: the shared HeroPanel on
 * the left, HeroInfoTable in the middle, and HeroSelectionTable on the right. Clicking a hero icon
 * goes through setSelectedHeroType to HeroPanel.setSelected, which refreshes the labels, the XP
 * bar and the skill views, then saves the current hero. The first act call queues tutorial steps
 * as Runnables, and act runs them one at a time whenever the NotificationBox is hidden. draw dims
 * the window and redraws the actors in focusedActors above the dimming.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.HeroProperties;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.HeroSkill;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Player.Heroes.HeroStats;
import com.ixrino.deadtd.Core.Player.Heroes.HeroType;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.ImgButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Window subclass that owns the selection state. Its inner classes reach back through the outer
 * fields SelectedHeroPanel, heroInfoTable, heroSelectionTable and notificationBox, so the
 * constructor must create all of these before any of their callbacks run.
 */
public class UiHeroes extends xWindow
{
    HeroPanel engineerPanel;
    Actor focusedActor;
    ArrayList<HeroPanel> heroPanels;
    HorizontalGroup panelGroup;

    HeroPanel scientistPanel;
    HeroPanel soldierPanel;
    /**
     * Holds the type passed to the most recent setSelectedHeroType call; starts at None.
     */
    HeroType lastSelectedHeroType = HeroType.None;
    /**
     * Actors that draw paints a second time above the dim overlay. The notification steps fill it,
     * and act clears it before each step runs.
     */
    ArrayList<Actor> focusedActors = new ArrayList<Actor>();
    TextureRegionDrawable focusedTextureRegion = null;
    /**
     * Starts false and is set true at the end of the first act call, so the tutorial queue and the
     * handling of newly unlocked skills run once for each instance of this window.
     */
    boolean checkedNotifications = false;
    /**
     * FIFO queue of tutorial steps. act removes index 0 only while the notification box is hidden,
     * so each step waits for the previous box to time out or be dismissed by a touch.
     */
    ArrayList<Runnable> notifications = new ArrayList<Runnable>();
    Table tableTop;

    xImageButton btnReturn;
    /**
     * The one left-hand panel reused for every hero. Its HERO_TYPE tells the skill panels which
     * hero's stats to read and edit.
     */
    HeroPanel SelectedHeroPanel;
    HeroInfoTable heroInfoTable;
    HeroSelectionTable heroSelectionTable;

    NotificationBox notificationBox;
    public UiHeroes()
    {

        setMovable(false);
        setFadeBackground(true);


        setFillParent(true);

        setBackground(new TextureRegionDrawable(MyGdxGame.Screen.Assets.UI.getAtlasRegion("background2")));

        fadeBackgroundValue = 1;

        tableTop = new Table();
        btnReturn = new xImageButton(
                MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_exit"),
                MyGdxGame.LayoutProperties.DialogExitButtonSize,
                MyGdxGame.LayoutProperties.DialogExitButtonSize,
                "button2");
        // The exit button closes the window through hide with no reason data.
        btnReturn.Action = () ->
        {
            hide(null);
        };
        tableTop.add(btnReturn).expandX().right().top();

        Table table = new Table();
        // Built for Scientist only so it has initial content. show resets its HERO_TYPE and
        // selects the stored hero before the window is displayed.
        SelectedHeroPanel = new HeroPanel(HeroType.Scientist);

        heroInfoTable = new HeroInfoTable();
        heroSelectionTable = new HeroSelectionTable();
        table.add(SelectedHeroPanel).expandY().fillY().fillX().left();
        table.add(heroInfoTable).expandY().fillY().fillX();
        // An empty expanding cell between the info table and the hero list pushes the list against
        // the right edge.
        table.add().expandX().fillX();
        table.add(heroSelectionTable).expandY().fillY().fillX().right();

        add(tableTop).fillX().top().row();
        add(table).expand().fill();



        notificationBox = new NotificationBox();
        // Placed as a direct child of the window rather than in a table cell. Every
        // NotificationBox.show call repositions it, so this starting position only matters until
        // the first step runs.
        notificationBox.setPosition(512, 512);
        addActor(notificationBox);

        // Any touch inside the window hides a visible notification box, which lets act move on to
        // the next queued step on the following frame. The base listener's result is returned, so
        // normal click tracking is kept.
        addListener(
                new ClickListener()
                {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                    {
                        if(notificationBox.isVisible())
                        {
                            notificationBox.setVisible(false);
                        }
                        return super.touchDown(event, x, y, pointer, button);
                    }
                });

    }

    /**
     * Checks only the icon button whose herotype equals the argument and unchecks all the others,
     * then lets the shared panel refresh. Both the icon buttons and show call this.
     */
    void setSelectedHeroType(HeroType heroType)
    {
        HeroType last = this.lastSelectedHeroType;
        this.lastSelectedHeroType = heroType;
        for (HeroSelectionTable.HeroIconButton button : heroSelectionTable.buttons)
        {
            if (heroType != button.herotype)
            {
                button.button.setChecked(false);
            } else
            {
                button.button.setChecked(true);
            }
        }
        SelectedHeroPanel.setSelected(heroType);
    }

    @Override
    public void layout()
    {
        super.layout();
    }

    /**
     * Selects the current hero, clears actions, stores the previous keyboard
     * and scroll focus, and adds this window to the stage with focus set to it.
     */
    @Override
    public xWindow show(Stage thisStage)
    {
        // Hides the game-services login prompt while the window is open. hide brings it back only
        // when the player is not signed in.
        if (MyGdxGame.PLAYSERVICES != null)
            MyGdxGame.PLAYSERVICES.setLoginVisibility(false);

        // Resetting to None defeats the early-return guard in HeroPanel.setSelected. Without it,
        // opening the window with the stored hero equal to the panel's current type would skip the
        // refresh and leave stale stats on screen.
        SelectedHeroPanel.HERO_TYPE = HeroType.None;
        // A missing or None stored hero falls back to Soldier, so setSelectedHeroType always
        // receives a real hero type.
        if(MyGdxGame.Stats.CurrentSelectedHero == null || MyGdxGame.Stats.CurrentSelectedHero == HeroType.None)
            MyGdxGame.Stats.CurrentSelectedHero = HeroType.Soldier;
        setSelectedHeroType(MyGdxGame.Stats.CurrentSelectedHero);

        this.thisStage = thisStage;
        clearActions();
        removeCaptureListener(ignoreTouchDown);

        previousKeyboardFocus = null;
        Actor actor = thisStage.getKeyboardFocus();
        // Focus is remembered only when it belongs to an actor outside this window, so the saved
        // actor is never one of the window's own descendants.
        if (actor != null && !actor.isDescendantOf(this)) previousKeyboardFocus = actor;

        previousScrollFocus = null;
        actor = thisStage.getScrollFocus();
        if (actor != null && !actor.isDescendantOf(this)) previousScrollFocus = actor;

        // Adding the window last puts it after the existing stage actors, so it is drawn on top of
        // them.
        thisStage.addActor(this);
        thisStage.setKeyboardFocus(this);
        thisStage.setScrollFocus(this);
        _isVisibile = true;
        return this;
    }

    @Override
    public void hide(Object reasonData)
    {
        super.hide(reasonData);
        // Hides the "New!" markers on the four tier buttons, matching the four entries
        // HeroInfoTable puts in heroSkillButtons, so they do not reappear the next time the window
        // opens.
        for(int i = 0; i < 4; i ++)
            heroInfoTable.heroSkillButtons.get(i).labelNotification.setVisible(false);
        if (MyGdxGame.PLAYSERVICES != null && !MyGdxGame.PLAYSERVICES.IsSignedIn()) MyGdxGame.PLAYSERVICES.setLoginVisibility(true);
    }
    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        super.draw(batch, parentAlpha);


        // While a tutorial step is active, the whole window is dimmed at 0.9 and each focused
        // actor is redrawn above the dimming at full alpha.
        if(!focusedActors.isEmpty())
        {
            drawFadeBackground(batch, .9f);
            Vector2 vec = new Vector2(0,0);
            for(Actor actor : focusedActors)
            {
                vec.set(0, 0);
                // The redraw happens outside the parent's own draw, so the actor is briefly moved
                // to its stage position and then moved back so layout is untouched. For example,
                // an actor at (20, 30) inside a table at (100, 200) is drawn at (120, 230).
                actor.localToStageCoordinates(vec);
                float previouseX = actor.getX();
                float previouseY = actor.getY();
                actor.setPosition(vec.x, vec.y);

                actor.draw(batch, 1);
                actor.setPosition(previouseX, previouseY);
            }
        }
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);
        // focusedActors is cleared before each step, so every step starts with no highlighted
        // actors. Steps that call show make the box visible, which blocks the next step. Steps
        // that only save stats let the following step run on the next frame.
        if(!notifications.isEmpty() && !notificationBox.isVisible())
        {
            focusedActors.clear();
            Runnable run = notifications.remove(0);
            run.run();

        }
        if(!checkedNotifications)
        {
            // The Soldier introduction is queued only until Soldier is marked previewed.
            // CurrentSelectedHero is forced to Soldier, so the unlocked-skill handling below works
            // on Soldier's stats.
            if(!MyGdxGame.Stats.getHeroStats(HeroType.Soldier).getPreviewed())
            {
                MyGdxGame.Stats.CurrentSelectedHero = HeroType.Soldier;
                notifications.add(() ->
                {
                    focusedActors.add(notificationBox);
                    String text = "You have unlocked access to heroes!";
                    notificationBox.labelText.setText(text);
                    // Centers the text horizontally: x is half the screen width minus half the
                    // text width. For example, a 1920-pixel screen and 600-pixel text give x =
                    // 660. Passing true also dims the whole screen behind the box, and 5 is the
                    // number of seconds before it hides itself.
                    notificationBox.show(text, Gdx.graphics.getWidth() / 2 - notificationBox.labelText.getGlyphLayout().width / 2, Gdx.graphics.getHeight() / 2, 5, true);

                });
                notifications.add(() ->
                {
                    focusedActors.add(SelectedHeroPanel);
                    focusedActors.add(notificationBox);
                    String text = "The current active hero is shown here";
                    notificationBox.labelText.setText(text);
                    // Lines the box up with the left edge of the first skill panel, three quarters
                    // of the way up the screen.
                    notificationBox.show(text,
                            notificationBox.getSkillPanel1Coords().x,
                            Gdx.graphics.getHeight() * .75f,

                            5, false);
                });

                notifications.add(() ->
                {
                    focusedActors.add(heroInfoTable);
                    focusedActors.add(notificationBox);
                    String text = "You can view and change skills here";
                    notificationBox.labelText.setText(text);
                    // Sets the box's bottom edge at the top of the first skill panel, using that
                    // panel's stage origin plus its height.
                    notificationBox.show(text,
                    notificationBox.getSkillPanel1Coords().x,
                    notificationBox.getSkillPanel1Coords().y + heroInfoTable.skillPanel1.getHeight(),

                    5, false);
                });

                notifications.add(() ->
                {
                    focusedActors.add(heroInfoTable.defaultSkill);
                    focusedActors.add(heroInfoTable.skillPanel1);
                    focusedActors.add(heroInfoTable.skillPanel2);
                    focusedActors.add(notificationBox);
                    String text = "Clicking a skill button will show more details below";
                    // The four-argument overload means no screen dimming and bottom-left
                    // alignment.
                    notificationBox.show(text,
                            notificationBox.getSkillPanel1Coords().x,
                            notificationBox.getSkillPanel1Coords().y + heroInfoTable.skillPanel1.getHeight(),

                            5);
                });
                notifications.add(() ->
                {
                    focusedActors.add(heroInfoTable.defaultSkill);
                    focusedActors.add(heroInfoTable.tier1Skill);
                    focusedActors.add(heroInfoTable.tier2Skill);
                    focusedActors.add(heroInfoTable.tier3Skill);
                    focusedActors.add(heroInfoTable.skillPanel1);
                    focusedActors.add(heroInfoTable.skillPanel2);
                    focusedActors.add(notificationBox);
                    String text = "You can unlock skills by using the hero and gaining experience";

                    notificationBox.show(text,
                            notificationBox.getSkillPanel1Coords().x,
                            notificationBox.getSkillPanel1Coords().y +heroInfoTable.skillPanel1.getHeight(),
                            5);
                });
                // The closing step clears the highlights, marks Soldier as previewed and saves the
                // stats, so this sequence is not queued again the next time the window is opened.
                notifications.add(() ->
                {
                    focusedActors.clear();
                    MyGdxGame.Stats.getHeroStats(HeroType.Soldier).Previewed = true;
                    MyGdxGame.Stats.Write();
                });
            }
            if(!MyGdxGame.Stats.getHeroStats(HeroType.Engineer).getPreviewed())
            {
                // The Engineer notice is queued only when that hero is unlocked and not yet
                // previewed. The "New!" caption is set right away during setup, not when the step
                // runs.
                if(MyGdxGame.Stats.getHeroStats(HeroType.Engineer).isUnlocked())
                {
                    notifications.add(() ->
                    {
                        // Index 1 is the second icon HeroSelectionTable adds, which follows
                        // HeroType declaration order among the three heroes it keeps.
                        focusedActors.add(heroSelectionTable.buttons.get(1));
                        focusedActors.add(notificationBox);

                        String text = "You have unlocked a new hero!";
                        notificationBox.show(text,
                                notificationBox.getEngineerIconCoords().x - notificationBox.labelText.getGlyphLayout().width + heroSelectionTable.buttons.get(1).getWidth(),
                                notificationBox.getEngineerIconCoords().y + heroSelectionTable.buttons.get(1).getHeight(),
                                5, false);
                    });
                    notifications.add(() ->
                    {
                        focusedActors.clear();
                        MyGdxGame.Stats.getHeroStats(HeroType.Engineer).Previewed = true;
                        MyGdxGame.Stats.Write();
                    });
                    heroSelectionTable.buttons.get(1).lblname.setText("New!");
                }
            }

            // UnlockedSkills holds pending skill IDs for the current hero. Each one shows "New!"
            // on its tier button and, if that tier has no selected skill yet, is appended to
            // SelectedSkills. The list is then cleared and saved, so each unlock is announced
            // once.
            if(MyGdxGame.Stats.getHeroStats(MyGdxGame.Stats.CurrentSelectedHero).UnlockedSkills != null )
            {
                if(!MyGdxGame.Stats.getHeroStats(MyGdxGame.Stats.CurrentSelectedHero).UnlockedSkills.isEmpty())
                {
                    for(String skillID : MyGdxGame.Stats.getHeroStats(MyGdxGame.Stats.CurrentSelectedHero).UnlockedSkills)
                    {
                        HeroSkill skill = MyGdxGame.Screen.Assets.Properties.HeroSkills.get(skillID);

                        //Show the notification label on the unlocked tier
                        switch(skill.Tier)
                        {
                            case 0:
                                heroInfoTable.defaultSkill.labelNotification.setVisible(true);
                                break;
                            case 1:
                                heroInfoTable.tier1Skill.labelNotification.setVisible(true);
                                break;
                            case 2:
                                heroInfoTable.tier2Skill.labelNotification.setVisible(true);
                               break;
                            case 3:
                                heroInfoTable.tier3Skill.labelNotification.setVisible(true);

                                break;
                        }

                        //Make default selected
                        if(MyGdxGame.Stats.getHeroStats(MyGdxGame.Stats.CurrentSelectedHero).getSelectedSkill(skill.Tier).isEmpty())
                            MyGdxGame.Stats.getHeroStats(MyGdxGame.Stats.CurrentSelectedHero).SelectedSkills.add(skillID);

                    }
                    MyGdxGame.Stats.getHeroStats(MyGdxGame.Stats.CurrentSelectedHero).UnlockedSkills.clear();
                    MyGdxGame.Stats.Write();
                    // Refreshes the middle column at tier 0 so any skills just appended to
                    // SelectedSkills appear on the buttons.
                    heroInfoTable.updateHeroInfo(MyGdxGame.Stats.getHeroStats(MyGdxGame.Stats.CurrentSelectedHero), 0);
                }
            }
            checkedNotifications = true;
        }
    }

    /**
     * Right-hand column with a title and one icon button per hero, its background sized to 15% of
     * the screen width and 89.5% of its height.
     */
    class HeroSelectionTable extends Table
    {
        ArrayList<HeroIconButton> buttons;
        public HeroSelectionTable()
        {
            float panelWidth = Gdx.graphics.getWidth() * .15f;

            NinePatchDrawable drawable = MyGdxGame.Screen.Assets.getNinePatchDrawable("background_side_tab");

            drawable.setMinHeight(Gdx.graphics.getHeight() * .895f);
            drawable.setMinWidth(panelWidth);
            super.setBackground(drawable);

            add(new ExtendedLabel("Heroes", Color.WHITE, 54, FontTypes.zrnic)).expandX().center().row();
            Table table = new Table();
            buttons = new ArrayList<>();
            // Only Soldier, Engineer and Scientist get buttons, in enum order. buttons keeps that
            // same order, and other code reads it by index.
            for (HeroType type : HeroType.values())
            {
                if (type == HeroType.Soldier || type == HeroType.Engineer || type == HeroType.Scientist)
                {
                    HeroIconButton button = new HeroIconButton(type);
                    buttons.add(button);

                    table.add(button).center().pad(10).row();
                }
            }
            add(table).expand().fill().center();
        }

        /**
         * Stacks a name label over a hero's icon button. The label shows "Locked", is empty, or is
         * later set to "New!".
         */
        class HeroIconButton extends Stack {
            protected final HeroType herotype;
            ImgButton button;
            ExtendedLabel lblname;
            protected final boolean locked;

            public HeroIconButton(HeroType herotype) {
                this.herotype = herotype;
                // Any type other than the three handled below keeps the soldier icon.
                AssetTextureRegion icon = MyGdxGame.Screen.Assets.UI.getAtlasRegion("soldier");

                if (herotype == HeroType.Soldier) {
                    icon = MyGdxGame.Screen.Assets.UI.getAtlasRegion("soldier");
                } else if (herotype == HeroType.Engineer) {
                    icon = MyGdxGame.Screen.Assets.UI.getAtlasRegion("engineer");
                } else if (herotype == HeroType.Scientist) {
                    icon = MyGdxGame.Screen.Assets.UI.getAtlasRegion("scientist");
                }
                Boolean _locked = MyGdxGame.Stats.getHeroStats(herotype).isUnlocked();

                // isUnlocked returns a Boolean, and null is treated as locked.
                locked = _locked == null ? true : !_locked;

                button = new ImgButton(icon, 196, 196, "background_hero_icon");
                button.setBorder(null);
                button.setProgrammaticChangeEvents(false);
                button.Action = () ->
                {
                    setSelectedHeroType(herotype);
                };
                button.Checkable = true;

                add(button);
                lblname = new ExtendedLabel("", Color.GREEN, 30);
                lblname.setTouchable(Touchable.disabled);
                // Building a button for an unlocked hero also grants that hero's achievement if it
                // has not been recorded yet, so achievements are awarded whenever this window is
                // constructed.
                if (locked) {
                    lblname = new ExtendedLabel("Locked", Color.RED, 30);
                } else {
                    switch (herotype) {
                        case Engineer:
                            if (!MyGdxGame.Achievements.get(MyGdxGame.Achievement.ACH_HERO_ENGINEER.name())) {
                                MyGdxGame.setAchievement(MyGdxGame.Achievement.ACH_HERO_ENGINEER.name());
                            }
                            break;
                        case Scientist:
                            if (!MyGdxGame.Achievements.get(MyGdxGame.Achievement.ACH_HERO_SCIENTIST.name())) {
                                MyGdxGame.setAchievement(MyGdxGame.Achievement.ACH_HERO_SCIENTIST.name());
                            }
                            break;
                        case Soldier:
                            if (!MyGdxGame.Achievements.get(MyGdxGame.Achievement.ACH_HERO_SOLDIER.name())) {
                                MyGdxGame.setAchievement(MyGdxGame.Achievement.ACH_HERO_SOLDIER.name());
                            }
                            break;
                    }
                }
                lblname.setAlignment(Align.bottom);
                add(lblname);

                // Locked heroes get a disabled button with a half-grey, 75%-alpha icon tint.
                if (locked) {
                    button.setDisabled(true);
                    button.setIconColor(new Color(.5f, .5f, .5f, .75f));

                }
            }
        }
    }

    /**
     * Left-hand column showing the selected hero's icon, name, level and experience bar.
     */
    class HeroPanel extends Table
    {
        /**
         * The hero currently displayed. setSelected compares against it to skip redundant
         * refreshes, and the skill panels and setSkillPanels read it.
         */
        HeroType HERO_TYPE = HeroType.None;
        Image imgIcon;

        ExtendedLabel lblName;
        ExtendedLabel lblLevel;

        ExperienceBar ExpBar;

        public HeroPanel(HeroType type)
        {
            HERO_TYPE = type;
            float panelWidth = Gdx.graphics.getWidth() * .15f;

            NinePatchDrawable background = MyGdxGame.Screen.Assets.getNinePatchDrawable("background_side_tab");
            background.setMinWidth(panelWidth);
            super.setBackground(background);

            AssetTextureRegion textureRegion = MyGdxGame.Screen.Assets.UI.getAtlasRegion("soldier");
            if(HERO_TYPE == HeroType.Soldier)
                textureRegion = MyGdxGame.Screen.Assets.UI.getAtlasRegion("soldier");
            else if(HERO_TYPE == HeroType.Engineer)
                textureRegion = MyGdxGame.Screen.Assets.UI.getAtlasRegion("engineer");
            else if(HERO_TYPE == HeroType.Scientist)
                textureRegion = MyGdxGame.Screen.Assets.UI.getAtlasRegion("scientist");

            imgIcon = new Image(textureRegion);

            HeroStats stats = MyGdxGame.Stats.getHeroStats(type);

            HeroProperties props = stats.getHeroProperties();
            lblName = new ExtendedLabel(props.Name, Color.WHITE, 36);

            Table topTable = new Table();
            topTable.setTouchable(Touchable.enabled);
            topTable.add(imgIcon).center().row();
            topTable.add(lblName).center();
            add(topTable).top().center().row();


            Table bottomtable = new Table();
            bottomtable.setTouchable(Touchable.enabled);
            String levelText = String.format("Level %s", stats.getCurrentLevel());
            lblLevel = new ExtendedLabel(levelText, Color.WHITE, 36);
            lblLevel.setAlignment(Align.center);
            bottomtable.add(lblLevel).expandX().fillX().center().row();

            // The bar starts at 0% and is filled only by the ExpBar.update call in setSelected.
            ExpBar = new ExperienceBar();
            bottomtable.add(ExpBar).width(panelWidth * .9f).center();
            add(bottomtable).expand().fill().center().row();
        }

        /**
         * When the type changes, updates the name, level, icon and XP bar, redraws the middle
         * column at tier 0, hides every "New!" marker and saves the choice. HERO_TYPE is set first
         * because updateHeroInfo and the skill panels read it.
         */
        void setSelected(HeroType heroType)
        {
            if(HERO_TYPE == heroType)
                return;

            HERO_TYPE = heroType;
            HeroStats stats = MyGdxGame.Stats.getHeroStats(HERO_TYPE);
            HeroProperties properties = stats.getHeroProperties();
            this.lblName.setText(properties.Name);
            lblLevel.setText(String.format("Level %s", stats.getCurrentLevel()));
            setImageIcon(HERO_TYPE);
            ExpBar.update(HERO_TYPE);
            heroInfoTable.updateHeroInfo(stats, 0);
            for(HeroInfoTable.HeroSkillButton button : heroInfoTable.heroSkillButtons)
                button.labelNotification.setVisible(false);

            MyGdxGame.Stats.setCurrentSelectedHero(HERO_TYPE);
            MyGdxGame.Stats.Write();
        }
        /**
         * Uses the same type-to-icon mapping as the constructor, with the soldier image as the
         * fallback.
         */
        void setImageIcon(HeroType heroType)
        {
            AssetTextureRegion textureRegion = MyGdxGame.Screen.Assets.UI.getAtlasRegion("soldier");

            if (heroType == HeroType.Soldier)
                textureRegion = MyGdxGame.Screen.Assets.UI.getAtlasRegion("soldier");
            else if (heroType == HeroType.Engineer)
                textureRegion = MyGdxGame.Screen.Assets.UI.getAtlasRegion("engineer");
            else if (heroType == HeroType.Scientist)
                textureRegion = MyGdxGame.Screen.Assets.UI.getAtlasRegion("scientist");

            imgIcon.setDrawable(new TextureRegionDrawable(textureRegion));

        }

        /**
         * Background bar with a green fill whose width is a fraction of the bar, plus a percentage
         * label drawn over it.
         */
        class ExperienceBar extends Table
        {

            ExtendedLabel labelXpPercent;
            Drawable drawableXP;

            float percentage = 0f;
            public ExperienceBar()
            {
                setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("xp_background"));
                labelXpPercent = new ExtendedLabel("0%", Color.BLACK, MyGdxGame.LayoutProperties.DialogTitleTextSize, FontTypes.zrnic);

                labelXpPercent.setAlignment(Align.center);

                add(labelXpPercent).expandX().fillX().center();
                drawableXP = MyGdxGame.Screen.Assets.getNinePatchDrawable("green");
            }

            protected void update(HeroType heroType)
            {
                HeroStats stats = MyGdxGame.Stats.getHeroStats(heroType);
                float totalXP = stats.TotalExperience;

                int level = stats.getLevelFromXP((int)totalXP);
                int nextLevelXP = stats.getNextLevelXP(level);


                // At level 10 the bar is shown full. Otherwise the fraction is total experience
                // over the next level's threshold; for example, 450 of 600 gives 0.75, shown as
                // "75%".
                if(level == 10)
                    setXP(1);
                else
                    setXP(totalXP / nextLevelXP);
            }

            protected void setXP(float xp)
            {
                percentage = xp;
                // The int cast truncates, so 0.756 is shown as "75%".
                String text = String.format("%s", (int)(100 * percentage));
                text += "%";
                labelXpPercent.setText(text);
            }

            @Override
            protected void drawBackground(Batch batch, float parentAlpha, float x, float y)
            {
                super.drawBackground(batch, parentAlpha, x, y);

                // Drawn after the base background and before the children, so the fill sits under
                // the label. A percentage of 0.5 on a 200-pixel bar gives a 100-pixel fill.
                float width = getWidth() * percentage;
                drawableXP.draw(batch, getX(), getY(), width, getHeight());
            }
        }


    }

    /**
     * Middle column: the hero description, a row of four tier buttons, and two panels that show
     * the skills of the clicked tier.
     */
    class HeroInfoTable extends Table
    {

        ExtendedLabel lblSkillPanelHeader;
        ExtendedLabel labelHeroDescription;

        ArrayList<HeroSkillButton> heroSkillButtons;

        HeroSkillButton defaultSkill;
        HeroSkillButton tier1Skill;
        HeroSkillButton tier2Skill;
        HeroSkillButton tier3Skill;


        Table tableSkillButtons;
        Table tableSkillPanels;

        HeroSkillPanel skillPanel1;
        HeroSkillPanel skillPanel2;

        public HeroInfoTable() {

            NinePatchDrawable background = MyGdxGame.Screen.Assets.getNinePatchDrawable("background_hero");

            // Sized to 89.5% of the screen height and 48% of its width. The description wraps at
            // 90% of that width.
            background.setMinHeight(Gdx.graphics.getHeight() * .895f);
            background.setMinWidth(Gdx.graphics.getWidth() * .48f);
            super.setBackground(background);

            labelHeroDescription = new ExtendedLabel("Soldier has the utility to damage and control the battlefield. The soldier can utilize tools to hinder monsters in an area with stuns and movement reduction. The soldier can also utilize single target high damaging skills making difficult monsters much easier.",
                    Color.WHITE, 30);
            labelHeroDescription.setWrap(true);
            add(labelHeroDescription).width(background.getMinWidth() * .9f).expand().fill().center().top().row();

            heroSkillButtons = new ArrayList<>();
            // The list index equals the tier, 0 to 3. hide loops over these four entries.
            heroSkillButtons.add(defaultSkill = new HeroSkillButton(0));
            heroSkillButtons.add(tier1Skill = new HeroSkillButton(1));
            heroSkillButtons.add( tier2Skill = new HeroSkillButton(2));
            heroSkillButtons.add( tier3Skill = new HeroSkillButton(3));


            tableSkillButtons = new Table();


            tableSkillButtons.add(defaultSkill).padLeft(5);
            tableSkillButtons.add(tier1Skill).padLeft(5);
            tableSkillButtons.add(tier2Skill).padLeft(5);
            tableSkillButtons.add(tier3Skill).padLeft(5);


            Table skillSelectionTable = new Table();

            ExtendedLabel lblSkillsHeader = new ExtendedLabel("Skills", Color.BLACK, 54, FontTypes.zrnic);
            lblSkillsHeader.setAlignment(Align.center | Align.bottom);
            skillSelectionTable.add(lblSkillsHeader).expand().fill().center().bottom().row();
            skillSelectionTable.add(tableSkillButtons).expandX().fillX().center().top().row();

            add(skillSelectionTable).expand().fill().center().row();


            tableSkillPanels = new Table();

            skillPanel1 = new HeroSkillPanel();
            skillPanel2 = new HeroSkillPanel();
            tableSkillPanels.add(skillPanel1).row();
            tableSkillPanels.add(skillPanel2);
            add(tableSkillPanels).expand().fill().bottom().center();
        }

        /**
         * Checks only the clicked tier's button, with programmatic change events turned off during
         * setChecked. It then collects the selected hero's skills for that tier, sorts them by
         * RequiredLevel from low to high, and shows the lowest in the first panel and the next in
         * the second.
         */
        void setSkillPanels(int tier)
        {
            //Check only the button of the clicked tier
            for(HeroSkillButton button : heroSkillButtons)
            {
                button.button.setProgrammaticChangeEvents(false);

                button.button.setChecked(button.TIER == tier);

                button.button.setProgrammaticChangeEvents(true);
            }

            // Reads SelectedHeroPanel.HERO_TYPE, so that field must already hold the new hero when
            // this runs.
            HeroProperties properties = ExternalData.HeroProperties_2.get(SelectedHeroPanel.HERO_TYPE);
            ArrayList<HeroSkill> skills = new ArrayList<>();
            //Get all skills for that tier.
            for(String type : properties.SkillTypes)
            {
                HeroSkill skill = ExternalData.HeroSkills.get(type);
                if(skill.Tier == tier)
                    skills.add(skill);
            }
            Collections.sort(skills, new Comparator<HeroSkill>() {
                @Override
                public int compare(HeroSkill lhs, HeroSkill rhs)
                {
                    return lhs.RequiredLevel.compareTo(rhs.RequiredLevel);
                }
            });
            // A tier with no skills leaves both panels showing their previous content. A tier that
            // has skills must have at least two, because get(1) is read without a size check.
            if(skills.isEmpty())
                return;
            // For example, required levels 5 and 2 put the level-2 skill in the first panel.
            HeroSkill skill1 = skills.get(0);
            HeroSkill skill2 = skills.get(1);
            skillPanel1.updateSkillPanel(skill1);
            skillPanel2.updateSkillPanel(skill2);
        }
        /**
         * Clears all four tier icons first, so a tier with no selected skill shows no icon. Then
         * sets each icon from SelectedSkills by tier and refreshes the panels for clickedTier.
         */
        void updateHeroInfo(HeroStats stats, int clickedTier)
        {
            labelHeroDescription.setText(stats.getHeroProperties().Description);



            defaultSkill.setSkill(null);
            tier1Skill.setSkill(null);
            tier2Skill.setSkill(null);
            tier3Skill.setSkill(null);
            for(String skillId : stats.SelectedSkills)
            {
                HeroSkill skill = ExternalData.HeroSkills.get(skillId);
                switch (skill.Tier)
                {
                    case 0:
                        defaultSkill.setSkill(skill);
                        break;
                    case 1:
                        tier1Skill.setSkill(skill);
                        break;
                    case 2:
                        tier2Skill.setSkill(skill);
                        break;
                    case 3:
                        tier3Skill.setSkill(skill);
                        break;
                }
            }

            setSkillPanels(clickedTier);
        }

        /**
         * One tier button: a hidden "New!" label, a checkable icon button that opens its tier in
         * the panels, and a caption.
         */
        class HeroSkillButton extends Table
        {
            final int TIER;
            ExtendedLabel labelNotification;
            ImgButton button;
            ExtendedLabel labelSkill;

            public HeroSkillButton(int tier)
            {
                TIER = tier;


                labelNotification = new ExtendedLabel("New!", Color.GOLD, 18);
                labelNotification.setAlignment(Align.center);
                labelNotification.setVisible(false);

                int ICON_SIZE = (int)128f;

                button = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_shotgun"), ICON_SIZE, ICON_SIZE);

                button.Checkable = true;
                button.Action = () ->
                {
                    setSkillPanels(TIER);
                };
                // Tier 0 is captioned "Default" and the others "Tier n", for example "Tier 2".
                String label = tier == 0 ? "Default" : String.format("Tier %s", tier);
                labelSkill = new ExtendedLabel(label, Color.BLACK, 18);

                labelSkill.setAlignment(Align.center);
                labelSkill.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("button3_up"));
                super.add(labelNotification).row();
                super.add(button).row();
                // The caption is given the icon button's preferred width so the two line up.
                super.add(labelSkill).width(button.getPrefWidth());
            }

            /**
             * A null skill removes the icon entirely instead of keeping the previous one.
             */
            void setSkill(HeroSkill skill)
            {
                if(skill == null)
                    button.setIcon(null);
                else
                     button.setIcon(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion(skill.Icon));
            }

        }
        /**
         * A card for one skill, with separate backgrounds for the normal, selected and locked
         * states and a button placed over the corner.
         */
        class HeroSkillPanel extends Table
        {
            NinePatchDrawable background;
            NinePatchDrawable background_selected;
            NinePatchDrawable background_locked;

            Image imgIcon;
            ExtendedLabel lblSkillName;
            ExtendedLabel lblSkillInfo;
            ImageTextButton btnSelected;
            boolean selected = false;
            HeroSkill Skill;

            public HeroSkillPanel()
            {
                // Sized to 14.3% of the screen height and 44.5% of its width.
                float panelHeight = Gdx.graphics.getHeight() * .143f;
                float panelWidth = Gdx.graphics.getWidth() * .445f;


                background = MyGdxGame.Screen.Assets.getNinePatchDrawable("background_skillpanel");
                background.setMinHeight(panelHeight);
                background.setMinWidth(panelWidth);
                background_selected = MyGdxGame.Screen.Assets.getNinePatchDrawable("background_skillpanel_selected");
                background_selected.setMinHeight(panelHeight);
                background_selected.setMinWidth(panelWidth);
                background_locked = MyGdxGame.Screen.Assets.getNinePatchDrawable("background_skillpanel_locked");
                background_locked.setMinHeight(panelHeight);
                background_locked.setMinWidth(panelWidth);
                super.setBackground(background);


                imgIcon = new Image(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_shotgun"));
                add(imgIcon).width(128).height(128).left();


                lblSkillName = new ExtendedLabel("Sniper", Color.BLACK, 36);
                lblSkillName.setAlignment(Align.center);

                lblSkillInfo = new ExtendedLabel("A shotgun blast that deals a spread of damage to nearby monsters." ,Color.WHITE, 24);
                lblSkillInfo.setWrap(true);
                lblSkillInfo.setAlignment(Align.center);

                Table table = new Table();

                table.add(lblSkillName).expandX().fillX().top().center().row();
                // The description's width is the panel width minus the icon width, so the text
                // wraps beside the 128-pixel icon.
                table.add(lblSkillInfo).expand().fill().width(background.getMinWidth() - imgIcon.getMinWidth()).center();

                add(table).expand().fill();

                Drawable[] drawables = {
                        MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_up"),
                        MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down"),
                        MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_disabled"),
                        MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_hover"),
                        MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down"),
                        MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down")};

                // The down and checked states share button2_down. Hover and disabled images are
                // assigned separately below.
                ImageTextButton.ImageTextButtonStyle style = new ImageTextButton.ImageTextButtonStyle(
                        drawables[0], drawables[1], drawables[1], MyGdxGame.Screen.Assets.getFont(24, FontTypes.expressway));

                style.over = drawables[3];
                style.disabled = drawables[2];

                btnSelected = new ImageTextButton("Selected", style);
                btnSelected.setSize(150, 30);
                // Added with addActor rather than into a cell, so table layout does not move it
                // and these coordinates are local. x is the panel width minus 15, so most of the
                // 150-pixel button extends past the right edge. y puts the button's top at the
                // panel's top.
                btnSelected.setPosition(getX() +  background.getMinWidth() - 15, getY() +  background.getMinHeight() - btnSelected.getHeight());
                btnSelected.addCaptureListener(new ClickListener() {
                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                    {
                        super.touchUp(event, x, y, pointer, button);
                        // Acts only for the "Swap" state: locked panels have the button disabled,
                        // and the already-selected panel has selected set.
                        if (!btnSelected.isDisabled() && !selected)
                        {
                            MyGdxGame.Log(DebuggingTypes.None,"Swap Skill");
                            HeroStats stats = MyGdxGame.Stats.getHeroStats(SelectedHeroPanel.HERO_TYPE);
                            // The entry in SelectedSkills that belongs to the same tier is
                            // replaced; when the tier has none yet, the skill is appended. The
                            // write is followed by a refresh that stays on the same tier.
                            int index = -1;
                            for(int i = 0; i < stats.SelectedSkills.size(); i++)
                                if(ExternalData.HeroSkills.get(stats.SelectedSkills.get(i)).Tier == Skill.Tier)
                                    index = i;
                            if(index < 0)
                            {
                                stats.SelectedSkills.add(Skill.Type);
                            }else
                                stats.SelectedSkills.set(index, Skill.Type);
                            MyGdxGame.Stats.Write();
                            updateHeroInfo(MyGdxGame.Stats.getHeroStats(SelectedHeroPanel.HERO_TYPE), Skill.Tier);
                        }
                    }
                });
                addActor(btnSelected);

            }
            /**
             * Shows the skill and picks one of three states. The skill is selected when
             * SelectedSkills contains it; otherwise it is locked when its RequiredLevel is above
             * the hero's current level, and swappable when not. For example, a required level of 5
             * at level 3 is locked, and at level 5 it is swappable.
             */
            void updateSkillPanel(HeroSkill skill)
            {
                this.Skill = skill;
                imgIcon.setDrawable(new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion(skill.Icon) ));
                lblSkillName.setText(skill.Name);
                lblSkillInfo.setText(skill.Description);
                HeroStats heroStats = MyGdxGame.Stats.getHeroStats(SelectedHeroPanel.HERO_TYPE);
                //selected, check with stats if the skill is selected. if not do locked or swap...
                if(heroStats.SelectedSkills.contains(skill.Type))
                {
                    btnSelected.setVisible(false);
                    selected = true;
                    super.setBackground(background_selected);
                }
                else
                {
                    selected = false;

                    //Locked
                    if(skill.RequiredLevel > heroStats.getCurrentLevel())
                    {
                        btnSelected.setVisible(true);
                        btnSelected.setText("Locked");
                        btnSelected.setDisabled(true);
                        btnSelected.setColor(Color.RED);

                        super.setBackground(background_locked);
                    }
                    //Not locked but not selected
                    else
                    {
                        btnSelected.setVisible(true);
                        btnSelected.setText("Swap");
                        btnSelected.setDisabled(false);
                        btnSelected.setColor(Color.WHITE);
                        super.setBackground(background);
                    }
                }
            }

        }

    }

    /**
     * A container around a gold, wrapping label. It hides itself after a set time and can dim the
     * whole screen behind itself.
     */
    class NotificationBox extends Container
    {
        boolean fadebackground = false;
        ExtendedLabel labelText;
        float deltaTotalTime = 0;
        /**
         * The default duration of 20 seconds is replaced by every show call.
         */
        float deltaFadeTime = 20;
        public NotificationBox()
        {
            labelText = new ExtendedLabel("You have unlocked many things here", Color.GOLD, 36);
            labelText.setWrap(true);
            labelText.setTouchable(Touchable.disabled);
            setVisible(false);
            setActor(labelText);
        }
        /**
         * Recomputed on every call from the second hero icon's origin in stage coordinates, and
         * logged.
         */
        public Vector2 getEngineerIconCoords()
        {
            Vector2 vec = engineerIconCoords;
            engineerIconCoords = new Vector2(0, 0);
            heroSelectionTable.buttons.get(1).localToStageCoordinates(engineerIconCoords);
            MyGdxGame.Log(DebuggingTypes.None, engineerIconCoords.toString());
            return engineerIconCoords;
        }

        Vector2 engineerIconCoords;
        Vector2 skillPanel1Coords;
        /**
         * Computed on the first call and then reused, so it reflects the first panel's position at
         * that moment.
         */
        public Vector2 getSkillPanel1Coords()
        {
            if(skillPanel1Coords == null)
            {
                skillPanel1Coords = new Vector2(0, 0);
                heroInfoTable.skillPanel1.localToStageCoordinates(skillPanel1Coords);
            }
            return skillPanel1Coords;
        }

        /**
         * Defaults to no screen dimming.
         */
        public void show(String text, float x, float y, float fadeDur)
        {
            show(text, x, y, fadeDur, false);
        }
        /**
         * Defaults to bottom-left alignment, so x and y are the box's bottom-left corner.
         */
        public void show(String text, float x, float y, float fadeDur, boolean fadebackground)
        {
            show(text, x, y, fadeDur, fadebackground, Align.bottomLeft);
        }
        public void show(String text, float x, float y, float fadeDur, boolean fadebackground, int align)
        {
            setVisible(true);
            this.fadebackground = fadebackground;
            labelText.setText(text);
            // Packing before setPosition sizes the container to the new text, so the alignment is
            // applied to the correct size. The timer is then restarted.
            pack();
            setPosition(x, y, align);
            deltaFadeTime = fadeDur;
            deltaTotalTime = 0;
        }
        @Override
        public void act(float delta)
        {
            super.act(delta);
            deltaTotalTime += delta;
            // The box hides on the first frame after its duration has passed; for example, a
            // duration of 5 hides it after 5 seconds. Hiding it lets the window's act run the next
            // queued step.
            if(deltaTotalTime > deltaFadeTime)
            {
                setVisible(false);
            }

        }
        @Override
        public void draw(Batch batch, float parentAlpha)
        {
            // The dimming is drawn before the box's own content, so the text stays visible above
            // it.
            if(fadebackground)
                drawFadeBackground(batch, .85f);
            super.draw(batch, parentAlpha);



        }
    }
}
