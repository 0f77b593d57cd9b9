package com.miralio.activities;

import com.miralio.models.NavigationItemModel;
import com.miralio.models.NavigationModel;
import com.miralio.models.ScreenModel;
import com.miralio.models.chat.ChatNotificationModel;

import java.util.ArrayList;

/**
 * Base of the menu activity: the navigation it shows and which of its items the user may see.
 */
public abstract class AveMenuActivity extends AveActivity {

    /** Screen type of the chat, listed only while the chat is active. */
    private static final String CHAT_SCREEN_TYPE = "aveChatView";

    protected NavigationModel navigationModel;
    protected ArrayList<NavigationItemModel> navigationItemModels;
    protected boolean showIntro;
    protected boolean pushNotified;
    protected ScreenModel screenModel;
    protected ChatNotificationModel chatNotificationModel;

    /**
     * The items for a user of this role: an item's role is the lowest that sees it, items that need
     * a login need one, and the chat needs the chat to be active.
     */
    public ArrayList<NavigationItemModel> getValidItems(int role, boolean loggedIn, boolean chatActive) {
        ArrayList<NavigationItemModel> items = new ArrayList<>();
        // With no navigation loaded the result is an empty list, never null.
        if (navigationItemModels == null) return items;
        for (NavigationItemModel item : navigationItemModels) {
            // A higher role sees more: an item with role 2 is shown to roles 2 and 3 and hidden
            // from role 1.
            if (item.getRole() > role) continue;
            if (item.isLoginRequired() && !loggedIn) continue;
            // The type is matched regardless of case, so "AVECHATVIEW" is also hidden while the
            // chat is off.
            if (CHAT_SCREEN_TYPE.equalsIgnoreCase(item.getScreenType()) && !chatActive) continue;
            items.add(item);
        }
        return items;
    }

    /**
     * Ends the signed-in user's session; the preview keeps no session of its own beyond the stored
     * login, which the caller clears.
     */
    protected void logout(String uid) {
    }
}
