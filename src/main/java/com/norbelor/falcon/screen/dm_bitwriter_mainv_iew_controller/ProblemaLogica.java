package com.norbelor.falcon.screen.dm_bitwriter_mainv_iew_controller;

import android.util.Log;

/* Ci sono cento porte chiuse e un ragazzino fa questa cosa: 
 * tocca la prima porta e tutte le porte tranne la prima 
 * sono chiuse; quindi tocca la seconda e ogni altra porta 
 * (come la 4, 6, 8 ...); quindi tocca la terza porta e ogni 
 * terza porta (come sesta, nona ...); scende fino alla prima 
 * porta non ancora toccata. Quindi passa tutte e cento le 
 * porte, ogni volta toccando le porte dispari. 
 * la domanda è: quante porte restano aperte?
 */



public class ProblemaLogica {
	
	/**
	 * A cell value of true is counted as free and false as locked. All cells start false.
	 */
	private int totalCell=100;
	private int freeCeell=0;
	private int lockCell=0;
	
	//we start with all locked cells
	private boolean[] cell=new boolean[totalCell];

	
	/**
	 * This toggles every cell whose 1-based number is a multiple of turnEachN. Cell 1 is never
	 * toggled, so it stays locked.
	 */
	private void turnEachNCell(int turnEachN){
		
		/* 
		 * il ciclo inizia dal 2: 
		 * poichè per definizione ogni numero è divisibile per N 
		 * al numero 1 ritorna la condizione
		 * 
		 */
		for(int i=2; i<=totalCell; i++){
			if(i%turnEachN==0)
				cell[i-1]=!cell[i-1];
		}
	}
	
	/**
	 * Cell k flips once for each divisor of k from 2 to k. For example, cell 6 flips at 2, 3 and 6
	 * and ends free, while cell 4 flips at 2 and 4 and ends locked.
	 */
	public void unlcockDoor(){    
		//toggle with each step from 2 to totalCell
		
		for(int i=2; i<=totalCell; i++){
			turnEachNCell(i);
			updateCell(i);
		}
	}
	
	private void updateCell(int turneach){
		
		//we have to reset counter
		freeCeell=0;
		lockCell=0;
		
		for(int j=0; j<totalCell; j++){
			//cella libera
			if(cell[j]==true)
				freeCeell++;
			else
				lockCell++;
		}
		
		Log.i("ProblemaLogica", "turnERach= "+turneach+", freeCeell= "+freeCeell+" , lockCell= "+lockCell);
	}
	
	

}
