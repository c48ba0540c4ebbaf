/*
 * Contract that menu bars and menu items share for parent links, expansion and click routing.
 */
package com.ixrino.deadtd.Core.UserInterface.Menu;

public interface IMenu
{
    void setMenuParent(IMenu MenuParent);
    IMenu getMenuParent();
    boolean getIsExpanded();
    void Expand();
    void Fold();
    void Clicked(MenuItem child);
}
