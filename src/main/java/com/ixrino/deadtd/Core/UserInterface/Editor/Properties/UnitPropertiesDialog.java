/*
 * Builds the editor page for unit property records: a selector panel across the top and, below it,
 * columns for core stats, armor, aura buffs stacked over static effects, unit-type specifics, and
 * texture preview. Choosing a name in the selector calls setSelectedUnitProperties, which checks
 * the record being left against the UnitProperties built when it was selected, flags any change,
 * builds a new one for the incoming record and hands the live record to every panel. Each panel's
 * editor callbacks write directly into that live record, which is the object stored in the global
 * Units map. Renaming, adding, copying, removing and reverting keep the Units map keys and the
 * unit type names stored in summon effects and spawn groups in step with each other.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Properties;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.ixrino.deadtd.Core.Game.Map.Spawning.SpawnGroup;
import com.ixrino.deadtd.Core.Game.Map.Spawning.SpawnUnit;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectSubType;
import com.ixrino.deadtd.Core.Game.Objects.Units.CastingProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.SummonerProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitActions;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuffProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuffTypes;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitTypes;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.Dialogbox;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xWindow;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedCheckBox;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xAnimatedImage;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Editor.DialogSelectboxEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.ExtendedSelectBox;
import com.ixrino.deadtd.Core.UserInterface.Editor.ExtendedTextField;
import com.ixrino.deadtd.Core.UserInterface.Editor.NumberUpDown;
import com.ixrino.deadtd.Core.UserInterface.Editor.xList;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class UnitPropertiesDialog extends TablePropertiesLayout
{

  /**
   * The live record taken from MyGdxGame.Screen.Assets.Properties.Units; the callbacks of every
   * panel except UnitPropertiesTable read and mutate this field. show() sets it to null before the
   * first selection of a session.
   */
  private UnitProperties CurrentSelectedUnitProperties;
  /**
   * Built from the record at the moment it was selected; compared with
   * CurrentSelectedUnitProperties through equals to decide whether the record was edited, and
   * handed to the tab button as its stored properties.
   */
  private UnitProperties LastSelectedUnitProperties;

  private UnitPropertiesList unitPropertiestList;

  private UnitPropertiesTable unitPropertiesTable;
  private UnitArmorTable unitArmorTable;
  private UnitTypeTable unitTypeTable;
  private UnitImageTable unitImageTable;
  private UnitEffectsTable unitEffectsTable;
  private UnitBuffsTable unitBuffsTable;
  /**
   * Owning dialog, used only to reach propertiesLayout for tab button updates and jumps to other
   * property tabs.
   */
  private PropertiesDialog propertiesDialog;

  public UnitPropertiesDialog(PropertiesDialog propertiesDialog)
  {
    super();
    this.propertiesDialog = propertiesDialog;
    unitPropertiestList = new UnitPropertiesList();

    unitPropertiesTable = new UnitPropertiesTable();
    unitArmorTable = new UnitArmorTable();
    unitTypeTable = new UnitTypeTable();
    unitImageTable = new UnitImageTable();
    unitEffectsTable = new UnitEffectsTable();
    unitBuffsTable = new UnitBuffsTable();

    // The selector takes the whole first row and fills its width; every editor panel goes into the
    // nested table on the second row.
    super.add(unitPropertiestList).top().center().expandX().fillX().row();

    Table tblUnitProperties = new Table();

    tblUnitProperties.add(unitPropertiesTable).top().pad(MyGdxGame.LayoutProperties.EditorTableBorderSize+1);
    tblUnitProperties.add(unitArmorTable).top().pad(MyGdxGame.LayoutProperties.EditorTableBorderSize+1);
    // Buffs and effects share one column, so they are stacked in their own table with 15 pixels
    // under the buffs list.
    Table temp = new Table();
    temp.add(unitBuffsTable).padBottom(15).row();
    temp.add(unitEffectsTable).padRight(5);
    tblUnitProperties.add(temp).top().pad(MyGdxGame.LayoutProperties.EditorTableBorderSize+1);
    tblUnitProperties.add(unitTypeTable).top().pad(MyGdxGame.LayoutProperties.EditorTableBorderSize+1);
    tblUnitProperties.add(unitImageTable).top().pad(MyGdxGame.LayoutProperties.EditorTableBorderSize+1);

    // The panel row expands and fills the space left under the selector.
    super.add(tblUnitProperties).fill().expand().center().row();
  }

  /**
   * Clearing the current record first makes setSelectedUnitProperties take its fresh-start branch,
   * so a record left over from an earlier visit is not compared or flagged. The list is then
   * rebuilt with true passed through to its setItems, and whatever the selector holds afterwards
   * is loaded.
   */
  @Override public void show()
  {
    CurrentSelectedUnitProperties = null;
    unitPropertiestList.updateUnitPropertiesList(true);
    setSelectedUnitProperties(unitPropertiestList.propertySelectionTable.selectBox.selectBox.getSelected());
  }

  /**
   * Same reset as show(), but loads the given name instead of the selector's choice; the revert
   * action uses it to return to the reverted record.
   */
  @Override public void show(String initialSelection)
  {
    CurrentSelectedUnitProperties = null;
    unitPropertiestList.updateUnitPropertiesList(true);
    setSelectedUnitProperties(initialSelection);
  }

  /**
   * Looks the name up in the Units map, then settles the record being left before replacing it: if
   * one was shown and its live state no longer equals the UnitProperties built at selection time,
   * the global unitsModified flag is set and its Type is added as a modified entry. Example: open
   * "A", raise Speed from 10 to 20, pick "B": the built copy says 10, the live record says 20, so
   * "A" is recorded as modified and differences becomes true. The comparison must run before
   * CurrentSelectedUnitProperties is overwritten at the end, or the edits to "A" would never be
   * seen.
   */
  private void setSelectedUnitProperties(String selectedName)
  {
    UnitProperties props = MyGdxGame.Screen.Assets.Properties.Units.get(selectedName);

    boolean differences = false;
    // Null only on the first selection after show(); both branches build a new UnitProperties from
    // the incoming record, and only this one compares first.
    if (CurrentSelectedUnitProperties != null)
    {
      if (!LastSelectedUnitProperties.equals(CurrentSelectedUnitProperties))
      {
        differences = true;
        MyGdxGame.Screen.Assets.Properties.unitsModified = true;
        addModifiedEntry(CurrentSelectedUnitProperties.Type);
      }
      LastSelectedUnitProperties = new UnitProperties(props);
    }
    else
    {
      LastSelectedUnitProperties = new UnitProperties(props);
    }
    // Assigned only after the comparison above, since that comparison needs the outgoing record.
    CurrentSelectedUnitProperties = props;

    // Every panel is refreshed from the same object, so all their callbacks mutate the one record
    // stored in the Units map.
    unitPropertiesTable.setSelectedUnitProperties(CurrentSelectedUnitProperties);
    unitTypeTable.setSelectedUnitProperties(CurrentSelectedUnitProperties);
    unitImageTable.setSelectedUnitProperties(CurrentSelectedUnitProperties);
    unitArmorTable.setSelectedUnitProperties(CurrentSelectedUnitProperties);
    unitEffectsTable.setSelectedUnitProperties(CurrentSelectedUnitProperties);
    unitBuffsTable.setSelectedUnitProperties(CurrentSelectedUnitProperties);
    // Keeps the selector showing the same name when the selection came from show(String) rather
    // than from the selector itself.
    unitPropertiestList.propertySelectionTable.selectBox.setSelected(selectedName, true);
    // The tab button receives the UnitProperties built for the incoming record; the last argument
    // is true when the record just left had no edits.
    propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.Unit, selectedName, LastSelectedUnitProperties, differences == false);
  }

  /**
   * The last record shown on the page is never passed through setSelectedUnitProperties on the way
   * out, so its edits are checked here instead. The check runs only when unitsModified is false or
   * isModified() returns false, and only if a selection was ever made; a difference sets
   * unitsModified and records the current Type as modified.
   */
  @Override public void hide()
  {
    if (MyGdxGame.Screen.Assets.Properties.unitsModified == false || isModified() == false)
    {
      if (LastSelectedUnitProperties != null)
      {
        if (LastSelectedUnitProperties.equals(CurrentSelectedUnitProperties) == false)
        {
          MyGdxGame.Screen.Assets.Properties.unitsModified = true;
          addModifiedEntry(CurrentSelectedUnitProperties.Type);
        }
      }
    }
  }

  /**
   * Small window with a single text field prefilled with "Unit". result() fires a ChangeEvent from
   * the window only when the result object is Boolean true, then hides the window in every case.
   * The object is cast to boolean, so callers pass null or a Boolean.
   */
  class NewUnitPropertyDialog extends xWindow
  {
    protected ExtendedTextField unitPropertyName;

    public NewUnitPropertyDialog()
    {
      super("New Unit Property");
      contentTable.add(unitPropertyName = new ExtendedTextField());
      unitPropertyName.TEXTFIELD.setText("Unit");
    }

    @Override protected void result(Object object)
    {
      if (object != null && (boolean) object)
      {
        super.fire(new ChangeListener.ChangeEvent());
      }
      super.hide(null);
    }
  }

  /**
   * Edits the record's Buffs list of names. The list widget is treated as the source of truth:
   * every change copies its items back into the record. The picker offers only aura buffs not
   * already on the unit, and the goto action opens the chosen buff on the UnitBuff tab.
   */
  class UnitBuffsTable extends TableEditor
  {
    private xList list;
    public UnitBuffsTable()
    {
      list = new xList(null, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK,
          "Buffs", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK, 1,
          "Unit_Buffs", null, MyGdxGame.LayoutProperties.EditorSmallTextSize * 6);
      list.ChangeAction =  () ->
      {
        // Clearing and refilling keeps removals and reordering in the list in step with the
        // record, not just additions.
        CurrentSelectedUnitProperties.Buffs.clear();
        for (String string : list.list.getItems())
        {
          CurrentSelectedUnitProperties.Buffs.add(string);
        }
      };

      list.AcceptCondition = () ->
      {
        // The candidate name is read from the shared DialogSelectboxEditor singleton's selection,
        // not passed in.
        String buffTypeValue = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
        // Rejects an empty pick and the "None" entry, so a placeholder name never lands in Buffs.
        if (buffTypeValue.isEmpty() || buffTypeValue.equals("None"))
        {
          return false;
        }
        else if (list.list.getItems().contains(buffTypeValue, false))
        {
          // Already contained...
          return false;
        }
        return true;
      };

      list.setPropertiesAction =  () ->
      {
        list.setProperties(null);
        ArrayList<String> effectStrings = new ArrayList<>();
        // Builds the candidate names from every known buff, keeping only the Aura type and
        // skipping names the record already has. Example: buffs "Haste" (Aura) and "Shield"
        // (another type), with the record already holding "Haste", leave an empty list.
        for (UnitBuffProperties properties : MyGdxGame.Screen.Assets.Properties.UnitBuffs.values())
        {
          if (properties.BuffType == UnitBuffTypes.Aura)
          {
            String str = properties.Name;
            if (CurrentSelectedUnitProperties.Buffs.contains(str))
            {
              continue;
            }
            effectStrings.add(properties.Name);
          }
        }
        // Sorted with the project's string comparator so the picker order is stable regardless of
        // map iteration order.
        Collections.sort(effectStrings, ExternalData.stringComparator);
        list.setStrings(effectStrings);
      };
      // Jumps to the selected buff's own tab on the properties dialog.
      list.setGotoAction( () ->
      {
        propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.UnitBuff, list.list.getSelected());
      });
      super.add(list).expandX();
    }
    /**
     * Copies Buffs into a libGDX Array because the list widget takes one; an empty Buffs clears
     * the list so names from the previous unit don't linger.
     */
    protected void setSelectedUnitProperties(UnitProperties props)
    {
      if (props.Buffs.isEmpty() == false)
      {
        Array array = new Array();
        for (String string : props.Buffs)
        {
          array.add(string);
        }
        list.list.setItems(array);
      }
      else
      {
        list.list.clearItems();
      }
    }
  }

  /**
   * Edits the record's Effects list the same way the buffs panel edits Buffs: each change rewrites
   * Effects from the list items. The picker offers only Static subtype effects not already
   * attached, sorted, and the goto action opens the selected effect on the Effect tab.
   */
  class UnitEffectsTable extends TableEditor
  {
    private xList list;
    public UnitEffectsTable()
    {
      list = new xList(null, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK,
          "Effects", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK, 1,
          "Unit_Effects", null, MyGdxGame.LayoutProperties.EditorSmallTextSize * 6);
      list.ChangeAction =  () ->
      {
        // Clear-then-refill mirrors the whole list into the record, so removals and reorders carry
        // over.
        CurrentSelectedUnitProperties.Effects.clear();
        for (String string : list.list.getItems())
        {
          CurrentSelectedUnitProperties.Effects.add(string);
        }
      };

      list.AcceptCondition = () ->
      {
        String effectFullName = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
        // Empty picks and the "None" placeholder are refused before the duplicate check.
        if (effectFullName.isEmpty() || effectFullName.equals("None"))
        {
          return false;
        }
        else if (list.list.getItems().contains(effectFullName, false))
        {
          // Already contained...
          return false;
        }
        return true;
      };

      list.setPropertiesAction =  () ->
      {
        list.setProperties(null);
        ArrayList<String> effectStrings = new ArrayList<>();
        for (EffectProperties effect : MyGdxGame.Screen.Assets.Properties.Effects.values())
        {
          // Only Static subtype effects are eligible here; other subtypes such as Summon are used
          // by the summoner panel instead.
          if (effect.SubType == EffectSubType.Static)
          {
            String str = effect.Name;
            if (CurrentSelectedUnitProperties.Effects.contains(str))
            {
              continue;
            }
            effectStrings.add(effect.Name);
          }
        }
        Collections.sort(effectStrings, ExternalData.stringComparator);
        list.setStrings(effectStrings);
      };
      list.setGotoAction( () ->
      {
        propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.Effect, list.list.getSelected());
      });
      super.add(list).expandX();
    }
    /**
     * Converts Effects to a libGDX Array for the list, or clears the list when the record has
     * none.
     */
    protected void setSelectedUnitProperties(UnitProperties props)
    {
      if (props.Effects.isEmpty() == false)
      {
        Array array = new Array();
        for (String string : props.Effects)
        {
          array.add(string);
        }
        list.list.setItems(array);
      }
      else
      {
        list.list.clearItems();
      }
    }
  }

  /**
   * Five resistance values shown as whole numbers and stored as fractions by dividing by 100.
   * Example: entering 30 for Fire stores 0.3f; entering -50 stores -0.5f.
   */
  class UnitArmorTable extends TableEditor
  {
    private NumberEdit editNumber_NormalArmor;
    private NumberEdit editNumber_FireArmor;
    private NumberEdit editNumber_FrostArmor;
    private NumberEdit editNumber_ElectricArmor;
    private NumberEdit editNumber_PoisonArmor;

    public UnitArmorTable()
    {
      super("Armor", "Unit_ARMOR");
      editNumber_NormalArmor = new NumberEdit(0, -100, 100, 10,
          MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE,
          "Normal",null, Color.BLACK, null, null);
      // Each accept writes one field of the record's ARMOR object; nothing else in the record
      // changes.
      editNumber_NormalArmor.AcceptAction = () -> CurrentSelectedUnitProperties.ARMOR.Normal = (editNumber_NormalArmor.getValue()/100.0f);
      super.add(editNumber_NormalArmor).expandX().left().row();
      editNumber_FireArmor = new NumberEdit(0, -100, 100, 10, MyGdxGame.LayoutProperties.EditorSmallTextSize,
          Color.WHITE, "Fire", null, Color.BLACK, null, null);
      editNumber_FireArmor.AcceptAction = () -> CurrentSelectedUnitProperties.ARMOR.Fire = (editNumber_FireArmor.getValue()/100.0f);
      super.add(editNumber_FireArmor).expandX().left().row();
      editNumber_FrostArmor = new NumberEdit(0, -100, 100, 10, MyGdxGame.LayoutProperties.EditorSmallTextSize,
          Color.WHITE, "Frost", null, Color.BLACK, null, null);
      editNumber_FrostArmor.AcceptAction = () -> CurrentSelectedUnitProperties.ARMOR.Frost = (editNumber_FrostArmor.getValue()/100.0f);
      super.add(editNumber_FrostArmor).expandX().left().row();
      editNumber_ElectricArmor = new NumberEdit(0, -100, 100, 10, MyGdxGame.LayoutProperties.EditorSmallTextSize,
          Color.WHITE, "Electric", null, Color.BLACK, null, null);
      editNumber_ElectricArmor.AcceptAction = () -> CurrentSelectedUnitProperties.ARMOR.Electric = (editNumber_ElectricArmor.getValue()/100.0f);
      super.add(editNumber_ElectricArmor).expandX().left().row();
      editNumber_PoisonArmor = new NumberEdit(0, -100, 100, 10, MyGdxGame.LayoutProperties.EditorSmallTextSize,
          Color.WHITE, "Poison", null, Color.BLACK, null, null);
      editNumber_PoisonArmor.AcceptAction = () -> CurrentSelectedUnitProperties.ARMOR.Poison = (editNumber_PoisonArmor.getValue()/100.0f);
      super.add(editNumber_PoisonArmor).expandX().left().row();
    }
    /**
     * Converts the stored fractions back to whole numbers; the int cast truncates toward zero, so
     * -0.555 shows as -55 and any part finer than 0.01 is not shown.
     */
    protected void setSelectedUnitProperties(UnitProperties props)
    {
      editNumber_NormalArmor.setValue((int)(props.ARMOR.Normal * 100.0f));
      editNumber_ElectricArmor.setValue((int)(props.ARMOR.Electric * 100.0f));
      editNumber_FireArmor.setValue((int)(props.ARMOR.Fire * 100.0f));
      editNumber_FrostArmor.setValue((int)(props.ARMOR.Frost * 100.0f));
      editNumber_PoisonArmor.setValue((int)(props.ARMOR.Poison * 100.0f));
    }
  }

  /**
   * Chooses the unit's UnitType from the enum and shows a Summoner or Caster sub-panel under the
   * selector when that type is chosen. Both sub-panels are built once in the constructor and
   * attached or detached as the type changes.
   */
  class UnitTypeTable extends TableEditor
  {
    private ExtendedSelectBox selectBoxUnitType;

    private UnitTypeSummoner tableUnitSummoner;
    private UnitTypeCaster tableUnitCaster;

    public UnitTypeTable()
    {
      super("Unit Type");
      selectBoxUnitType = new ExtendedSelectBox("Unit Type", true, "Unit_UnitType");

      // Choices are the enum constants' strings, sorted, so the menu order does not follow
      // declaration order.
      ArrayList<String> items = new ArrayList<>();
      for (UnitTypes unitType : UnitTypes.values())
      {
        items.add(unitType.toString());
      }
      Collections.sort(items, ExternalData.stringComparator);
      selectBoxUnitType.setItems(items);

      selectBoxUnitType.addListener(new ChangeListener()
      {
        @Override public void changed(ChangeEvent event, Actor actor)
        {
          String newValue = selectBoxUnitType.selectBox.getSelected();
          // A null selection, as when items are being replaced, is ignored instead of reaching
          // valueOf.
          if (newValue == null)
          {
            return;
          }
          unitTypeChanged(UnitTypes.valueOf(newValue));
        }
      });

      super.add(selectBoxUnitType).expand().center().row();

      // Built once here and reused; unitTypeChanged decides which, if either, is attached.
      tableUnitSummoner = new UnitTypeSummoner();
      tableUnitCaster = new UnitTypeCaster();
    }

    /**
     * Both sub-panels are refreshed whatever the type is; each returns early when its own
     * properties object is null.
     */
    protected void setSelectedUnitProperties(UnitProperties props)
    {
      selectBoxUnitType.selectBox.setSelected(props.UnitType.toString());
      tableUnitSummoner.setSelectedUnitProperties(props);
      tableUnitCaster.setSelectedUnitProperties(props);
    }

    /**
     * Writes the new type into the record, rebuilds the panel's contents and, for Summoner or
     * Caster, makes sure the matching properties object exists before the sub-panel edits it.
     */
    private void unitTypeChanged(UnitTypes unitType)
    {
      CurrentSelectedUnitProperties.UnitType = unitType;

      // clearChildren drops whichever sub-panel was attached before; the selector is re-added
      // first so it stays at the top.
      super.clearChildren();
      super.add(selectBoxUnitType).expand().center().row();
      switch (unitType)
      {
        // Normal needs no extra settings, so only the selector remains.
        case Normal:
          break;
        case Summoner:
          // Created on demand because the sub-panel's callbacks dereference summonerProperties
          // directly. An existing object is kept when the type is switched away and back, so
          // earlier values return.
          if (CurrentSelectedUnitProperties.summonerProperties == null)
          {
            CurrentSelectedUnitProperties.summonerProperties = new SummonerProperties();
          }
          super.add(tableUnitSummoner).expand().fill();
          tableUnitSummoner.setSelectedUnitProperties(CurrentSelectedUnitProperties);
          break;
        // Same lazy creation for castingProperties, which every caster callback dereferences.
        case Caster:
          if (CurrentSelectedUnitProperties.castingProperties == null)
          {
            CurrentSelectedUnitProperties.castingProperties = new CastingProperties();
          }
          super.add(tableUnitCaster).expand().fill();
          tableUnitCaster.setSelectedUnitProperties(CurrentSelectedUnitProperties);
          break;
      }
    }

    /**
     * Caster settings: tick rate and cast time are edited in milliseconds and stored as seconds,
     * ranges are edited as whole numbers and stored as floats. Start and end effects accept any
     * existing effect name or "None", with "None" stored as null. Four checkboxes choose which
     * target kinds are allowed.
     */
    class UnitTypeCaster extends TableEditor
    {
      private NumberEdit editNumber_TickRate;
      private NumberEdit editNumber_CastTime;
      private NumberEdit editNumber_TargetingRange;
      private NumberEdit editNumber_CastRange;

      private SelectboxEdit selectboxEdit_StartEffect;
      private SelectboxEdit selectboxEdit_EndEffect;

      private ExtendedCheckBox checkBox_Ground;
      private ExtendedCheckBox checkBox_Flying;
      private ExtendedCheckBox checkBox_Special;
      private ExtendedCheckBox checkBox_Stealth;

      public UnitTypeCaster()
      {
        super("Caster");

        // Starts at 1.00 seconds written as 1000 milliseconds; accept divides by 1000, so 1500
        // stores 1.5f.
        editNumber_TickRate = new NumberEdit((int)(1.00f * 1000), 1, 20000, 250,
            MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Tick Rate",
            null, Color.BLACK, null, "Casting_TickRate");
        editNumber_TickRate.AcceptAction =
          () -> CurrentSelectedUnitProperties.castingProperties.TickRate = (editNumber_TickRate.getValue()/1000.0f);

        super.add(editNumber_TickRate).expandX().left().row();

        // Starts at 0.40 seconds, 400 milliseconds.
        editNumber_CastTime = new NumberEdit((int)(0.40f * 1000), 1, 20000, 250,
            MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Cast Time",
            null, Color.BLACK, null, "Casting_CastTime");
        editNumber_CastTime.AcceptAction =
          () -> CurrentSelectedUnitProperties.castingProperties.CastTime = (editNumber_CastTime.getValue()/1000.0f);
        super.add(editNumber_CastTime).expandX().left().row();

        editNumber_TargetingRange = new NumberEdit(200, 1, 10000, 25,
            MyGdxGame.LayoutProperties.EditorSmallTextSize,
            Color.WHITE, "Targeting Range", null, Color.BLACK,
            null, "Casting_TargetingRange");
        editNumber_TargetingRange.AcceptAction =
          () -> CurrentSelectedUnitProperties.castingProperties.TargetingRange = (editNumber_TargetingRange.getValue() * 1.0f);
        super.add(editNumber_TargetingRange).expandX().left().row();

        editNumber_CastRange = new NumberEdit(200, 1, 10000, 25,
            MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Cast Range",
            null, Color.BLACK, null, "Casting_CastRange");
        editNumber_CastRange.AcceptAction =
          () -> CurrentSelectedUnitProperties.castingProperties.CastRange = (editNumber_CastRange.getValue() * 1.0f);
        super.add(editNumber_CastRange).expandX().left().row();

        selectboxEdit_StartEffect = new SelectboxEdit("",
            MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Start Effect",
            null, Color.BLACK, null, "Casting_StartEffect");
        // An empty pick is refused; otherwise it must be a key of the Effects map or the literal
        // "None".
        selectboxEdit_StartEffect.AcceptCondition = () ->
        {
          String editText = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
          if (editText.isEmpty())
          {
            return false;
          }
          if (MyGdxGame.Screen.Assets.Properties.Effects.containsKey(editText) || editText.equals("None"))
          {
            return true;
          }
          return false;
        };
        selectboxEdit_StartEffect.AcceptAction =
          () ->
          {
            // "None" becomes null so the record holds no effect rather than the placeholder
            // string.
            String newValue = selectboxEdit_StartEffect.getText();
            if (newValue.equals("None"))
            {
              CurrentSelectedUnitProperties.castingProperties.StartEffect = null;
            }
            else
            {
              CurrentSelectedUnitProperties.castingProperties.StartEffect = newValue;
            }
          };
        selectboxEdit_StartEffect.setPropertiesAction = () ->
        {
          // Offers every effect without filtering by subtype.
          selectboxEdit_StartEffect.setProperties(MyGdxGame.Screen.Assets.Properties.Effects.values());
        };
        // Opens the chosen effect on the Effect tab.
        selectboxEdit_StartEffect.setGotoAction( () ->
        {
          propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.Effect, selectboxEdit_StartEffect.getText());
        });

        super.add(selectboxEdit_StartEffect).expandX().left().row();

        selectboxEdit_EndEffect = new SelectboxEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize,
            Color.WHITE, "End Effect", null, Color.BLACK, null, "Casting_EndEffect");
        selectboxEdit_EndEffect.AcceptCondition = () ->
        {
          String editText = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
          if (editText.isEmpty())
          {
            return false;
          }
          if (MyGdxGame.Screen.Assets.Properties.Effects.containsKey(editText) || editText.equals("None"))
          {
            return true;
          }
          return false;
        };
        selectboxEdit_EndEffect.AcceptAction =
          () ->
          {
            String newValue = selectboxEdit_EndEffect.getText();
            if (newValue.equals("None"))
            {
              CurrentSelectedUnitProperties.castingProperties.EndEffect = null;
            }
            else
            {
              CurrentSelectedUnitProperties.castingProperties.EndEffect = newValue;
            }
          };
        selectboxEdit_EndEffect.setPropertiesAction = () ->
        {
          selectboxEdit_EndEffect.setProperties(MyGdxGame.Screen.Assets.Properties.Effects.values());
        };
        selectboxEdit_EndEffect.setGotoAction( () ->
        {
          propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.Effect, selectboxEdit_EndEffect.getText());
        });

        super.add(selectboxEdit_EndEffect).expandX().left().row();

        // Each targeting checkbox writes its state straight into castingProperties on change.
        checkBox_Ground = new ExtendedCheckBox("Target Ground", MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize,
                FontTypes.expressway), Color.BLACK, "Casting_AllowGroundTargets");
        checkBox_Ground.addListener(new ChangeListener()
        {
          @Override public void changed(ChangeEvent event, Actor actor)
          {
            CurrentSelectedUnitProperties.castingProperties.AllowGroundTargets = checkBox_Ground.isChecked();
          }
        });
        super.add(checkBox_Ground).expandX().left().row();

        checkBox_Flying = new ExtendedCheckBox("Target Flying", MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize,
                FontTypes.expressway), Color.BLACK, "Casting_AllowFlyingTargets");
        checkBox_Flying.addListener(new ChangeListener()
        {
          @Override public void changed(ChangeEvent event, Actor actor)
          {
            CurrentSelectedUnitProperties.castingProperties.AllowFlyingTargets = checkBox_Flying.isChecked();
          }
        });
        super.add(checkBox_Flying).expandX().left().row();

        checkBox_Special = new ExtendedCheckBox("Target Special", MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize,
                FontTypes.expressway), Color.BLACK, "Casting_AllowSpecialTargets");
        checkBox_Special.addListener(new ChangeListener()
        {
          @Override public void changed(ChangeEvent event, Actor actor)
          {
            CurrentSelectedUnitProperties.castingProperties.AllowSpecialTargets = checkBox_Special.isChecked();
          }
        });
        super.add(checkBox_Special).expandX().left().row();

        checkBox_Stealth = new ExtendedCheckBox("Target Stealth",
            MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize,
                FontTypes.expressway), Color.BLACK, "Casting_AllowStealthTargets");
        checkBox_Stealth.addListener(new ChangeListener()
        {
          @Override public void changed(ChangeEvent event, Actor actor)
          {
            CurrentSelectedUnitProperties.castingProperties.AllowStealthTargets = checkBox_Stealth.isChecked();
          }
        });
        super.add(checkBox_Stealth).expandX().left().row();
      }

      /**
       * Returns when castingProperties is null, because every line below dereferences it;
       * unitTypeChanged creates it when Caster is chosen.
       */
      protected void setSelectedUnitProperties(UnitProperties props)
      {
        if (props.castingProperties == null)
        {
          // These will be initialized by the parent normally...
          return;
        }
        // Seconds back to milliseconds with truncation: 0.4f shows as 400, and anything under one
        // millisecond is dropped.
        editNumber_TickRate.setValue((int)(props.castingProperties.TickRate * 1000));
        editNumber_CastTime.setValue((int)(props.castingProperties.CastTime * 1000));
        // intValue truncates the stored float, so a range of 212.7 shows as 212.
        editNumber_CastRange.setValue((props.castingProperties.CastRange.intValue()));
        editNumber_TargetingRange.setValue((props.castingProperties.TargetingRange.intValue()));
        // The effect names are passed as stored, so a null effect reaches setText as null rather
        // than "None".
        selectboxEdit_StartEffect.setText(props.castingProperties.StartEffect);
        selectboxEdit_EndEffect.setText(props.castingProperties.EndEffect);
        checkBox_Stealth.setChecked(props.castingProperties.AllowStealthTargets);
        checkBox_Special.setChecked(props.castingProperties.AllowSpecialTargets);
        checkBox_Flying.setChecked(props.castingProperties.AllowFlyingTargets);
        checkBox_Ground.setChecked(props.castingProperties.AllowGroundTargets);
      }
    }

    /**
     * Summoner settings: tick rate and cast time as milliseconds stored as seconds, a casting
     * effect chosen from all effects, and a summon effect chosen only from Summon subtype effects.
     * As with the caster, "None" is stored as null.
     */
    class UnitTypeSummoner extends TableEditor
    {
      private NumberEdit editNumber_TickRate;
      private NumberEdit editNumber_CastTime;

      private SelectboxEdit selectboxEdit_CastingEffect;
      private SelectboxEdit selectboxEdit_SummonEffect;

      public UnitTypeSummoner()
      {
        super("Summoner");

        // Starts at 1000 milliseconds; accept divides by 1000, so 2500 stores 2.5f.
        editNumber_TickRate = new NumberEdit((int)(1.00f * 1000), 100, 60000, 250,
            MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Tick Rate",
            null, Color.BLACK, null, "Summoner_TickRate");
        editNumber_TickRate.AcceptAction =
          () -> CurrentSelectedUnitProperties.summonerProperties.TickRate = (editNumber_TickRate.getValue()/1000.0f);
        super.add(editNumber_TickRate).expandX().left().row();

        // Starts at 500 milliseconds, 0.5 seconds.
        editNumber_CastTime = new NumberEdit((int)(0.50f * 1000), 100, 20000, 250,
            MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Cast Time",
            null, Color.BLACK, null, "Summoner_CastTime");
        editNumber_CastTime.AcceptAction =
          () -> CurrentSelectedUnitProperties.summonerProperties.CastTime = (editNumber_CastTime.getValue()/1000.0f);
        super.add(editNumber_CastTime).expandX().left().row();

        selectboxEdit_CastingEffect = new SelectboxEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize,
            Color.WHITE, "Casting Effect", null, Color.BLACK, null, "Summoner_CastingEffect");
        // Same acceptance rule as the other effect selectors: non-empty, and either an Effects key
        // or "None".
        selectboxEdit_CastingEffect.AcceptCondition = () ->
        {
          String editText = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
          if (editText.isEmpty())
          {
            return false;
          }
          if (MyGdxGame.Screen.Assets.Properties.Effects.containsKey(editText) || editText.equals("None"))
          {
            return true;
          }
          return false;
        };

        selectboxEdit_CastingEffect.AcceptAction =
          () ->
          {
            String newValue = selectboxEdit_CastingEffect.getText();
            // "None" clears the casting effect by storing null.
            if (newValue.equals("None"))
            {
              CurrentSelectedUnitProperties.summonerProperties.CastingEffect = null;
            }
            else
            {
              CurrentSelectedUnitProperties.summonerProperties.CastingEffect = newValue;
            }
          };

        selectboxEdit_CastingEffect.setPropertiesAction = () ->
        {
          selectboxEdit_CastingEffect.setProperties(MyGdxGame.Screen.Assets.Properties.Effects.values());
        };

        selectboxEdit_CastingEffect.setGotoAction( () ->
        {
          propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.Effect, selectboxEdit_CastingEffect.getText());
        });

        super.add(selectboxEdit_CastingEffect).expandX().left().row();

        selectboxEdit_SummonEffect = new SelectboxEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize,
            Color.WHITE, "Summon Effect", null, Color.BLACK, null, "Summoner_SummonEffect");
        selectboxEdit_SummonEffect.AcceptCondition = () ->
        {
          String editText = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
          if (editText.isEmpty())
          {
            return false;
          }
          if (MyGdxGame.Screen.Assets.Properties.Effects.containsKey(editText) || editText.equals("None"))
          {
            return true;
          }
          return false;
        };


        selectboxEdit_SummonEffect.AcceptAction =
          () ->
          {
            String newValue = selectboxEdit_SummonEffect.getText();
            if (newValue.equals("None"))
            {
              CurrentSelectedUnitProperties.summonerProperties.SummonEffect = null;
            }
            else
            {
              CurrentSelectedUnitProperties.summonerProperties.SummonEffect = newValue;
            }
          };

        selectboxEdit_SummonEffect.setPropertiesAction = () ->
        {
          // Only Summon subtype effects are listed, in the Effects map's iteration order since
          // this list is not sorted.
          selectboxEdit_SummonEffect.setProperties(null);
          ArrayList<String> summonEffects = new ArrayList<>();
          for (EffectProperties effect : MyGdxGame.Screen.Assets.Properties.Effects.values())
          {
            if (effect.SubType == EffectSubType.Summon)
            {
              summonEffects.add(effect.Name);
            }
          }
          selectboxEdit_SummonEffect.setStrings(summonEffects);
        };

        selectboxEdit_SummonEffect.setGotoAction( () ->
        {
          propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.Effect, selectboxEdit_SummonEffect.getText());
        });

        super.add(selectboxEdit_SummonEffect).expandX().left().row();
      }

      /**
       * Returns early when no summonerProperties exists yet, since every line below dereferences
       * it.
       */
      protected void setSelectedUnitProperties(UnitProperties props)
      {
        if (props.summonerProperties == null)
        {
          // These will be initialized by the parent normally...
          return;
        }
        // Seconds to milliseconds with truncation: 0.5 shows as 500.
        editNumber_CastTime.setValue((int)(props.summonerProperties.CastTime * 1000));
        editNumber_TickRate.setValue((int)(props.summonerProperties.TickRate * 1000));
        selectboxEdit_SummonEffect.setText(props.summonerProperties.SummonEffect);
        selectboxEdit_CastingEffect.setText(props.summonerProperties.CastingEffect);
      }
    }

  }

  /**
   * Core unit fields: Type (the Units map key), display Name, health, speed, render index, initial
   * value, dodge chance, three ability flags and a death effect. This class keeps its own
   * CurrentSelectedUnitProperties field, which hides the outer one, so its callbacks use the
   * record passed to its setSelectedUnitProperties; the outer dialog passes the same object.
   */
  class UnitPropertiesTable extends TableEditor
  {
    private UnitProperties CurrentSelectedUnitProperties;

    private LabelEdit lblEdit_Type;
    private LabelEdit lblEdit_Name;

    private ExtendedLabel lblDeathEffect;
    private ExtendedCheckBox cbFlying;
    private ExtendedCheckBox cbSpecial;
    private ExtendedCheckBox cbStealth;
    private xImageButton btnDeathEffect;
    private NumberUpDown numberHealth;
    private NumberUpDown numberSpeed;
    private NumberUpDown numberRenderValue;
    private NumberUpDown numberInitalValue;

    private NumberEdit editNumber_Health;
    private NumberEdit editNumber_Speed;
    private NumberEdit editNumber_RenderValue;
    private NumberEdit editNumber_InitalValue;
    private NumberEdit editNumber_DodgeChance;

    private SelectboxEdit selectboxEdit_DeathEffect;

    public UnitPropertiesTable()
    {
      super("Properties");

      lblEdit_Type = new LabelEdit("",
          MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE,
          "Type", null, Color.BLACK, null, "Unit_Type");
      // Type doubles as the Units map key, so an empty name or one already in the map is refused;
      // resubmitting the unchanged name is refused too.
      lblEdit_Type.AcceptCondition = (text) ->
      {
        if (text.isEmpty())
        {
          return false;
        }
        return !MyGdxGame.Screen.Assets.Properties.Units.containsKey(text);
      };
      // Renames a unit type everywhere it is referenced: summon effects and spawn units that use
      // the old name get the new one, then the record is moved to the new key and the selector,
      // its selection and the tab button are updated. Example: renaming "Runner" to "Sprinter"
      // when one summon effect and two spawn units use "Runner" updates all three and logs a total
      // of 3.
      lblEdit_Type.AcceptAction =
        () ->
        {
          String oldName = CurrentSelectedUnitProperties.Type;
          String newName = lblEdit_Type.getText();
          int numberOfUpdatedEntries = 0;

          for (EffectProperties effect : MyGdxGame.Screen.Assets.Properties.Effects.values())
          {
            // Effects without summon settings can't reference a unit type and are skipped.
            if (effect.summonProperties != null)
            {
              if (effect.summonProperties.UnitType.equals(oldName))
              {
                effect.summonProperties.UnitType = newName;
                numberOfUpdatedEntries++;
              }
            }
          }

          for (SpawnGroup sg : MyGdxGame.Screen.Assets.Properties.SpawnGroups.values())
          {
            for (SpawnUnit spawnUnit : sg.SpawnUnits)
            {
              if (spawnUnit.UnitType.equals(oldName))
              {
                spawnUnit.UnitType = newName;
                numberOfUpdatedEntries++;
              }
            }
          }

          // The record keeps its identity; only its Type and map key change, so the other panels
          // still point at it.
          CurrentSelectedUnitProperties.Type = newName;
          // Removing the old key before adding the new one leaves exactly one entry for the
          // record.
          MyGdxGame.Screen.Assets.Properties.Units.remove(oldName);
          MyGdxGame.Screen.Assets.Properties.Units.put(newName, CurrentSelectedUnitProperties);
          unitPropertiestList.updateUnitPropertiesList(true);
          unitPropertiestList.propertySelectionTable.selectBox.setSelected(newName, true);
          propertiesDialog.propertiesLayout.setCurrentTabButtonName(newName);

          MyGdxGame.Log(DebuggingTypes.None, "Changed a total of " + numberOfUpdatedEntries + " unit names!");
        };

      lblEdit_Name = new LabelEdit("",
          MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE,
          "Name", null, Color.BLACK, null, "Unit_Name");
      // Unlike Type, the display name only has to be non-empty; duplicates across units are
      // allowed.
      lblEdit_Name.AcceptCondition = (text) -> !text.isEmpty();
      lblEdit_Name.AcceptAction =
        () ->
        {
          CurrentSelectedUnitProperties.Name = lblEdit_Name.getText();
        };

      editNumber_Health = new NumberEdit(100, 1, 10000, 10,
          MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE,
          "Maximum Health", null, Color.BLACK, null,
          "Unit_MaximumHealth");
      // MaximumHealth is a long, so the int editor value is widened.
      editNumber_Health.AcceptAction = () -> CurrentSelectedUnitProperties.MaximumHealth = (long)editNumber_Health.getValue();

      editNumber_Speed = new NumberEdit(10, 1, 1000, 1,
          MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE,
          "Speed", null, Color.BLACK, null, "Unit_Speed");
      // Speed is stored as a float built from the whole-number editor value.
      editNumber_Speed.AcceptAction = () -> CurrentSelectedUnitProperties.Speed = editNumber_Speed.getValue() * 1.0f;

      editNumber_RenderValue = new NumberEdit(0, 0, 10, 1,
          MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE,
          "Render Index", null, Color.BLACK, null, "Unit_RenderValue");
      editNumber_RenderValue.AcceptAction = () -> CurrentSelectedUnitProperties.RenderValue = editNumber_RenderValue.getValue();

      editNumber_InitalValue = new NumberEdit(1, 1, 1000, 1,
          MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE,
          "Initial Value", null, Color.BLACK, null, "Unit_InitialValue");
      editNumber_InitalValue.AcceptAction = () -> CurrentSelectedUnitProperties.InitialValue = editNumber_InitalValue.getValue();

      editNumber_DodgeChance = new NumberEdit(0, 0, 100, 1,
          MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE,
          "Dodge Chance", null, Color.BLACK, null, "Unit_DodgeChance");
      // Dodge chance is edited as a percentage and stored as a fraction: 15 stores 0.15f.
      editNumber_DodgeChance.AcceptAction = () -> CurrentSelectedUnitProperties.DodgeChance = (editNumber_DodgeChance.getValue()/100.0f);

      // The three ability checkboxes sit in their own table, with 5 pixels under each, so they
      // occupy a single row of the properties table.
      Table tblAbilities = new Table();
      cbFlying = new ExtendedCheckBox("Flying", MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize,
          FontTypes.expressway), Color.BLACK, "Unit_IsFlying");
      cbFlying.addListener(new ChangeListener()
      {
        @Override public void changed(ChangeEvent event, Actor actor)
        {
          CurrentSelectedUnitProperties.IsFlying = cbFlying.isChecked();
        }
      });
      tblAbilities.add(cbFlying).expandX().left().padBottom(5).row();

      cbSpecial = new ExtendedCheckBox("Special", MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize,
          FontTypes.expressway), Color.BLACK, "Unit_IsSpecial");
      cbSpecial.addListener(new ChangeListener()
      {
        @Override public void changed(ChangeEvent event, Actor actor)
        {
          CurrentSelectedUnitProperties.IsSpecial = cbSpecial.isChecked();
        }
      });
      tblAbilities.add(cbSpecial).expandX().left().padBottom(5).row();

      cbStealth = new ExtendedCheckBox("Stealth", MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize,
          FontTypes.expressway), Color.BLACK, "Unit_CanStealth");
      cbStealth.addListener(new ChangeListener()
      {
        @Override public void changed(ChangeEvent event, Actor actor)
        {
          CurrentSelectedUnitProperties.CanStealth = cbStealth.isChecked();
        }
      });
      tblAbilities.add(cbStealth).expandX().left().padBottom(5).row();

      selectboxEdit_DeathEffect = new SelectboxEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize,
          Color.WHITE, "Death Effect", null, Color.BLACK, null, "Unit_DeathEffect");
      // Death effect must be an existing effect name or "None"; empty picks are refused.
      selectboxEdit_DeathEffect.AcceptCondition = () ->
      {
        String editText = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
        if (editText.isEmpty())
        {
          return false;
        }
        if (MyGdxGame.Screen.Assets.Properties.Effects.containsKey(editText) || editText.equals("None"))
        {
          return true;
        }
        return false;
      };
      selectboxEdit_DeathEffect.AcceptAction =
        () ->
        {
          String newValue = selectboxEdit_DeathEffect.getText();
          // "None" is stored as null, meaning the unit has no death effect.
          if (newValue.equals("None"))
          {
            CurrentSelectedUnitProperties.DeathEffect = null;
          }
          else
          {
            CurrentSelectedUnitProperties.DeathEffect = newValue;
          }
        };
      selectboxEdit_DeathEffect.setPropertiesAction = () ->
      {
        // The death effect picker lists all effects regardless of subtype.
        selectboxEdit_DeathEffect.setProperties(MyGdxGame.Screen.Assets.Properties.Effects.values());
      };
      selectboxEdit_DeathEffect.setGotoAction( () ->
      {
        propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.Effect, selectboxEdit_DeathEffect.getText());
      });

      // Fields are stacked in a nested table so each row can fill the panel width.
      Table tblProperties = new Table();
      tblProperties.add(lblEdit_Type).expandX().fillX().left().row();
      tblProperties.add(lblEdit_Name).expandX().fillX().left().row();
      tblProperties.add(editNumber_Health).expandX().fillX().left().row();
      tblProperties.add(editNumber_Speed).expandX().fillX().left().row();
      tblProperties.add(editNumber_RenderValue).expandX().fillX().left().row();
      tblProperties.add(editNumber_InitalValue).expandX().fillX().left().row();
      tblProperties.add(editNumber_DodgeChance).expandX().fillX().left().row();
      tblProperties.add(tblAbilities).expandX().fillX().left().row();
      tblProperties.add(selectboxEdit_DeathEffect).expandX().fillX().left().row();

      super.add(tblProperties).pad(5);
    }

    /**
     * Stores the record first, since every callback in this panel reads the field instead of the
     * argument.
     */
    protected void setSelectedUnitProperties(UnitProperties props)
    {
      CurrentSelectedUnitProperties = props;

      lblEdit_Type.setText(CurrentSelectedUnitProperties.Type);
      lblEdit_Name.setText(CurrentSelectedUnitProperties.Name);

      // Long and float values are truncated to int for the editors; dodge chance 0.15 shows as 15.
      editNumber_Health.setValue(props.MaximumHealth.intValue());
      editNumber_InitalValue.setValue(props.InitialValue);
      editNumber_RenderValue.setValue(props.RenderValue);
      editNumber_Speed.setValue(props.Speed.intValue());
      editNumber_DodgeChance.setValue((int)(props.DodgeChance * 100));

      cbFlying.setChecked(CurrentSelectedUnitProperties.IsFlying);
      cbSpecial.setChecked(CurrentSelectedUnitProperties.IsSpecial);
      cbStealth.setChecked(CurrentSelectedUnitProperties.CanStealth);
      // A null death effect is shown as "None", the same placeholder the accept action maps back
      // to null.
      String deathEffect = CurrentSelectedUnitProperties.DeathEffect != null ?
          CurrentSelectedUnitProperties.DeathEffect : "None";
      selectboxEdit_DeathEffect.setText(deathEffect);
    }
  }

  /**
   * Selector panel that drives the whole page: its change listener replaces the default one and
   * forwards the chosen name to the outer setSelectedUnitProperties. It also supplies the add,
   * copy, remove, revert, test and reset-all actions, each keeping the Units map, references and
   * modified entries consistent.
   */
  class UnitPropertiesList extends TableEditor
  {
    private TablePropertyList propertySelectionTable;
    public UnitPropertiesList()
    {
      super.setBorderSize(2);
      super.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("mediumgray"));

      propertySelectionTable = new TablePropertyList("Unit Properties", PropertyTypes.Unit);
      propertySelectionTable.selectBox.removeDefaultChangeListener();
      propertySelectionTable.selectBox.addListener(new ChangeListener()
      {
        @Override public void changed(ChangeEvent event, Actor actor)
        {
          String newValue = propertySelectionTable.selectBox.selectBox.getSelected();
          // A null selection, as while the list is being refilled, is ignored instead of being
          // looked up.
          if (newValue == null)
          {
            return;
          }
          UnitPropertiesDialog.this.setSelectedUnitProperties(newValue);
        }
      });

      // A new name is allowed only if no unit already uses it as a key.
      propertySelectionTable.Condition_Add = (selectedName) ->
      {
        return !MyGdxGame.Screen.Assets.Properties.Units.containsKey(selectedName);
      };
      propertySelectionTable.Action_Add = (selectedName) ->
      {
        // A new unit starts from the "Zombie" entry of ExternalData.UnitProperties_2 with its Type
        // replaced by the chosen name.
        UnitProperties unitProperties = new UnitProperties(ExternalData.UnitProperties_2.get("Zombie"));
        unitProperties.Type = selectedName;
        MyGdxGame.Screen.Assets.Properties.Units.put(selectedName, unitProperties);
        // false is passed so refilling the list does not pick its own selection before the new
        // name is selected below.
        updateUnitPropertiesList(false);
        propertySelectionTable.selectBox.selectBox.setSelected(selectedName);
        // Logged as Added, and the units set is flagged modified.
        addModifiedEntry(selectedName, ModificationType.Added);
        MyGdxGame.Screen.Assets.Properties.unitsModified = true;
      };
      propertySelectionTable.Condition_Copy = (selectedName) ->
      {
        return !MyGdxGame.Screen.Assets.Properties.Units.containsKey(selectedName);
      };
      propertySelectionTable.Action_Copy = (selectedName) ->
      {
        // A copy is built from the outer dialog's current record, so the copy starts from the unit
        // shown in the editor.
        UnitProperties unitProperties = new UnitProperties(CurrentSelectedUnitProperties);
        unitProperties.Type = selectedName;
        MyGdxGame.Screen.Assets.Properties.Units.put(selectedName, unitProperties);
        updateUnitPropertiesList(false);
        propertySelectionTable.selectBox.selectBox.setSelected(selectedName);
        addModifiedEntry(selectedName, ModificationType.Added);
        MyGdxGame.Screen.Assets.Properties.unitsModified = true;
      };
      // Removing a unit still referenced by summon effects or spawn groups first asks for a
      // replacement. The picker lists every other unit type, starts on "None", and refuses picking
      // the unit being removed; on confirm, references are rewritten to the pick and then the unit
      // is removed. Unreferenced units are removed straight away.
      propertySelectionTable.Action_Remove = (selectedName) ->
      {
        if (checkPropertyHasReferences(selectedName))
        {
          DialogSelectboxEditor instance = DialogSelectboxEditor.getInstance();
          instance.setProperties(null);
          // getUnitTypeStrings builds a fresh list, so removing the doomed name here does not
          // touch the selector's items.
          ArrayList<String> unitTypeStrings = getUnitTypeStrings();
          unitTypeStrings.remove(selectedName);
          instance.setStrings(unitTypeStrings);
          instance.setContentString("The property has references in other objects.\nChoose a replacement property to update the objects.");

          instance.show(MyGdxGame.Screen.UiManager.stageScreen, "Warning! Reference Update", "None",
            () ->
            {
              // References are rewritten before removal, so none are left pointing at the removed
              // name.
              updatePropertyReferences(selectedName, DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected());
              removeUnitProperty(selectedName);
            },
            () ->
            {
              String selected = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
              if (selected.equals(selectedName))
              {
                return false;
              }
              return true;
            });
        }
        else
        {
          removeUnitProperty(selectedName);
        }
      };

      // Reverting runs only when the current tab button reports changes, and only after a yes/no
      // confirmation. The button's stored properties replace the live record: if Type was renamed,
      // references are moved back to the old name, the current key and its modified entry are
      // removed, the stored record is put under its own Type, and the page is reshown on it.
      // Example: "A" renamed to "B" and reverted moves references from "B" to "A", removes key "B"
      // and puts "A" back.
      propertySelectionTable.buttonRevert.Action = () ->
      {
        PropertiesDialog.PropertiesLayout.PropertiesTab.TabButton selectedButton = propertiesDialog.propertiesLayout.propertiesTab.getCurrentSelectedButton();
        if (selectedButton.isModified())
        {
          Runnable yesAction = () ->
          {
            UnitProperties revertedProperties = (UnitProperties)selectedButton.Properties;
            if (!CurrentSelectedUnitProperties.Type.equals(revertedProperties.Type))
              updatePropertyReferences(CurrentSelectedUnitProperties.Type, revertedProperties.Type);
            MyGdxGame.Screen.Assets.Properties.Units.remove(CurrentSelectedUnitProperties.Type);
            removeModifiedEntry(CurrentSelectedUnitProperties.Type);
            MyGdxGame.Screen.Assets.Properties.Units.put(revertedProperties.Type, revertedProperties);
            UnitPropertiesDialog.this.show(revertedProperties.Type);
          };
          MyGdxGame.Screen.UiManager.getDialog().show("Revert Property", "Are you sure you want to revert the property "
              + CurrentSelectedUnitProperties.Type + " back to default values?", null, yesAction, null, null, Dialogbox.ButtonLabels.YES_NO);
        }
      };
      // Diagnostic action that logs the current tab's property name and modified state.
      propertySelectionTable.buttonTest.Action = () ->
      {
        PropertiesDialog.PropertiesLayout.PropertiesTab.TabButton selectedButton = propertiesDialog.propertiesLayout.propertiesTab.getCurrentSelectedButton();
        MyGdxGame.Log(DebuggingTypes.None, "Modified " + selectedButton.propertyName + " == " + selectedButton.isModified());
      };
      // The selection argument is not used; all units are reset to defaults and the list is
      // rebuilt, letting it pick a selection.
      propertySelectionTable.Action_ResetAll = (selection_NotUsed) ->
      {
        MyGdxGame.Screen.Assets.Properties.ResetUnitPropertiesToDefault();
        updateUnitPropertiesList(true);
      };

      super.add(propertySelectionTable);
    }

      /**
       * Removes a unit from the map, refreshes the list and keeps the selection at the same
       * position, clamped to the new end. Example: with five items, removing index 4 leaves four,
       * so index 3 is selected; removing index 1 keeps index 1, which is now the following entry.
       * An empty map leaves nothing selected.
       */
      private void removeUnitProperty(String selectedName)
      {
        // Remember the selected index so a neighbouring entry gets selected after removal
        int selectedIndex = propertySelectionTable.selectBox.selectBox.getSelectedIndex();

        MyGdxGame.Screen.Assets.Properties.Units.remove(selectedName);
        updateUnitPropertiesList(false);

        if (MyGdxGame.Screen.Assets.Properties.Units.isEmpty() == false)
        {
          int itemCount = propertySelectionTable.selectBox.selectBox.items.size;
          if (itemCount <= selectedIndex)
          {
            selectedIndex = itemCount-1;
          }
          propertySelectionTable.selectBox.selectBox.setSelectedIndex(selectedIndex);
        }
        // Logged as Removed, and the units set is flagged modified even if the map is now empty.
        addModifiedEntry(selectedName, ModificationType.Removed);
        MyGdxGame.Screen.Assets.Properties.unitsModified = true;
      }

      /**
       * Returns true on the first summon effect or spawn unit whose UnitType matches; effects
       * without summon settings are skipped.
       */
      protected boolean checkPropertyHasReferences(String unitType)
      {
        for (EffectProperties effect : MyGdxGame.Screen.Assets.Properties.Effects.values())
        {
          if (effect.summonProperties != null)
          {
            if (effect.summonProperties.UnitType.equals(unitType))
            {
              return true;
            }
          }
        }

        for (SpawnGroup sg : MyGdxGame.Screen.Assets.Properties.SpawnGroups.values())
        {
          for (SpawnUnit spawnUnit : sg.SpawnUnits)
          {
            if (spawnUnit.UnitType.equals(unitType))
            {
              return true;
            }
          }
        }

        return false;
      }

      /**
       * Unlike the reference check, this walks every entry and rewrites each match, without
       * stopping at the first. Spawn units are visited from the last index down; entries are only
       * reassigned, never removed.
       */
      protected void updatePropertyReferences(String oldType, String newType)
      {
        for (EffectProperties effect : MyGdxGame.Screen.Assets.Properties.Effects.values())
        {
          if (effect.summonProperties != null)
          {
            if (effect.summonProperties.UnitType.equals(oldType))
            {
              effect.summonProperties.UnitType = newType;
            }
          }
        }

        for (SpawnGroup sg : MyGdxGame.Screen.Assets.Properties.SpawnGroups.values())
        {
          for (int i = sg.SpawnUnits.size()-1; i > -1; --i)
          {
            SpawnUnit spawnUnit =  sg.SpawnUnits.get(i);
            if (spawnUnit.UnitType.equals(oldType))
            {
              spawnUnit.UnitType = newType;
            }
          }
        }
      }

      /**
       * The flag is passed through to setItems; the list always comes from getUnitTypeStrings.
       */
      protected void updateUnitPropertiesList(boolean changeSelectionIfFirstRun)
      {
        propertySelectionTable.selectBox.setItems(getUnitTypeStrings(), changeSelectionIfFirstRun);
      }

      /**
       * Names come from each record's Type field rather than the map keys, sorted with the
       * project's comparator.
       */
      protected ArrayList<String> getUnitTypeStrings()
      {
        ArrayList<String> unitStrings = new ArrayList<String>();
        for (UnitProperties unitProperties : MyGdxGame.Screen.Assets.Properties.Units.values())
        {
          unitStrings.add(unitProperties.Type);
        }
        Collections.sort(unitStrings, ExternalData.stringComparator);
        return unitStrings;
      }
    }

  /**
   * Texture preview and settings: the image name is chosen from the distinct texture names of
   * ExternalData.UnitProperties_2, plus color and scale, and an action selector chooses which
   * animation the preview shows. Changes write into the record's TextureInfo and rebuild the
   * preview through Unit.GetTexture.
   */
  class UnitImageTable extends TableEditor
  {
    private ExtendedSelectBox sbUnitImages;
    private ColorEdit colorEdit;
    private NumberEdit editNumber_Scale;

    private ExtendedSelectBox sbUnitAction;


    private xAnimatedImage imageMonster;

    public UnitImageTable()
    {
      super("Image");
      sbUnitImages = new ExtendedSelectBox();
      super.add(sbUnitImages).expand().row();

      ArrayList<String> unitNames = new ArrayList<String>();
      // Records without TextureInfo are skipped, and contains keeps each texture name only once
      // before sorting.
      for (UnitProperties props : ExternalData.UnitProperties_2.values())
      {
        if (props.TextureInfo == null)
        {
          continue;
        }
        String name = props.TextureInfo.Name;
        if (unitNames.contains(name) == false)
        {
          unitNames.add(name);
        }
      }

      Collections.sort(unitNames, ExternalData.stringComparator);
      sbUnitImages.setItems(unitNames);

      sbUnitImages.selectBox.addListener(new ChangeListener()
      {
        @Override public void changed(ChangeEvent event, Actor actor)
        {
          String selectedName = sbUnitImages.selectBox.getSelected();
          if (selectedName == null)
          {
            return;
          }
          // The image name is stored only after the texture was built, so a failure here is logged
          // and TextureInfo.Name keeps its old value.
          try
          {
            UnitActions action = UnitActions.valueOf(sbUnitAction.selectBox.getSelected());
            imageMonster.setTexture(Unit.GetTexture(
                selectedName, CurrentSelectedUnitProperties.TextureInfo.getColor(), CurrentSelectedUnitProperties.TextureInfo.getScale())
            );
            imageMonster.pack();
            CurrentSelectedUnitProperties.TextureInfo.Name = selectedName;
          }
          catch (Exception ex)
          {
            MyGdxGame.Log(DebuggingTypes.None, ex.getMessage());
          }
        }
      });

      colorEdit = new ColorEdit("Color", MyGdxGame.LayoutProperties.EditorSmallTextSize,
          Color.BLACK, null, "Texture_Color");
      // The color is stored as its libGDX toString hex text, _color is set to null alongside it,
      // then the preview's color and texture are rebuilt from getColor with the current action.
      colorEdit.AcceptAction = () ->
      {
        Color newValue = colorEdit.getValue();
        CurrentSelectedUnitProperties.TextureInfo.color = newValue.toString();
        CurrentSelectedUnitProperties.TextureInfo._color = null;

        imageMonster.color = CurrentSelectedUnitProperties.TextureInfo.getColor();
        UnitActions action = UnitActions.valueOf(sbUnitAction.selectBox.getSelected());
        imageMonster.setTexture(Unit.GetTexture(
            CurrentSelectedUnitProperties.TextureInfo.Name, action,
            CurrentSelectedUnitProperties.TextureInfo.getColor(), CurrentSelectedUnitProperties.TextureInfo.getScale())
        );
      };

      // Runs on each change while editing, so the preview follows the color before it is accepted;
      // updateMonsterImage does the rebuild.
      colorEdit.ChangeAction = () ->
      {
        Color newValue = colorEdit.getValue();
        CurrentSelectedUnitProperties.TextureInfo.color = newValue.toString();
        CurrentSelectedUnitProperties.TextureInfo._color = null;
        updateMonsterImage();
      };

      super.add(colorEdit).fillX().row();

      editNumber_Scale = new NumberEdit(100, 1, 500, 10,
          MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE,
          "Scale", null, Color.BLACK, null, "Texture_Scale");
      // Scale is edited as a percentage: 150 stores 1.5f, and the preview is rebuilt and re-packed
      // at that scale.
      editNumber_Scale.AcceptAction = () ->
      {
        CurrentSelectedUnitProperties.TextureInfo.Scale = (editNumber_Scale.getValue() / 100.0f);
        imageMonster.setTexture(Unit.GetTexture(
            CurrentSelectedUnitProperties.TextureInfo.Name, CurrentSelectedUnitProperties.TextureInfo.getColor(),
            CurrentSelectedUnitProperties.TextureInfo.getScale()));
        imageMonster.pack();
      };
      super.add(editNumber_Scale).expand().row();

      // Action names are listed in enum declaration order using name(), so valueOf maps each
      // choice back exactly.
      sbUnitAction = new ExtendedSelectBox();
      ArrayList<String> unitActions = new ArrayList<String>();
      for (UnitActions action : UnitActions.values())
      {
        unitActions.add(action.name());
      }
      sbUnitAction.setItems(unitActions);
      sbUnitAction.selectBox.addListener(new ChangeListener()
      {
        @Override public void changed(ChangeEvent event, Actor actor)
        {
          String selectedName = sbUnitAction.selectBox.getSelected();
          if (selectedName == null)
          {
            return;
          }
          UnitActions action = UnitActions.valueOf(selectedName);
          // Texture errors for the chosen action are logged instead of thrown out of the listener.
          try
          {
            imageMonster.setTexture(Unit.GetTexture(
                CurrentSelectedUnitProperties.TextureInfo.Name, action, CurrentSelectedUnitProperties.TextureInfo.getColor(),
                CurrentSelectedUnitProperties.TextureInfo.getScale()));
            imageMonster.pack();
          }
          catch (Exception ex)
          {
            MyGdxGame.Log(DebuggingTypes.None, ex.getMessage());
          }
        }
      });
      super.add(sbUnitAction).expandX().fillX().row();
      // The preview starts with the first texture name in the sorted list and a fixed 64 by 64
      // size.
      imageMonster = new xAnimatedImage(Unit.GetTexture(unitNames.get(0)));
      imageMonster.setSize(64, 64);
      super.add(imageMonster).expand().row();
    }

    /**
     * Loads the record's texture name, scale and color; scale 1.5 shows as 150. The preview color
     * is set here without rebuilding the texture.
     */
    protected void setSelectedUnitProperties(UnitProperties props)
    {
      sbUnitImages.selectBox.setSelected(props.TextureInfo.Name);
      int scale = (int)(props.TextureInfo.getScale() * 100);
      editNumber_Scale.setValue(scale);
      Color color = props.TextureInfo.getColor();
      colorEdit.setValue(color);
      imageMonster.color = color;
    }

    /**
     * Rebuilds the preview from the record's texture name, color and scale together with the
     * action currently selected.
     */
    private void updateMonsterImage()
    {
      imageMonster.color = CurrentSelectedUnitProperties.TextureInfo.getColor();
      UnitActions action = UnitActions.valueOf(sbUnitAction.selectBox.getSelected());
      imageMonster.setTexture(Unit.GetTexture(
          CurrentSelectedUnitProperties.TextureInfo.Name, action,
          CurrentSelectedUnitProperties.TextureInfo.getColor(), CurrentSelectedUnitProperties.TextureInfo.getScale()));
    }
  }
}
