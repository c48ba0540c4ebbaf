/*
 * Builds a full-screen report dialog shown after a run, with the current hero's name and portrait,
 * the level, an animated experience bar, a text of level-ups and unlocked skills, and a Continue
 * button. The nested ExperienceBar reads the hero stats once, when the dialog is constructed. It
 * works out the experience before and after the run, then steps the bar up in act, raising the
 * level label and unlocking skills at each level boundary. The bar fills the shared strInfo text
 * shown in lblInfo. Continuing clears the gained experience, saves stats and may open the heroes
 * screen.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.HeroProperties;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.HeroSkill;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Player.Heroes.HeroSkillStats;
import com.ixrino.deadtd.Core.Player.Heroes.HeroType;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedTextImageButton;
import com.ixrino.deadtd.Core.UserInterface.UiMain;
import com.ixrino.deadtd.MyGdxGame;

public class AfterReport extends xWindow {
	
	
	/**
	 * Shared with ExperienceBar: it is only assigned when the run raised the hero's level, and
	 * skill unlock lines are then appended to it.
	 */
	String strInfo;
	
	ExtendedLabel lblHeroType;
	Image imgHeroIcon;
	ExtendedLabel lblCurrentLevel;
	ExtendedLabel lblInfo;
	public AfterReport() {
		setMovable(false);
		setFadeBackground(true);
		fadeBackgroundValue = 1.0f; 
		// Sizes are fractions of the screen; the window is h2 taller than the table, so on a
		// 1080-pixel-high screen the table is about 840 and the window about 1051 pixels high.
		float w = Gdx.graphics.getWidth() * 0.52083f;
		float h2 = Gdx.graphics.getHeight() * 0.194552f;
		float h =  Gdx.graphics.getHeight() * 0.77821f;
		
		Table t = new Table();
		t.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("background_report", null, null, MyGdxGame.Screen.Assets.UI));
		t.setSize(w, h);
		
		add(t).minWidth(w).minHeight(h);
		
		super.setSize(w, h+h2);
		ExtendedTextImageButton b;
		
		lblHeroType = new ExtendedLabel("Hero", Color.WHITE, MyGdxGame.LayoutProperties.DialogInformationTextSize, FontTypes.zrnic);
		lblHeroType.setAlignment(Align.center);
		t.add(lblHeroType).align(Align.center).expandX().fillX().center().top().row();
		
		
		// Placeholder portrait; show swaps in the portrait for the current hero type.
		imgHeroIcon = new Image(new TextureRegionDrawable(MyGdxGame.Screen.Assets.UI.getAtlasRegion("soldier")));
		
		t.add(imgHeroIcon).center().top().row();
		
		// lblCurrentLevel must exist before the ExperienceBar below is created, because the bar's
		// constructor writes the starting level into it.
		lblCurrentLevel = new ExtendedLabel("Level 1", Color.WHITE, MyGdxGame.LayoutProperties.DialogTitleTextSize, FontTypes.zrnic);
		lblCurrentLevel.setAlignment(Align.center);
		t.add(lblCurrentLevel).expandX().fillX().center().top().row();
		
		
		// The bar takes its start and target from the hero stats here, at construction; show only
		// updates the name and portrait here.
		t.add(new ExperienceBar()).width(w * 0.6f).height(MyGdxGame.LayoutProperties.DialogTitleTextSize * 2).center().row();
		
		lblInfo = new ExtendedLabel("", Color.WHITE, MyGdxGame.LayoutProperties.DialogTitleTextSize, FontTypes.zrnic);
		lblInfo.setAlignment(Align.center);
		t.add(lblInfo).expand().fill().center().row();
		
		
		// Six nine-patch images, all sized to the dialog button dimensions, are handed to the
		// button in this order; the down image fills the last three slots.
		final Drawable[] d = new Drawable[]{
				MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_up", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight),
				MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight),
				MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_disabled", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight),
				MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_hover", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight),
				MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight),
				MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight)
				};
		
		b = new ExtendedTextImageButton("Continue", Color.WHITE, MyGdxGame.LayoutProperties.DialogButtonTextSize, FontTypes.expressway, d);
		// Continue goes through the overridden hide, so it also clears the gained experience and
		// may open the heroes screen.
		b.Action = () -> { hide(null); };
		t.add(b).align(Align.center).center();	
	}
	
	
	@Override
	public xWindow show(Stage stage) {
		
		HeroProperties props = MyGdxGame.Stats.getCurrentHeroStats().getHeroProperties();
		lblHeroType.setText(props.Name);
		
		HeroType type = props.Type;
		// Soldier is the default, so any hero type other than Engineer or Scientist gets the
		// soldier portrait.
		AssetTextureRegion region = MyGdxGame.Screen.Assets.UI.getAtlasRegion("soldier");
		if(type == HeroType.Soldier)
		{ 
			region = MyGdxGame.Screen.Assets.UI.getAtlasRegion("soldier"); 
		}else if(type == HeroType.Engineer)
		{
			region = MyGdxGame.Screen.Assets.UI.getAtlasRegion("engineer");
		}else if(type == HeroType.Scientist)
		{
			region = MyGdxGame.Screen.Assets.UI.getAtlasRegion("scientist");
		}

		imgHeroIcon.setDrawable(new TextureRegionDrawable((region)));
		
		return super.show(stage);
	}
	
	@Override
	public void hide(Object place) {
		super.hide(place);
		// Cleared only after the report closes, since the ExperienceBar needed the gained amount
		// to find where the run started.
		MyGdxGame.Stats.getCurrentHeroStats().GainedExperience = 0;
		MyGdxGame.Stats.Write();
		
		// Because && binds tighter than ||, the heroes screen opens when the current hero has any
		// unlocked skills, or when the Engineer hero is unlocked but not yet previewed.
		if(MyGdxGame.Stats.getCurrentHeroStats().UnlockedSkills != null && !MyGdxGame.Stats.getCurrentHeroStats().UnlockedSkills.isEmpty()
				||
				MyGdxGame.Stats.getHeroStats(HeroType.Engineer).isUnlocked() && !MyGdxGame.Stats.getHeroStats(HeroType.Engineer).getPreviewed())
		{
			((UiMain)MyGdxGame.Screen.UiManager).UIHeroes.show(MyGdxGame.Screen.UiManager.stageScreen);
		}
		
		
	}

	/**
	 * Bar whose green fill covers percentage of its width, with a label showing that fraction as a
	 * whole percent.
	 */
	class ExperienceBar extends Table
	{
		
		/**
		 * Fraction currently drawn; 0.5 is overwritten by the constructor.
		 */
		float percentage = 0.5f;
		int startingLevel = 0;
		int currentLevel = 0;
		float deltaTick = 0f;
		
		/**
		 * Seconds that must pass between animation steps, and the fraction added per step.
		 */
		final float TICK_RATE = 0.05f;
		final float XP_INCREASE = 0.05f;
		
		
		/**
		 * updateTick stays true while animating, totalResets counts level boundaries still to
		 * cross, and experience is the fraction where the bar stops.
		 */
		boolean updateTick = false;
		int totalResets = 0;
		float experience = 0;
		
		
		
		ExtendedLabel labelXpPercent;
		
		Drawable drawableXP;
		
		public ExperienceBar()
		{
			setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("xp_background"));
			labelXpPercent = new ExtendedLabel("100%", Color.BLACK, MyGdxGame.LayoutProperties.DialogTitleTextSize, FontTypes.zrnic);
			labelXpPercent.setAlignment(Align.center);
			
			add(labelXpPercent).expandX().fillX().center();
			
			drawableXP = MyGdxGame.Screen.Assets.getNinePatchDrawable("green");
		
			// experience before this run = total minus what was just gained
			float gainedXp = (float) MyGdxGame.Stats.getCurrentHeroStats().getGainedExperience();
			// For example, a total of 150 with 30 gained gives 120 before the run.
			float before = (MyGdxGame.Stats.getCurrentHeroStats().TotalExperience - gainedXp);
			startingLevel = MyGdxGame.Stats.getCurrentHeroStats().getLevelFromXP((int)before);
			// Starting fraction is the pre-run experience over the starting level's next-level
			// threshold, e.g. 120 / 200 = 0.6, shown as 60%.
			setXP(before / MyGdxGame.Stats.getCurrentHeroStats().getNextLevelXP(startingLevel));
			lblCurrentLevel.setText("Level " + startingLevel);
			currentLevel = MyGdxGame.Stats.getCurrentHeroStats().getLevelFromXP(MyGdxGame.Stats.getCurrentHeroStats().TotalExperience);
			
			if(currentLevel > startingLevel)
			{
				strInfo = "Leveled Up!\n";
			}			
			
			
			
			// Target fraction is the total experience over the final level's threshold, e.g. 150 /
			// 200 = 0.75.
			experience = ((gainedXp+before) / (float)(MyGdxGame.Stats.getCurrentHeroStats().getNextLevelXP(currentLevel)));
			totalResets = currentLevel-startingLevel;
			// Animation runs only if a level was gained or the target is more than one step above
			// the start: 0.6 to 0.75 animates, 0.6 to 0.63 leaves the bar at 0.6.
			if(totalResets>0 || (experience > percentage + XP_INCREASE)) updateTick = true;
			
		}
		
		
		void addInfo(String st)
		{
			strInfo = strInfo + st;
			lblInfo.setText( strInfo);
			
		}
		
		protected void setXP(float perc)
		{
			percentage = perc;
			labelXpPercent.setText(String.format("%s", (int)(percentage*100)) + "%");
		}
		
		@Override
		public void act(float delta) {
			if(updateTick)
			{
				// Frame time builds up and one step is taken once it passes TICK_RATE, then the
				// counter restarts.
				deltaTick += delta;
				if(deltaTick > TICK_RATE)
				{
					deltaTick = 0;
					// t stays 0 in the level-crossing branch, so the bar empties to 0 there before
					// climbing again.
					float t = 0;
					if(percentage + XP_INCREASE >= 1)
					{
						if(totalResets>0)
						{
							// Each crossed level is handled once, in order, so leveledUp sees
							// every level from the start plus one up to the final level.
							totalResets--; //count down
							startingLevel++;
							lblCurrentLevel.setText("Level " + startingLevel);
							leveledUp(startingLevel);
							lblInfo.setText( strInfo);
						}else
						{
							// On the final level near full: stop at the target if the step would
							// pass it, otherwise fill to 1.
							if((percentage + XP_INCREASE > experience))
							{
								updateTick = false;
								t = experience;
							}else{
								t = 1f;
							}
						}
					}else
					{
						// On the final level the bar steps until the next step would pass the
						// target, then snaps to it and stops: 0.6, 0.65, 0.7, 0.75, then 0.8 >
						// 0.75 so it stays at 0.75.
						if(totalResets == 0){
							if((percentage + XP_INCREASE <= experience))
							{
								t = percentage + XP_INCREASE;
							}else{
								updateTick = false;
								t = experience;
							}
						}else
						{
							// Levels remain, so the bar keeps climbing toward full whatever the
							// target is.
							t = percentage + XP_INCREASE;
						}

						
					}
					setXP( t);
				}
			}
			super.act(delta);
		}
		
		void leveledUp(int level)
		{

			// Only skills whose RequiredLevel equals exactly the level just reached are listed and
			// recorded as unlocked.
			for(HeroSkillStats stat : MyGdxGame.Stats.getCurrentHeroStats().Skills)
			{
				HeroSkill skill = stat.getHeroSkill();
				if(skill.RequiredLevel == level)
				{
					addInfo(String.format("Unlocked Skill %s\n", skill.Name));
					
					MyGdxGame.Stats.getCurrentHeroStats().addUnlockedSkill(skill.Type);
				}
			}
		}
		
		@Override
		protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
		    // Background first, then the green fill from the left edge; Table draws children after
		    // its background, so the percent label stays on top.
		    super.drawBackground(batch, parentAlpha, x, y);
		    
			float w = getWidth() * percentage;
			drawableXP.draw(batch, getX(), getY(), w, getHeight());
			
		}
	}
	
}
