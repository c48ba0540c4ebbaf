/*
 * Builds a side panel of tabs: a row of tab buttons plus a Stack holding one xTable page per
 * label, with only the selected page visible. Buttons and pages share indices, so tabButtons[i]
 * selects tabTables[i]. Both showTabPage overloads uncheck every button, lock the chosen one, hide
 * all pages, show one and record lastUsedIndex, which setVisible later replays. setTabTable swaps
 * a page and rebuilds the Stack so its order still matches the list.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;

public class TabTable extends Table {

    /**
     * Page i belongs to tabButtons[i]; the list order also sets the Stack order that setTabTable
     * rebuilds.
     */
    private ArrayList<xTable> tabTables = new ArrayList<xTable>();
    /**
     * Index of the page last shown, restored whenever setVisible is called.
     */
    private int lastUsedIndex = 0;

    private Table tableTabButtons;
    private ArrayList<ExtendedTextImageButton> tabButtons;
    private Stack stackTabTables;

    public ExtendedTextImageButton getTabButton(int index) {return tabButtons.get(index);}

    public TabTable(boolean top, int width, int height, String... tabLabels) {
        super.setSize(width, height);
        // Anchors the panel to the right screen edge with a 2-pixel gap; with a 1000-pixel screen
        // and width 150, x is 848.
        super.setPosition(Gdx.graphics.getWidth() - width - 2, 0);
        super.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray"));

        tableTabButtons = new Table(); // this will hold all tabButtons
        tableTabButtons.setSize(super.getWidth(), super.getHeight());
        tabButtons = new ArrayList<ExtendedTextImageButton>();
        stackTabTables = new Stack(); // this will hold all tabTables

        String bgTabButtonChecked = "background_tab_button_checked";
        String bgTabButtonUp = "background_tab_button_up";
        String bgTabButtonDown = "background_tab_button_down";
        // Tabs placed on top use their own set of background images.
        if(top) {
            bgTabButtonChecked = "background_tab_button_top_checked";
            bgTabButtonUp = "background_tab_button_top_up";
            bgTabButtonDown = "background_tab_button_top_down";
        }

        float tabButtonHeight = MyGdxGame.LayoutProperties.EditorSmallTextSize * 2;
        // Integer division splits the width evenly: 288 over three labels gives 96 each. An empty
        // label list throws ArithmeticException here.
        int tabButtonWidth = width / tabLabels.length;
        // The up drawable fills both the first and the last slot.
        Drawable[] drawables = new Drawable[] {
                MyGdxGame.Screen.Assets.getNinePatchDrawable(bgTabButtonUp, tabButtonWidth, (int)tabButtonHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable(bgTabButtonDown, tabButtonWidth, (int)tabButtonHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable(bgTabButtonChecked, tabButtonWidth, (int)tabButtonHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable(bgTabButtonUp, tabButtonWidth, (int)tabButtonHeight)
        };

        // create tab buttons
        for (int i = 0; i < tabLabels.length; i++) {
            final ExtendedTextImageButton button = new ExtendedTextImageButton(
                    drawables, tabLabels[i], Color.WHITE,
                    MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.zrnic);
            button.SoundName = "Tab_Click";
            tabButtons.add(button);
            // A click resets every button, then disables touch on the chosen one so the active tab
            // can't be pressed again; showTabPage repeats the reset and switches the page.
            button.Action = () -> {
                for (ExtendedTextImageButton b : tabButtons) {
                    b.setChecked(false);
                    b.setTouchable(Touchable.enabled);
                }

                button.Checkable = true;
                button.setTouchable(Touchable.disabled);
                showTabPage(button);
            };

            tableTabButtons.add(button).fillX().expandX();

            // One empty page per label, added to both the list and the Stack so their indices line
            // up.
            xTable t = new xTable();
            tabTables.add(t);
            stackTabTables.add(t);
        }



        if(top) {
            // Tabs on top: the button row comes first, 4 pixels shorter than a button, and the
            // page stack fills the space below it.
            super.add(tableTabButtons).height(tabButtons.get(0).getHeight() - 4)
                    .maxWidth(width)
            .fillX().top().row();
            super.add(stackTabTables).padTop(1).maxWidth(width).expand().fill();
            // Moving the button row to the end of the child list makes it draw over the stack.
            tableTabButtons.toFront();
        }
        else {
            // Tabs at the bottom: pages first, buttons below them.
            super.add(stackTabTables)
                    .maxWidth(width)
                    .row();
            super.add(tableTabButtons)
                    .height(tabButtons.get(0).getHeight() - 4);

            tableTabButtons.toFront();
        }

        // Opens the first tab, so at least one label is required.
        showTabPage(tabButtons.get(0));
    }

    /**
     * Returns the live list; editing it directly leaves the Stack out of step, so pages should be
     * replaced through setTabTable.
     */
    public ArrayList<xTable> getTabTables() {
        return tabTables;
    }

    public TabTable(String... tabLabels) {
        this(false, tabLabels);
    }

    public TabTable(boolean top, String... tabLabels) {
        // Default size is 15% of the screen width and the screen height less 10%, e.g. 1920x1080
        // gives 288x972.
        this(top, (int)(Gdx.graphics.getWidth() * 0.15f), Gdx.graphics.getHeight() - (int)(Gdx.graphics.getHeight() * 0.1f), tabLabels);
    }

    /**
     * Replaces page i and rebuilds the Stack in list order, since Stack has no in-place replace.
     * If the old page was showing, the new one is shown through showTabPage; otherwise it is
     * hidden.
     */
    public void setTabTable(int i, xTable table) {
        xTable t = tabTables.set(i, table);
        stackTabTables.clearChildren();
        for(xTable tt : tabTables) {
            stackTabTables.add(tt);
        }

        if(t.isVisible()) {
            table.setVisible(false);
            showTabPage(tabButtons.get(i));
        } else {
            table.setVisible(false);
        }
    }

    /**
     * An index outside the tab count throws IndexOutOfBoundsException from the list.
     */
    public void showTabPage(int i) {
        for(ExtendedTextImageButton b : tabButtons) {
            b.setChecked(false);
            b.setTouchable(Touchable.enabled);
        }
        tabButtons.get(i).setChecked(true);
        tabButtons.get(i).Checkable = true;
        tabButtons.get(i).setTouchable(Touchable.disabled);

        for(xTable t : tabTables) {
            t.setVisible(false);
        }
        tabTables.get(i).setVisible(true);
        lastUsedIndex = i;
    }

    private void showTabPage(ExtendedTextImageButton button) {
        for(ExtendedTextImageButton b : tabButtons) {
            b.setChecked(false);
            b.setTouchable(Touchable.enabled);
        }
        // The button always comes from tabButtons, so indexOf finds its page index.
        int i = tabButtons.indexOf(button);
        button.setChecked(true);
        button.Checkable = true;
        button.setTouchable(Touchable.disabled);

        for(xTable t : tabTables) {
            t.setVisible(false);
        }
        tabTables.get(i).setVisible(true);
        lastUsedIndex = i;
    }

    @Override
    public void setVisible(boolean visible) {
        // Replays the last page on both show and hide, so the right tab is selected when the panel
        // reappears.
        super.setVisible(visible);
        showTabPage(lastUsedIndex);
    }

    /**
     * Only stores the index; it takes effect at the next setVisible and is not range-checked, so a
     * bad value makes that call throw.
     */
    public void setLastUsedIndex(int value) {
        lastUsedIndex = value;
    }

}
