package com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.ImgButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.Core.UserInterface.ScreenPosition;
import com.ixrino.deadtd.MyGdxGame;

/**
 * Base of the game's dialogs: an xDialog whose title row holds the title label and a control box
 * with the close button and an optional collapse toggle. It can darken the screen behind it and
 * draw a border around itself. hide(Object) does the hiding; hide(Action) only forwards to it, so
 * overrides of hide(Object) also run for hide(null).
 */
public class xWindow extends xDialog
{
    protected ExtendedLabel titleLabel;
    /**
     * Right end of the title row, holding the collapse toggle and buttonExit.
     */
    protected Table tableTitleControlBox;
    /**
     * Alpha of the black overlay drawn over the whole screen behind the window while the fade is
     * on.
     */
    protected float fadeBackgroundValue = .85f;
    /**
     * True from show until hide; isVisible reports it.
     */
    protected boolean _isVisibile = false;

    private boolean fadeBackground = false;
    private boolean expanded = true;
    private ImgButton buttonExpand;
    private Cell<Table> contentCell, buttonCell;

    private TextureRegion backgroundBorder;
    private int borderSize = 0;
    private Color borderColor = Color.WHITE;
    private boolean roundedBorder = false;

    //################### CONSTRUCTOR
    /**
     * Empty window without title, content or button rows; the subclass lays out its own.
     */
    public xWindow()
    {
        super("", getWindowStyle(MyGdxGame.LayoutProperties.DialogTitleTextSize), FontTypes.expressway, Color.WHITE, MyGdxGame.LayoutProperties.DialogTitleTextSize);
        initTitleControlBox(false);
        // Removes every row, the title row built just above included; the subclass adds back what
        // it needs.
        clearChildren();
    }

    public xWindow(String title)
    {
        this(title, true);
    }

    public xWindow(String title, boolean showCloseButton)
    {
        this(title, showCloseButton, getWindowStyle(MyGdxGame.LayoutProperties.DialogTitleTextSize));
    }

    public xWindow(String title, int titleTextSize)
    {
        this(title, titleTextSize, Color.WHITE, FontTypes.expressway);
    }

    public xWindow(String title, int titleTextSize, Color titleColor, FontTypes titleFont)
    {
        super(title, getWindowStyle(titleTextSize), titleFont, titleColor, titleTextSize);
        initTitleControlBox(true);
    }

    public xWindow(String title, boolean showCloseButton, WindowStyle style)
    {
        super(title, style, FontTypes.expressway, Color.WHITE, MyGdxGame.LayoutProperties.DialogTitleTextSize);
        initTitleControlBox(showCloseButton);
    }

    public xWindow(String title, WindowStyle style, boolean showCloseButton)
    {
        this(title, showCloseButton, style);
    }

    /**
     * Style of the window itself: the title font at the given size and the default dialog
     * background.
     */
    public static WindowStyle getWindowStyle(int titleTextSize)
    {
        return new WindowStyle(MyGdxGame.Screen.Assets.getFont(titleTextSize, FontTypes.expressway), Color.WHITE,
                MyGdxGame.Screen.Assets.getNinePatchDrawable("background_side_tab"));
    }

    private void initTitleControlBox(boolean showCloseButton)
    {
        // Default placement; setScreenPosition can change it at any time before show.
        ShowPosition = ScreenPosition.Center;
        // Same label object as the inherited Title, under the name this class and its subclasses
        // use.
        titleLabel = Title;
        tableTitleControlBox = new Table();
        // Sits at the right end of the title row, aligned with the bottom of the title text.
        titleTable.add(tableTitleControlBox).right().bottom();

        if (showCloseButton)
        {
            buttonExit = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_exit"),
                    MyGdxGame.LayoutProperties.DialogExitButtonSize, MyGdxGame.LayoutProperties.DialogExitButtonSize, "button2");
            // Subclasses may point Action elsewhere, e.g. to result(false).
            buttonExit.Action = () -> hide(null);
            tableTitleControlBox.add(buttonExit);
        }
    }

    //################### SHOW / HIDE
    @Override
    public xWindow show(Stage stage)
    {
        // Every show starts expanded.
        if (!expanded)
            minusExpand();

        // Set only after super.show returns, so isVisible still reports false while the parent's
        // show runs.
        super.show(stage);
        _isVisibile = true;
        return this;
    }

    /**
     * Hides the window; an Action result animates it out before removal, any other result removes
     * it at once.
     */
    public void hide(Object result)
    {
        super.hide(result instanceof Action ? (Action) result : null);
        // Cleared as soon as hiding starts, so isVisible is false even while an Action still
        // animates the window out.
        _isVisibile = false;
    }

    @Override
    public void hide(Action action)
    {
        // The cast selects hide(Object); without it this call would resolve to this same method
        // and recurse without end.
        hide((Object) action);
    }

    @Override
    public boolean isVisible()
    {
        return _isVisibile;
    }

    public void setScreenPosition(ScreenPosition position)
    {
        ShowPosition = position;
    }

    //################### COLLAPSE
    /**
     * Adds (or removes) the collapse toggle left of the close button.
     */
    public void setIsExpandable(boolean expandable)
    {
        // The toggle is built once and kept; later calls, with true or false, only rebuild the
        // box.
        if (expandable && buttonExpand == null)
        {
            buttonExpand = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_subtract"),
                    MyGdxGame.LayoutProperties.DialogExitButtonSize, MyGdxGame.LayoutProperties.DialogExitButtonSize, "button2");
            buttonExpand.Action = () -> minusExpand();
        }

        // Rebuilt from scratch to keep the order toggle, then close button; false drops the toggle
        // but keeps the instance.
        tableTitleControlBox.clearChildren();
        if (expandable)
            tableTitleControlBox.add(buttonExpand);
        if (buttonExit != null)
            tableTitleControlBox.add(buttonExit);
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    /**
     * Collapses the window to its title row, or expands it again, then packs it; the bottom-left
     * corner stays in place.
     */
    protected void minusExpand()
    {
        // expanded starts true, so the first call always collapses and records the cells that the
        // expand branch refills.
        expanded = !expanded;

        if (expanded)
        {
            contentCell.setActor(contentTable);
            buttonCell.setActor(buttonTable);
        }
        else
        {
            // The cells stay in the layout while empty, so the tables return to the same rows.
            contentCell = getCell(contentTable);
            buttonCell = getCell(buttonTable);
            contentCell.setActor(null);
            buttonCell.setActor(null);
        }

        pack();
    }

    //################### FADE BACKGROUND
    public void setFadeBackground(boolean fade)
    {
        fadeBackground = fade;
    }

    /**
     * Draws black over the whole screen at the given alpha, then restores the batch colour.
     */
    protected void drawFadeBackground(Batch batch, float alpha)
    {
        // Saved and restored, so the window and whatever is drawn after it are not tinted black.
        float color = batch.getPackedColor();
        batch.setColor(0, 0, 0, alpha);
        // Spans from (0, 0) to the graphics width and height, whatever the window's own position.
        MyGdxGame.Screen.Assets.getNinePatchDrawable("white").draw(batch, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        batch.setPackedColor(color);
    }

    //################### BORDER
    public void setBorder(int size, Color color, boolean rounded)
    {
        borderColor = color;
        roundedBorder = rounded;
        // Colour and rounding are stored first, so the texture built by setBorderSize already uses
        // them.
        setBorderSize(size);
    }

    public void setBorderSize(int size)
    {
        borderSize = size;
        // Built at once; while the window has no size this yields null and sizeChanged builds the
        // border later.
        backgroundBorder = xTable.createBorder(backgroundBorder, getWidth(), getHeight(), borderSize, borderColor, roundedBorder);
    }

    public void setBorderColor(Color color)
    {
        // Goes through setBorder so the texture is rebuilt in the new colour.
        setBorder(borderSize, color, roundedBorder);
    }

    @Override
    protected void sizeChanged()
    {
        super.sizeChanged();

        // The border is rebuilt on every resize.
        backgroundBorder = xTable.createBorder(backgroundBorder, getWidth(), getHeight(), borderSize, borderColor, roundedBorder);
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // Drawn first, so the overlay lies under both the border and the window.
        if (fadeBackground)
            drawFadeBackground(batch, fadeBackgroundValue);

        // Drawn before the window, so the border only shows around its bounds.
        if (backgroundBorder != null)
        {
            // White keeps the texture's own colours; the alpha makes the border fade together with
            // the window.
            batch.setColor(1f, 1f, 1f, getColor().a * parentAlpha);
            // Shifted by borderSize so the ring's inner edge meets the window's bounds, e.g. a
            // window at (50, 40) with size 2 puts it at (48, 38).
            batch.draw(backgroundBorder, getX() - borderSize, getY() - borderSize);
        }

        super.draw(batch, parentAlpha);
    }
}
