/*
 * Builds an editor widget that shows a titled, scrollable list of strings with Add and Remove
 * buttons, an optional Goto button and Up/Down buttons. Add opens the shared
 * DialogSelectboxEditor, fills it with this list's properties and strings, and appends the chosen
 * entry when the dialog calls back. Remove deletes the selected entry, and Up/Down swap it with
 * its neighbour. After each of these edits ChangeAction runs if it is set. Each frame, act() reads
 * the selection to enable or disable the buttons and to show only the move arrows that stay in
 * range. The Up/Down row is laid out only after setShowUpDownButtons(true).
 */
package com.ixrino.deadtd.Core.UserInterface.Editor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Condition;
import com.ixrino.deadtd.Core.UserInterface.Editor.ToolTips.TextTooltip;
import com.ixrino.deadtd.Core.UserInterface.Editor.ToolTips.TooltipManager;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collection;

public class xList extends Table
{
  DialogSelectboxEditor dialogSelectboxEditor;
  /**
   * Passed as the title of the selection dialog that Add opens.
   */
  String strTitle = "";
  private boolean showUpDownButtons = false;
  public ScrollPane scrollPane;
  public List<String> list;
  /**
   * Together with strings, handed to the selection dialog each time Add is pressed, so it must be
   * set before the user presses Add.
   */
  private Collection<EffectProperties> properties;
  /**
   * Runs first in the Add action, so it can replace properties or strings just before they are
   * read.
   */
  public Runnable setPropertiesAction;
  private ArrayList<String> strings;
  /**
   * Forwarded unchanged to the selection dialog when it is shown.
   */
  public Condition<Boolean> AcceptCondition;
  /**
   * Runs after an entry is added, removed or moved; after Remove it runs even when nothing was
   * selected.
   */
  public Runnable ChangeAction;
  boolean gotoActionSet = false;
  private xImageButton btnUp, btnDown, btnAdd, btnRemove, btnGoto;
  private Table tableButtonsAddRemove, tableButtonsUpDown;
  private TextTooltip toolTip;

  /**
   * A null strTitle skips the title row. Null titleTextSize, titleColor or titleAlignment fall
   * back to defaultTextSize, defaultColor or Align.left, and a null w or h falls back to ten times
   * EditorSmallTextSize.
   */
  public xList(Array items, int defaultTextSize, Color defaultColor, String strTitle, Integer titleTextSize, Color titleColor, Integer titleAlignment, String toolTipLangKey, Integer w, Integer h)
  {
    //Build the tooltip
    if (toolTipLangKey != null)
    {
      String toolTipTextEditor = ExternalData.Locale_Editor.get(toolTipLangKey);

      // The tooltip is built only when the locale lookup returns text; otherwise the title gets no
      // tooltip.
      if (toolTipTextEditor != null)
      {
        //Mobile tooltips will disappear immediately after lifting the finger
        toolTip = new TextTooltip(toolTipTextEditor, TooltipManager.getInstance(),
          new TextTooltip.TextTooltipStyle(new Label.LabelStyle(new Label.LabelStyle(MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), Color.BLACK)),
            new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("tooltip"))));
        toolTip.setAlways(true);
        // These timings are set on the shared TooltipManager instance, so they apply to every
        // tooltip using that manager. hideAll closes any tooltip that is still open.
        TooltipManager.getInstance().initialTime = 1f;
        TooltipManager.getInstance().subsequentTime = 0.5f;
        TooltipManager.getInstance().hideAll();
      }
    }

    //Title
    if (strTitle != null)
    {
      this.strTitle = strTitle;
      final Table table = new Table();
      final ExtendedLabel lblTitle = new ExtendedLabel(strTitle, titleColor != null ? titleColor : defaultColor, titleTextSize != null ? titleTextSize : defaultTextSize, FontTypes.expressway);
      lblTitle.setAlignment(titleAlignment != null ? titleAlignment : Align.left);
      table.add(lblTitle).expand().fill();

      //Tooltip
      if (toolTip != null)
      {
        //Mobile Tooltip
        if (Gdx.app.getType() != Application.ApplicationType.Desktop)
        {
          toolTip.setInstant(true);
          // On touch devices the listener sits on the wrapping table. It shows the tooltip on
          // touch down and hides it on touch up, and returning true claims the touch so that
          // touchUp is delivered.
          table.addListener(new InputListener()
          {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
              toolTip.show(x, y, lblTitle);
              return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
              TooltipManager.getInstance().hide(toolTip);
            }
          });
        }
        //Desktop Tooltip
        else
          lblTitle.addListener(toolTip);
      }
      // The rows end up in this order: title, Add/Remove buttons, scroll pane, and then the
      // optional Up/Down row.
      super.add(table).expand().fill().row();
    }

    //####
    //### Add/Remove
    //##
    //Add
    btnAdd = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_add"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
    btnAdd.Checkable = false;
    btnAdd.Action = () ->
    {

      if (setPropertiesAction != null) //overwriting properties
        setPropertiesAction.run();

      // The selection is read only when the dialog runs this callback, so it holds what the user
      // finally picked.
      Runnable selectboxAction = () ->
      {
        String selection = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected(); //get Selected Item out of the Dialog Select
        list.getItems().add(selection);
        // Passing the same array back makes the list validate its selection and refresh its layout
        // after the append.
        list.setItems(list.getItems());
        if (ChangeAction != null)
          ChangeAction.run();
      };
      // The dialog is a single shared instance, so the preview action, properties and strings are
      // reset on every press to drop state left there by another caller.
      DialogSelectboxEditor.getInstance().setPreviewAction(null);
      DialogSelectboxEditor.getInstance().setProperties(getProperties());
      DialogSelectboxEditor.getInstance().setStrings(getStrings());
      DialogSelectboxEditor.getInstance().show(MyGdxGame.Screen.UiManager.stageScreen, strTitle, "None", selectboxAction, AcceptCondition);
    };

    //Remove
    btnRemove = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_trashcan"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
    btnRemove.Checkable = false;
    btnRemove.Action = () ->
    {
      // getSelectedIndex returns -1 when nothing is selected, and the guard skips the removal in
      // that case.
      int selectedIndex = list.getSelectedIndex();
      if (selectedIndex >= 0)
      {
        list.getItems().removeIndex(selectedIndex);
        list.setItems(list.getItems());
      }
      if (ChangeAction != null)
        ChangeAction.run();
    };

    //Goto
    btnGoto = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_search"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
    btnGoto.Checkable = false;
    // Stays hidden until setGotoAction supplies an action.
    btnGoto.setVisible(false);

    //Add them to the table
    tableButtonsAddRemove = new Table();
    tableButtonsAddRemove.add(btnAdd);
    tableButtonsAddRemove.add(btnRemove);
    tableButtonsAddRemove.add(btnGoto);
    super.add(tableButtonsAddRemove).expand().center().row();

    //List and ScrollPane
    final List.ListStyle listStyle = new List.ListStyle();
    listStyle.font = MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway);
    listStyle.fontColorUnselected = Color.WHITE;
    listStyle.fontColorSelected = Color.BLACK;
    listStyle.background = MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray");
    listStyle.selection = MyGdxGame.Screen.Assets.getNinePatchDrawable("selection");
    list = new com.badlogic.gdx.scenes.scene2d.ui.List<String>(listStyle);
    if (items != null)
      list.setItems(items);
    final ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle(MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray"),
      null,
      new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("scroll-knob-horizontal")),
      null,
      new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("scroll-knob-vertical"))
    );

    //Build the scroll pane with its style
    scrollPane = new ScrollPane(list, scrollPaneStyle);
    scrollPane.setScrollbarsVisible(true);
    scrollPane.setFadeScrollBars(false);

    //Put the scroll pane into the table
    w = w == null ? MyGdxGame.LayoutProperties.EditorSmallTextSize * 10 : w;
    h = h == null ? MyGdxGame.LayoutProperties.EditorSmallTextSize * 10 : h;
    super.add(scrollPane).expand().fill().height(h).width(w).row();

    //####
    //### Up/Down
    //##
    //Up
    btnUp = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_uparrow"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
    btnUp.Checkable = false;
    btnUp.Action = () ->
    {
      int selectedIndex = list.getSelectedIndex();
      // Keeps the index in range only because act() hides Up on the first entry and Down on the
      // last one.
      list.getItems().swap(selectedIndex, selectedIndex - 1);
      if (ChangeAction != null)
        ChangeAction.run();
    };

    //Down
    btnDown = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_downarrow"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
    btnDown.Checkable = false;
    btnDown.Action = () ->
    {
      int selectedIndex = list.getSelectedIndex();
      list.getItems().swap(selectedIndex, selectedIndex + 1);
      if (ChangeAction != null)
        ChangeAction.run();
    };

    // Not added to the layout here; setShowUpDownButtons adds it as a new row after the scroll
    // pane or removes it.
    tableButtonsUpDown = new Table();
    tableButtonsUpDown.add(btnUp);
    tableButtonsUpDown.add(btnDown);
  }

  public void setShowUpDownButtons(boolean showUpDownButtons)
  {
    this.showUpDownButtons = showUpDownButtons;
    if (showUpDownButtons)
      super.add(tableButtonsUpDown).expand().center().row();
    else
      super.removeActor(tableButtonsUpDown);
  }

  public boolean getShowUpDownButtons()
  {
    return showUpDownButtons;
  }

  public void setProperties(Collection<EffectProperties> properties)
  {
    this.properties = properties;
  }

  public Collection<EffectProperties> getProperties()
  {
    return properties;
  }

  public void setStrings(ArrayList<String> strings)
  {
    this.strings = strings;
  }

  public ArrayList<String> getStrings()
  {
    return strings;
  }

  public void setGotoAction(Runnable action)
  {
    // Replaces any earlier Goto action, and the button stays visible from then on.
    btnGoto.Action = action;
    btnGoto.setVisible(true);
    gotoActionSet = true;
  }

  @Override
  public void act(float delta)
  {
    super.act(delta);


    // Re-evaluated every frame, so the button states follow selection changes made by clicks and
    // by the buttons themselves.
    int selectedIndex = list.getSelectedIndex();
    if (selectedIndex < 0)
    {
      btnRemove.setDisabled(true);
      btnGoto.setDisabled(true);
      tableButtonsUpDown.setVisible(false);
    } else
    {
      btnRemove.setDisabled(false);
      btnGoto.setDisabled(false);
      tableButtonsUpDown.setVisible(true);
      btnDown.setVisible(false);
      btnUp.setVisible(false);

      // With 3 items, index 0 shows only Down, index 2 shows only Up and index 1 shows both; a
      // single item shows neither arrow.
      if (selectedIndex == 0)
      {
        if (list.getItems().size > 1)
          btnDown.setVisible(true);
      } else if (selectedIndex == list.getItems().size - 1)
        btnUp.setVisible(true);
      else
      {
        btnDown.setVisible(true);
        btnUp.setVisible(true);
      }
    }
  }
}
