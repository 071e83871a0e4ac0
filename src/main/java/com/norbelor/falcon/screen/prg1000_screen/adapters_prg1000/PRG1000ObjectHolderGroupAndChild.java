/*
 * Bundles one brand group with one of its starter entries and their positions, so both travel
 * together as a single object; the empty constructor leaves them null and 0.
 */
package com.norbelor.falcon.screen.prg1000_screen.adapters_prg1000;

import com.norbelor.falcon.prg1000_models.DmPRG1000Manager;

public class PRG1000ObjectHolderGroupAndChild {
	public DmPRG1000Manager.DmPRG1000StarterInfo child = null;
	public PRG1000BrandGroup group = null;
	public int groupPosition = 0;
	public int childPosition = 0;
	public PRG1000ObjectHolderGroupAndChild(PRG1000BrandGroup g, DmPRG1000Manager.DmPRG1000StarterInfo c, int groupPos, int childPos) {
		group = g;
		child = c;
		groupPosition = groupPos;
		childPosition = childPos;
	}
	public PRG1000ObjectHolderGroupAndChild() {
	}
	
}
