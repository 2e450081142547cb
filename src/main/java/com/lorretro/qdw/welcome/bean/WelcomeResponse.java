/*
 * Top-level wrapper holding one AppGraphs value under the app_graphs name, with plain get and set.
 */
package com.lorretro.qdw.welcome.bean;

public class WelcomeResponse {
	
    public AppGraphs getApp_graphs() {
		return app_graphs;
	}
	public void setApp_graphs(AppGraphs app_graphs) {
		this.app_graphs = app_graphs;
	}
	private AppGraphs app_graphs;
    
}
