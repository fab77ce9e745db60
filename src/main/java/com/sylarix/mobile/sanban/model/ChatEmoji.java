package com.sylarix.mobile.sanban.model;

/**
 * 聊天表情: id 为表情图片的资源id, character 为对应的文字 (如 "[微笑]"); 空白格两者都为空.
 */
public class ChatEmoji {

	private int id;
	private String character;

	public int getId() { return id; }

	public void setId(int id) { this.id = id; }

	public String getCharacter() { return character; }

	public void setCharacter(String character) { this.character = character; }
}
