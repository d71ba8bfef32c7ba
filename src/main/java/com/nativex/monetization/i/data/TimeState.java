/*
 * Holds plain timing and status values with mutable setters: duration, elapsed, first and last
 * times, a message and a ready flag. No logic in this class links them.
 */
package com.nativex.monetization.i.data;

public class TimeState {
    /**
     * The longs start at 0, the message at null and ready at false. elapsed and lastTime have
     * setters but no getters.
     */
    long duration = 0;
    long elapsed = 0;
    long firstTime = 0;
    String message = null;
    boolean ready = false;
    long lastTime = 0;

    public long getFirstTime() {
        return this.firstTime;
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }

    public void setMessage(String s) {
        this.message = s;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setElapsed(long timeElapsed) {
        this.elapsed = timeElapsed;
    }

    public boolean isReady() {
        return this.ready;
    }

    public String getMessage() {
        return this.message;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
