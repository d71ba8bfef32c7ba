package com.galretra.discounts.deals.utils;

import android.support.v4.app.Fragment;

/**
 * Base fragment that calls onCleanup after the framework's destroy step.
 */
public abstract class CleanupFragment extends Fragment {
    /**
     * Called when fragment is destroyed
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super, so subclasses still have their fields but the fragment is already
        // destroyed.
        onCleanup();
    }
    /**
     * Called on resume
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Releases resources once the fragment is destroyed
     */
    public abstract void onCleanup();
}
