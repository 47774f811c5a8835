/*
 * Base type for server entities: a NetBean that is also Serializable.
 */
package com.selvivel.game.entity;

import co.zhiliao.anynet.NetBean;

import java.io.Serializable;

public class Entity extends NetBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
