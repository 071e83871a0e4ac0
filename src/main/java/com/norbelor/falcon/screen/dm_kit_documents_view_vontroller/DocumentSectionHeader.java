/*
 * Section-header row for the documents list carrying its title; isSection() reports 0.
 */
package com.norbelor.falcon.screen.dm_kit_documents_view_vontroller;

public class DocumentSectionHeader implements ItemDocument {
	
	String title;

	@Override
	public int isSection() {
		return 0;
	}
}
