/*
 * Lays out top-level menu items in a row and acts as a root that reports no parent. Its Clicked
 * method keeps at most one of those items expanded: it folds the siblings before expanding the
 * clicked one. Adding a child folds it and grows cached size figures, and getWidth and getHeight
 * return those figures instead of the group's stored size. After each click the bar repacks, so
 * its height follows the open item's expanded height.
 */
package com.ixrino.deadtd.Core.UserInterface.Menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.ArrayList;
import java.util.List;

public class MenuBar extends HorizontalGroup implements IMenu
{
    public List<MenuItem> Children = new ArrayList<MenuItem>();
    private MenuItem expandedItem;

    public MenuBar()
    {
        super();
    }

    /**
     * Height of the tallest child. It becomes the bar height whenever no item is expanded, and it
     * never drops below its starting value of 1.
     */
    private float preferedHeight = 1;
    public float maximumChildWidth = 1;


    public float maximumHeight = 0;
    /**
     * Running sum of the child widths on top of the starting 1, with spacing not counted; for
     * example, two 100-wide children give 201.
     */
    public float maximumWidth = 1;

    public void AddChild(MenuItem child)
    {
        // The parent is set before folding so that Fold sees a non-null parent; as a result, a
        // child without NoHide hides its own button here.
        child.setMenuParent(this);
        child.Fold();
        Children.add(child);

        if (child.getExpandedHeight() > maximumHeight)
            maximumHeight = child.getExpandedHeight();

        maximumWidth = maximumWidth + child.getWidth();

        if (child.getHeight() > preferedHeight)
            preferedHeight = child.getHeight();

        if (child.getWidth() > maximumChildWidth)
            maximumChildWidth = child.getWidth();

        super.addActor(child);
        super.pack();
    }

    @Override public void setMenuParent(IMenu MenuParent)
    {


    }
    @Override public IMenu getMenuParent()
    {
        return null;
    }

    /**
     * Reached from MenuItem.Clicked only for NoHide items and items without children.
     */
    public void Clicked(MenuItem child)
    {
        if (child.getIsExpanded())
        {
            child.Fold();
            expandedItem = null;
        }
        else
        {
            for (MenuItem childItem : Children)
                childItem.Fold();

            child.Expand();
            expandedItem = child;
        }

        // Repacks because getHeight now depends on expandedItem.
        super.pack();
    }

    public MenuItem getExpandedItem()
    {
        return expandedItem;
    }

    @Override public void Expand()
    {
    }

    @Override public boolean getIsExpanded()
    {
        return false;
    }

    @Override public void Fold()
    {
        for (MenuItem childItem : Children)
            childItem.Fold();
    }

    @Override
    public void layout()
    {
        float spacing = getSpace();
        float padBottom = getPadBottom();
        int align = getAlign();
        boolean reverse = getReverse();

        // The top edge is the group height less both pads; with a 120 bar height and no padding, a
        // 40-tall child is placed at y = 80.
        float height = getHeight() - getPadTop() - padBottom;
        float x = reverse ? getWidth() - getPadRight() + spacing : getPadLeft();

        SnapshotArray<Actor> childrenTemp = getChildren();
        int n = childrenTemp.size;
        for (int i = 0; i < n; i++)
        {
            Actor child = childrenTemp.get(i);
            float width = child.getWidth();
            float height2 = child.getHeight();
            // A positive fill scales the child's height rather than its width.
            if (getFill() > 0) height2 *= getFill();

            // Children always hang from the top edge, regardless of alignment
            float y = height;

            if (reverse) x -= width + spacing;
            child.setBounds(x, y - height2, width, height2);
            if (!reverse) x += width + spacing;
        }
    }

    /**
     * While an item is open, the bar reports that item's full expanded height, so pack and layout
     * make room for its sub-items.
     */
    @Override public float getHeight()
    {
        if (expandedItem != null)
            return expandedItem.getExpandedHeight();
        else return preferedHeight;
    }

    @Override public float getWidth()
    {
        return maximumWidth;
    }
}
