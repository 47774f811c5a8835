/*
 * Server response listing Message items.
 */
package com.selvivel.game.entity;

import java.util.List;

public class MessageList extends Entity {
	private static final long serialVersionUID = 2695963080697519473L;
	public List<Message> messages;
}
