/*
 * Document-list row holding a version and description; isSection() reports 1, a non-header row.
 */
package com.norbelor.falcon.screen.dm_kit_documents_view_vontroller;

public class DocumentEntry implements ItemDocument {
	
	String version;
    String description; 


	@Override
	public int isSection() {
		return 1;
	}
}
