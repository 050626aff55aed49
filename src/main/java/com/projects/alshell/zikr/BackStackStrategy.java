/*
 * Serializable value object pairing a back-navigation type, fixed at construction, with an
 * optional zikr to load, which can be set later.
 */
package com.projects.alshell.zikr;

import com.projects.alshell.zikr.models.ZikrContainer;

import java.io.Serializable;

public class BackStackStrategy implements Serializable {

	private final Type type;
	private ZikrContainer zikrToLoad;

	public BackStackStrategy(Type type) {
		this.type = type;
	}

	public void setZikrToLoad(ZikrContainer zikrToLoad) {
		this.zikrToLoad = zikrToLoad;
	}

	public ZikrContainer getZikrToLoad() {
		return this.zikrToLoad;
	}

	public Type getStrategyType()
	{
		return type;
	}

	public enum Type {
		DEFAULT, EXIT_APP, LOAD_ZIKR
	}

}
