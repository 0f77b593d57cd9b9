package com.miralio.models.chat;

import java.io.Serializable;

/**
 * A chat message notification, handed from the menu to the chat screen.
 */
public class ChatNotificationModel implements Serializable {
}
