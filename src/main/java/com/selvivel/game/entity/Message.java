/*
 * A server message whose identity is its numeric id.
 */
package com.selvivel.game.entity;

public class Message extends Entity {
	private static final long serialVersionUID = -3200191238969427908L;
	public String title;
	public String desc;
	public String url;
	public String publishTime;
	public GameInfo game;
	public int id;

	@Override
	public boolean equals(Object o) {
		// Only id is compared, so two messages with different text are equal when their ids match.
		if (o instanceof Message) {
			Message message = (Message) o;
			return message != null && id == message.id;
		}
		return false;
	}

	@Override
	public Message clone() {
		Message message = new Message();
		message.id = this.id;
		message.desc = this.desc;
		message.publishTime = this.publishTime;
		message.title = this.title;
		message.url = this.url;
		// The GameInfo reference is shared, not copied, so changes to it show in both messages.
		message.game = this.game;
		return message;
	}
}
