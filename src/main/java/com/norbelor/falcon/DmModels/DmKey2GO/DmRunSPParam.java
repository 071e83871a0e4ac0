/*
 * Collects parameters as a list of string maps and serialises them to an XML string. Each
 * addParamWithID call appends one map built from its arguments; stringXML() then builds a fresh
 * DOM document with one element per map in insertion order, each holding four child elements, and
 * prints it through an indenting UTF-8 transformer. Nothing is cached, so every stringXML() call
 * rebuilds the whole document from the current list.
 */
package com.norbelor.falcon.DmModels.DmKey2GO;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DmRunSPParam {
	
	/** 
	 * List of parameter maps, one map per added parameter.
	 */
	private ArrayList<Map<String, String>> paramList;
	private String _stringXML;
	
	
	public void addParamWithID(String id, String type, String value){
		// The list is created on the first add; until then it is null, which makes stringXML()
		// return null.
		if (this.paramList == null){
			this.paramList = new ArrayList<Map<String, String>>();
		}
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("", id); param.put("type", type); param.put("value", value); 
		// The three-argument form fixes the fourth value to "1"; use the four-argument form to
		// pass it explicitly.
		param.put("", "1");
		this.paramList.add(param);
	}
	public void addParamWithID(String id, String type, String value, String sp){
		if (this.paramList == null){
			this.paramList = new ArrayList<Map<String, String>>();
		}
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("", id); param.put("type", type); param.put("value", value); 
		param.put("", sp);
		this.paramList.add(param);
	}
	public String stringXML(){
		return exportToStringXML();
	}
	
	/**
	 * Returns null instead of throwing: any failure, including a null list when nothing was added,
	 * is printed and swallowed.
	 */
	private Document exportToDataXML(){
		Document doc = null;
		
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		
		try {
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			doc = docBuilder.newDocument();
			Element rootElement = doc.createElement("");
			doc.appendChild(rootElement);
			
			for (Map<String, String> d: this.paramList){
				String i = d.get("");
				String t = d.get("type");
				String v = d.get("value");
				String sp = d.get("");
				
				Element p = doc.createElement("");
				Element id = doc.createElement(""); id.appendChild(doc.createTextNode(i));  
				Element type = doc.createElement(""); type.appendChild(doc.createTextNode(t));  
				Element value = doc.createElement(""); value.appendChild(doc.createTextNode(v));  
				Element spp = doc.createElement(""); spp.appendChild(doc.createTextNode(sp));  
						
						
				// Children are appended in a fixed order (id, type, value, then the fourth value),
				// which is the order they appear in the output.
				p.appendChild(id);
				p.appendChild(type);
				p.appendChild(value);
				p.appendChild(spp);
				
				rootElement.appendChild(p);
			}
			
		} catch (Exception e){
			e.printStackTrace();
			doc = null;
		}
		
		return doc;
	}
		
	/**
	 * A null document from exportToDataXML makes getDocumentElement throw a NullPointerException,
	 * which is caught below, so the method returns null rather than failing.
	 */
	private String exportToStringXML() {
		String xmlRecords = null;
		Document xmlDocument = this.exportToDataXML();
		
		try {
			//set up a transformer 
			TransformerFactory transfac = TransformerFactory.newInstance(); 
			Transformer trans = transfac.newTransformer(); 
			
			Properties outFormat = new Properties(); 
			outFormat.setProperty( OutputKeys.INDENT, "yes" ); 
			outFormat.setProperty( OutputKeys.METHOD, "xml" );

			outFormat.setProperty( OutputKeys.OMIT_XML_DECLARATION, "" ); 
			outFormat.setProperty( OutputKeys.VERSION, "1.0" ); 
			outFormat.setProperty( OutputKeys.ENCODING, "UTF-8" );
			trans.setOutputProperties( outFormat );
			
			//create string from xml tree 
			DOMSource xmlSource = new DOMSource(xmlDocument.getDocumentElement()); 
			ByteArrayOutputStream out = new ByteArrayOutputStream(); 
			StreamResult result = new StreamResult(out);
			trans.transform(xmlSource, result); 
			// Decodes the bytes with the platform default charset.
			xmlRecords = out.toString(); 
		} catch (TransformerConfigurationException e) { 
			e.printStackTrace();
		} catch (TransformerException e) { 			
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
				
		return xmlRecords;
	}

 
	
}
