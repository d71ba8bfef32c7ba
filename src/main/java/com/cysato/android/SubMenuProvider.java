/*
 * Action provider with no action view of its own; it rebuilds its submenu from an ArrayAdapter
 * every time the menu is prepared.
 */
package com.cysato.android;

import android.content.Context;
import android.view.ActionProvider;
import android.view.SubMenu;
import android.view.View;
import android.widget.ArrayAdapter;

final class SubMenuProvider extends ActionProvider {
  final ArrayAdapter adapter;
  SubMenuProvider(Context context, ArrayAdapter adapter) {
    super(context);
    this.adapter = adapter;
  }
  @Override
  public View onCreateActionView() {
    return null;
  }
  public boolean hasSubMenu() {
    return true;
  }
  public void onPrepareSubMenu(SubMenu subMenu) {
    subMenu.clear();
    for(int i = 0, l = adapter.getCount(); i < l; i++)
      subMenu.add(0, i + 4, 0, (CharSequence) adapter.getItem(i));
  }
}
