/*
 * Binds the main activity's toolbar views from a layout and wires their clicks. create sets the
 * activity before bindViews, because the click listener reaches the activity through this
 * controller. Menu, wallet, submenu and back share one ToolbarClickListener, which tells clicks
 * apart by this controller's package-visible icon fields. The title bar and title text live in
 * static fields, so each newly bound layout replaces them for all code.
 */
package com.galretra.discounts.deals.utils;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galretra.discounts.deals.MainFragmentActivity;
import com.galretra.discounts.deals.R;

public class ToolbarController {
    /**
     * Static and overwritten by every bindViews, so it refers to the most recently bound layout.
     */
    public static RelativeLayout titleBar;
    public static TextView titleText;

    MainFragmentActivity activity;
    ImageView menuIcon;
    ImageView walletIcon;
    ImageView backIcon;
    private ImageView editIcon;
    ImageView subMenuIcon;

    public static ToolbarController create(MainFragmentActivity act, View layout) {
        ToolbarController c = new ToolbarController();
        c.activity = act;
        c.bindViews(layout);
        return c;
    }

    private void bindViews(View layout) {
        titleBar = (RelativeLayout) layout.findViewById(R.id.llTitle);
        titleText = (TextView) layout.findViewById(R.id.tvTitle);
        menuIcon=(ImageView)layout.findViewById(R.id.menuIV);
        walletIcon=(ImageView)layout.findViewById(R.id.walletIV);
        subMenuIcon=(ImageView)layout.findViewById(R.id.subMenuIV);
        // The edit icon gets no listener here; setEditClickListener supplies one, and showEditMode
        // makes it visible.
        editIcon=(ImageView)layout.findViewById(R.id.editIV);
        backIcon=(ImageView)layout.findViewById(R.id.backIV);

        ToolbarClickListener toolbarClick = new ToolbarClickListener(this);
        menuIcon.setOnClickListener(toolbarClick);
        walletIcon.setOnClickListener(toolbarClick);
        subMenuIcon.setOnClickListener(toolbarClick);
        backIcon.setOnClickListener(toolbarClick);
        // The back icon starts hidden; showBackHideMenu swaps it in for the menu icon.
        backIcon.setVisibility(View.GONE);
    }

    final void showSubMenu(View anchor) {
        PopupMenu pm = new PopupMenu(activity, anchor);
        MenuInflater inflater = pm.getMenuInflater();
        inflater.inflate(R.menu.menu_main, pm.getMenu());

        pm.setOnMenuItemClickListener(new SubMenuItemClickListener(this));

        Menu menu = pm.getMenu();
        // Hides the menu's wallet item in this popup; other selections go to the activity through
        // SubMenuItemClickListener.
        menu.findItem(R.id.action_wallet).setVisible(false);

        pm.show();
    }

    /**
     * Swaps the wallet icon for the edit icon; nothing in this class shows the wallet icon again.
     */
    public void showEditMode() {
        walletIcon.setVisibility(View.GONE);
        editIcon.setVisibility(View.VISIBLE);
    }

    public void setEditClickListener(View.OnClickListener listener){
        editIcon.setOnClickListener(listener);
    }

    public void hideWalletAndSubMenu() {
        walletIcon.setVisibility(View.GONE);
        subMenuIcon.setVisibility(View.GONE);
    }

    public void showBackHideMenu() {
        backIcon.setVisibility(View.VISIBLE);
        menuIcon.setVisibility(View.GONE);
    }
}
