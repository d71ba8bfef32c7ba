/*
 * An Observable that reports itself as changed on every hasChanged query, whatever setChanged or
 * clearChanged did before.
 */
package com.galretra.discounts.deals.utils;

import java.util.Observable;

public class AlwaysChangedObservable extends Observable {
    @Override
    public boolean hasChanged() {
        return true;
    }

    /**
     * Protected, so instances come only from subclasses.
     */
    protected AlwaysChangedObservable() {
    }
}
