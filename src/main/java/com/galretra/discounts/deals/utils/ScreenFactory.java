/*
 * Process-wide singleton that turns a numeric screen type into a new fragment. createScreen reads
 * only shared state, so callers call setScreenType first, and for type 13 also set baseUrl.
 * Several types map to the same fragment class and differ only in a start page, pending action or
 * reload flag set on the new instance. Values without a case produce null.
 */
package com.galretra.discounts.deals.utils;

import com.galretra.discounts.deals.HelpFragment;
import com.galretra.discounts.deals.HistoryFragment;
import com.galretra.discounts.deals.HomeFragment;
import com.galretra.discounts.deals.MainFragmentActivity;
import com.galretra.discounts.deals.ProfileSettingsFragment;
import com.galretra.discounts.deals.ReportMissingFragment;
import com.galretra.discounts.deals.RetentionHistoryFragment;
import com.galretra.discounts.deals.TaskFragment;

public class ScreenFactory {

    /**
     * Created eagerly, so every getInstance call returns this one object with its screenType and
     * baseUrl.
     */
    private static ScreenFactory instance = new ScreenFactory();
    /**
     * Defaults to 0, which matches no case, so createScreen returns null until a type is set.
     */
    private int screenType;
    /**
     * Read only by case 13, which takes the text after the last slash as a task index.
     */
    public String baseUrl = "";

    private ScreenFactory() {

    }

    public static ScreenFactory getInstance() {
        return instance;
    }

    /**
     * Returns null for 0, 6 and any value outside 1 to 17, so callers must handle null.
     */
    public CleanupFragment createScreen(MainFragmentActivity act) {
        CleanupFragment frag=null;

        switch (screenType) {
            // Types 1 and 2 both give a HomeFragment with its default start page. Types 3, 14 and
            // 16 set startPage to 2, 3 and 1.
            case 1:
                HomeFragment homeFrag = new HomeFragment();
                frag = homeFrag;
                break;
            case 2:
                frag = new HomeFragment();
                break;
            case 3:
                homeFrag = new HomeFragment();
                homeFrag.startPage = 2;
                frag = homeFrag;
                break;
            case 4:
                // Types 4 and 17 both produce a plain ProfileSettingsFragment.
                ProfileSettingsFragment profileFrag = new ProfileSettingsFragment();
                frag = profileFrag;
                break;
            case 5:
                HistoryFragment history = new HistoryFragment();
                frag = history;
                break;
            case 7:
                // Types 7, 8 and 9 differ only in pendingAction: 1, 2 and 3.
                HelpFragment helpFrag = new HelpFragment();
                helpFrag.pendingAction = 1;
                frag = helpFrag;
                break;
            case 8:
                helpFrag = new HelpFragment();
                helpFrag.pendingAction = 2;
                frag = helpFrag;
                break;
            case 9:
                helpFrag = new HelpFragment();
                helpFrag.pendingAction = 3;
                frag = helpFrag;
                break;			
            case 10:
                RetentionHistoryFragment retentionFrag = new RetentionHistoryFragment();
                frag = retentionFrag;
                break;	
            case 11:
                retentionFrag = new RetentionHistoryFragment();
                // Type 11 is type 10 with needsReload set on the new fragment.
                retentionFrag.needsReload = true;
                frag = retentionFrag;
                break;
            case 12:
                HistoryFragment historyFrag = new HistoryFragment();
                // Type 12 is type 5 with loadPayoutsOnResume set.
                historyFrag.loadPayoutsOnResume = true;
                frag = historyFrag;
                break;
            case 13:
                // the task index is the last path segment of the URL
                String tempInd = "-1";
                // For example, baseUrl "app/task/5" gives 5. A trailing slash leaves an empty
                // string, which becomes -1. With no slash, lastIndexOf returns -1, so the whole
                // URL is parsed. Non-numeric text makes parseInt throw NumberFormatException.
                tempInd = baseUrl.substring(baseUrl.lastIndexOf("/") + 1);
                if (tempInd.equals(""))
                    tempInd = "-1";
                // The index goes into a static field on TaskFragment before the fragment is
                // constructed.
                TaskFragment.pendingIndex = Integer.parseInt(tempInd);
                frag = new TaskFragment();
                break;
            case 14:
                homeFrag = new HomeFragment();
                homeFrag.startPage = 3;
                frag = homeFrag;
                break; 
            case 15:
                frag = new ReportMissingFragment();
                break; 
            case 16:
                homeFrag = new HomeFragment();
                homeFrag.startPage = 1;
                frag = homeFrag;
                break;
            case 17:
                profileFrag = new ProfileSettingsFragment();
                frag = profileFrag;
                break;
            default:
                break;
        }

        return frag;
    }

    public void setScreenType(int screen) {
        screenType = screen;
    }
}
