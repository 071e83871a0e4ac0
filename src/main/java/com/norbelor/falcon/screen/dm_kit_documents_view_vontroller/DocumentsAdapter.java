/*
 * Draws the documents list from a mixed list of section headers and document rows. getView checks
 * isSection(): 0 inflates the section layout and shows the header's title, any other value treats
 * the item as a DmKitDocument and fills in its description, its version and an info button. The
 * button's listener reads the document back from the view tag and passes it to the
 * BtnInfoCallBackDocument given to the constructor. Each call inflates a new row, so convertView
 * is never reused.
 */
package com.norbelor.falcon.screen.dm_kit_documents_view_vontroller;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.DmKitDocument.DmKitDocument;
import com.norbelor.falcon.R;

import java.util.ArrayList;

public class DocumentsAdapter extends ArrayAdapter<ItemDocument>{

	private Context context;
	private ArrayList<ItemDocument> items;
	/**
	 * Receives the document whose info button was pressed; in this screen it is the
	 * DmKitDocumentsViewController.
	 */
	private BtnInfoCallBackDocument btnInfoCallBack; 

	private LayoutInflater vi;

	public DocumentsAdapter(Context context, ArrayList<ItemDocument> items, BtnInfoCallBackDocument btnInfoCallBack) {
		// Resource id 0 is passed because getView inflates every row layout itself instead of
		// relying on ArrayAdapter's default view.
		super(context,0, items);
		this.context = context;
		this.items = items;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.btnInfoCallBack = btnInfoCallBack;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		
		// items is the list the adapter was built with, so position matches the index the activity
		// uses in onItemClick.
		ItemDocument item = items.get(position);

        if (item != null) { 
      	   
        		// 0 marks a section header; every other value is drawn as a document row.
        		if(item.isSection() == 0){
        			
        			DocumentSectionHeader dsh = (DocumentSectionHeader)item;
        			
        			// Inflated without a parent, so a fresh view is built on every call whether or
        			// not convertView is set.
        			rowView = vi.inflate(R.layout.document_section, null);
        					
        			//to disable long click
        			rowView.setOnClickListener(null);            
                    // Header rows ignore clicks and long clicks.
                    rowView.setOnLongClickListener(null);            
                    rowView.setLongClickable(false); 
                    
                    TextView txtDocumentCategory_Type = (TextView)rowView.findViewById(R.id.txtDocumentCategory_Type);
                    txtDocumentCategory_Type.setText(dsh.title);
                      
                    
        			
        		} else {
        			
        			DmKitDocument doc = (DmKitDocument)item;
        			
        			rowView = vi.inflate(R.layout.document_item, null);
        			
        			TextView documentDescription = (TextView)rowView.findViewById(R.id.text_document_description);
        			TextView documentVersion = (TextView)rowView.findViewById(R.id.text_document_version);
        			
        			ImageView imageViewNext = (ImageView)rowView.findViewById(R.id.imageViewNext);
        			Button imageBtnFwInfo = (Button)rowView.findViewById(R.id.imageBtnFwInfo);
        			
        			// Directwire Sheet rows show directWireSheetInfo, matching the description the
        			// activity uses for that type; other rows show docDescription.
        			if (doc.docType.equals("Directwire Sheet")) {
        				
        				// The null checks let the row layout leave out the description or version
        				// view without crashing.
        				if (documentDescription != null) {
							
        					documentDescription.setText(doc.directWireSheetInfo);
						}
        				
					} else {
						
						if (documentDescription != null) {
		
							documentDescription.setText(doc.docDescription);
						}
					}
        			
        			
        			if (documentVersion != null) {
        				
        				documentVersion.setText(doc.docVersion);
					}
        			
        			
        			  
        			
        			// The tag carries the document to the listener, which reads it back from the
        			// clicked view instead of from position.
        			imageBtnFwInfo.setTag(doc);
        			imageBtnFwInfo.setOnClickListener(new View.OnClickListener() {
      					
      					@Override
      					public void onClick(View v) {

      						Log.d("DocumentsAdapter", "in Adapter onClick , position="+ position+ ", DmKitDocument f= " + (DmKitDocument)v.getTag() );
							
      						DmKitDocument doc = (DmKitDocument)v.getTag();

      						// A button without a document tag does nothing.
      						if (doc != null) {
									
      							btnInfoCallBack.onBtnClick(doc);
								}							
      					}
      				});
			
        		}
        }

		return rowView;


	}//end of the getView
}
