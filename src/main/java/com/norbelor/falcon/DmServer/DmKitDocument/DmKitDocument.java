/*
 * Holds one downloadable document's server metadata, plus the link and caption that the manager
 * assigns after fetching.
 */
package com.norbelor.falcon.DmServer.DmKitDocument;

import com.norbelor.falcon.screen.dm_kit_documents_view_vontroller.ItemDocument;

public class DmKitDocument implements ItemDocument {
    public String docVersion;
    public String docDescription;
    public String docType;
    public String docID;

    public String docPath;
    public String directWireSheetInfo;

    public static final String DM_KIT_DOCUMENT_DIRECTWIRE_SHEET = "Directwire Sheet";
    public DmKitDocument(){
    }

    /**
     * Compares only description, ID, type and version, so path and caption are ignored. It throws
     * if any of this object's four fields is null.
     */
    public boolean isEqual(DmKitDocument doc){
        return (this.docDescription.equals(doc.docDescription)
                && this.docID.equals(doc.docID)
                && this.docType.equals(doc.docType)
                && this.docVersion.equals(doc.docVersion));
    }

    @Override
    public int isSection() {
        return 1;
    }

}
