package com.miralio.models.events;

/**
 * Posted on the EventBus when the user logs in; screenId is the screen to show next (0: the first).
 */
public class LoginEvent {
    /**
     * A public final field, so the value cannot change after the event is posted.
     */
    public final int screenId;

    public LoginEvent(int screenId) {
        this.screenId = screenId;
    }
}
