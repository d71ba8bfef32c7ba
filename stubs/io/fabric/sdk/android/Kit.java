package io.fabric.sdk.android;

// Stand-in for Fabric's Kit: the base of the kits handed to Fabric.with (c.a.a.a.f).
public abstract class Kit<Result> {
    /**
     * Empty version here; Fabric declares getVersion abstract.
     */
    public String getVersion() {
        return "";
    }

    public String getIdentifier() {
        return getClass().getName();
    }

    protected Result doInBackground() {
        return null;
    }
}
