/*
 * Server response holding a list of ADInfo items.
 */
package com.selvivel.game.entity;

import java.util.List;

public class ADInfos extends Entity {
	private static final long serialVersionUID = 1542035723177977499L;
	public List<ADInfo> ads;
}
