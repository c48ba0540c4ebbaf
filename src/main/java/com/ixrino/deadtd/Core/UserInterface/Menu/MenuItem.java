/*
 * A menu entry built as a vertical group that holds its own button plus any sub-items, forming a
 * tree whose root is usually a MenuBar. Releasing a touch inside the button calls Clicked, which
 * either toggles this item's sub-items or, for NoHide items and leaves, passes the item up to the
 * parent; clickedAction then runs. Expand shows the button and the direct children's buttons. Fold
 * hides the children, and hides this button too when there is a parent and NoHide is false. The
 * expanded height is cached and reset whenever a child is added, and updateAction runs on every
 * act.
 */
package com.ixrino.deadtd.Core.UserInterface.Menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedTextImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.List;

public class MenuItem extends VerticalGroup implements IMenu
{
    protected IMenu Parent;
    public List<MenuItem> Children = new ArrayList<MenuItem>();
    public final IMenu thisIMenu = this;
    /**
     * When true, Fold keeps this button visible and clicks go to the parent instead of toggling
     * children.
     */
    public Boolean NoHide = false;
    /**
     * When true, new children are inserted before all existing actors and stacked upward from the
     * group's top edge.
     */
    public Boolean ReverseLayout = false;

    /**
     * Cached height with the item open; null means getExpandedHeight recomputes it from the button
     * and the children.
     */
    private Float expandedHeight;

    /**
     * Starts true so that the first Fold, run when the item is added to a parent, does not return
     * early.
     */
    protected Boolean Expanded = true;

    public xImageButton Button;

    public Runnable clickedAction;
    public Runnable updateAction;

    /**
     * Leaves Button unset, so it must be assigned before Fold, Show, Hide, getExpandedHeight or
     * initButtonHandlers run.
     */
    public MenuItem()
    {
        super();
    }

    public MenuItem(AssetTextureRegion logo, boolean noHide, int width, int height)
    {
        this();
        NoHide = noHide;

        // Six nine-patch drawables, all sized to the given width and height, passed in this order
        // to the button.
        Drawable[] images = new Drawable[]{
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_up", width, height),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", width, height),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_disabled", width, height),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_hover", width, height),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", width, height),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", width, height)
        };

        Button = new xImageButton(logo, images);
        // A non-checkable button has its checked state cleared by the touch listener, so it never
        // stays pressed.
        Button.Checkable = false;

        // A leaf item's expanded height is just its button's height.
        expandedHeight = Button.getHeight();
        initButtonHandlers();

        this.addActor(Button);
    }

    public MenuItem(String title)
    {
        this();

        Drawable[] images = new Drawable[]{
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_up", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_disabled", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_hover", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight)
        };

        Button = new ExtendedTextImageButton(
                title,
                Color.WHITE,
                MyGdxGame.LayoutProperties.MainMenuItemTextSize,
                FontTypes.expressway,
                images
        );

        Button.Checkable = false;

        expandedHeight = Button.getHeight();
        initButtonHandlers();

        this.addActor(Button);
    }

    public MenuItem(String title, boolean noHide)
    {
        // NoHide is set after the chained constructor has finished building the button.
        this(title);
        NoHide = noHide;
    }

    public MenuItem(AssetTextureRegion logo, CharSequence title, Color fontColour, int fontSize,
                    FontTypes fontType)
    {
        this();

        Drawable[] images = new Drawable[]{
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_up", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_disabled", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_hover", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight)
        };

        Button = new ExtendedTextImageButton(logo, title, fontColour, fontSize, fontType, images);
        Button.Checkable = false;

        expandedHeight = Button.getHeight();
        initButtonHandlers();

        super.addActor(Button);
    }

    public MenuItem(AssetTextureRegion logo, CharSequence title, Color fontColour, int fontSize, FontTypes fontType, boolean noHide)
    {
        this(logo, title, fontColour, fontSize, fontType);
        NoHide = noHide;
    }

    public void AddChild(MenuItem child)
    {
        // The parent is set before Fold, so the new child, which starts expanded, hides its own
        // button unless it is NoHide.
        Children.add(child);
        child.setMenuParent(this);
        child.Fold();

        if (ReverseLayout)
            super.addActorAt(0, child);
        else
            super.addActor(child);
        super.pack();

        // Clears the cache so the next getExpandedHeight includes the new child.
        expandedHeight = null;
    }

    public void Clicked(MenuItem child)
    {
        // Needs a non-null parent in this case; the MenuBar then toggles this item as its open
        // entry.
        if (NoHide || Children.size() == 0)
        {
            getMenuParent().Clicked(this);
            return;
        }

        if (Expanded)
            Fold();
        else
            Expand();
    }

    @Override public void setMenuParent(IMenu MenuParent)
    {
        Parent = MenuParent;
    }

    @Override public IMenu getMenuParent()
    {
        return Parent;
    }

    public boolean getIsExpanded()
    {
        return Expanded;
    }

    public void Expand()
    {
        Show();

        for (MenuItem childItem : Children)
            childItem.Show();

        Expanded = true;
        super.pack();
    }

    public void Fold()
    {
        // An already folded item returns here, so repeated folds from the bar do nothing.
        if (!Expanded) return;

        // Items without a parent, and NoHide items, stay visible when folded.
        if (getMenuParent() != null && !NoHide)
            Hide();

        for (MenuItem childItem : Children)
            childItem.Hide();

        Button.setChecked(false);

        Expanded = false;
        super.pack();
    }

    /**
     * Changes only this button, so Expand reveals direct children but leaves grandchildren in
     * whatever state they were in.
     */
    public void Show()
    {
        Button.setVisible(true);
        Button.setChecked(false);
    }

    public void Hide()
    {
        Button.setVisible(false);
        Button.setChecked(false);
    }

    protected void initButtonHandlers()
    {
        // Swaps the button's default handling for the listener below.
        Button.removeDefaultInputListener();
        Button.addListener(new InputListener()
        {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                if (!Button.Checkable && Button.isChecked())
                    Button.setChecked(false);

                // Returning true is what makes scene2d deliver the matching touchUp; a disabled
                // button therefore never clicks.
                return !Button.isDisabled();
            }

            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // Only a release inside the button counts, so dragging off it cancels the click.
                if (Helper.InBounds(new Vector2(x, y), Button))
                {
                    if (!Button.Checkable && Button.isChecked())
                        Button.setChecked(false);

                    // Clicked runs first, so clickedAction sees the new expansion state.
                    Clicked(MenuItem.this);

                    if (clickedAction != null)
                        clickedAction.run();
                }
            }
        });
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);
        if (updateAction!=null)
            updateAction.run();
    }

    /**
     * Sums the button height and each child's current height, without spacing; for a 40-tall
     * button and two 40-tall children, the result is 120.
     */
    public Float getExpandedHeight()
    {
        if (expandedHeight == null)
        {
            expandedHeight = Button.getHeight();

            for (MenuItem childItem : Children)
                expandedHeight = expandedHeight + childItem.getHeight();
        }

        return expandedHeight;
    }

    @Override
    public void layout()
    {
        float spacing = super.getSpace();
        // Every actor is sized to its preferred size and aligned horizontally within the inner
        // width; with a 200 inner width and a 120-wide child, centring gives childx = padLeft +
        // 40.
        float groupWidth = getWidth(), groupHeight = getHeight();

        float x = getPadLeft();
        float width = groupWidth - x - getPadRight();
        int align = getAlign();
        boolean reverse = ReverseLayout;

        float y = groupHeight;

        SnapshotArray<Actor> childrenTemp = getChildren();
        int n = childrenTemp.size;
        for (int i = 0; i < n; i++)
        {
            Actor child = childrenTemp.get(i);

            float height;
            float wdth ;
            if (child instanceof  MenuItem)
            {
                MenuItem item = ((MenuItem)child);
                height = item.getPrefHeight();
                wdth = item.getPrefWidth();
            }else if (child instanceof ExtendedTextImageButton)
            {
                ExtendedTextImageButton item = ((ExtendedTextImageButton)child);
                height = item.getPrefHeight();
                wdth = item.getPrefWidth();
            }else
            {
                xImageButton item = ((xImageButton)child);
                height = item.getPrefHeight();
                wdth = item.getPrefWidth();
            }

            if (getFill() > 0) wdth *= getFill();

            float childx = x;
            if ((align & Align.right) != 0)
                childx += width - wdth;
            else if ((align & Align.left) == 0)
                childx += (width - wdth) / 2;

            // In normal order, y drops before each placement, so the first actor's top sits on the
            // group's top edge and each later one sits below it.
            if (!reverse) y -= height + spacing;
            child.setBounds(childx, y, wdth, height);
            if (reverse) y += height + spacing;
        }
    }
}
