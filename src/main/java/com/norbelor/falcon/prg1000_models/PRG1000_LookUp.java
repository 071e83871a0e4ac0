/*
 * Loads a package lookup XML file into name, version and description fields and a list of platform
 * records. initLookUpClass parses the file once with external entities turned off and reads the
 * three package fields through Prg1000Upgrade.readLookUpXMLchild. It then hands the parsed
 * document to parsePlatforms, which builds one PRG1000_Platform per platform_content element. A
 * missing field stops the load with false, but platforms added before the failure stay in the
 * list. Calling initLookUpClass again appends to the same list.
 */
package com.norbelor.falcon.prg1000_models;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PRG1000_LookUp {
	
	public	String packageName;
	public String	packageDescription;
	public int			packageVesion;
	private ArrayList<PRG1000_Platform> supportedPlatforms = new ArrayList<PRG1000_Platform>();
	
	public void addSupportedPlatform(PRG1000_Platform platform)
	{supportedPlatforms.add(platform);}
	
	public ArrayList<PRG1000_Platform> getSupportedPlatformsList()
	{return supportedPlatforms;}

	/**
	 * Returns true only when all three package fields and every platform entry are read; a parse
	 * failure returns false before any field is set.
	 */
	public boolean initLookUpClass()
	{
		boolean success = false;
		File prg1000_lookupFile = Prg1000Upgrade.getPrg1000LookUpXMLFIle();
	  	
	  	Document docInstance = null;
	  	try {
		  	DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// keep external entities out of the parsed document
			dbFactory.setExpandEntityReferences(false);
			try {
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
			}
		  	DocumentBuilder dBuilder;
			dBuilder = dbFactory.newDocumentBuilder();
			docInstance = dBuilder.parse(prg1000_lookupFile);
	  	}
	  	catch (Exception e) {
			e.printStackTrace();
			return (success);
		}
		
	  // Package Name
		String PackageName = Prg1000Upgrade.readLookUpXMLchild(prg1000_lookupFile, "package_name", docInstance);
		if(PackageName != null)
			packageName = PackageName;
		else
			return (success);
		
	// Package Version
		String packageV = Prg1000Upgrade.readLookUpXMLchild(prg1000_lookupFile, "package_version", docInstance);
		// A non-numeric version is logged and stored as 0 without failing the load; only an absent
		// element fails it.
		if(packageV != null)
			try {
				packageVesion = Integer.parseInt(packageV);
			} catch (Exception e) {
				e.printStackTrace();
				packageVesion = 0;
			}
		else
			return (success);
		
	// Package Description
		String packageDescription = Prg1000Upgrade.readLookUpXMLchild(prg1000_lookupFile, "package_description", docInstance);
		if(packageDescription != null)
			this.packageDescription = packageDescription;
		else
			return (success);
		
	// lookUpClass-platforms
		if(parsePlatforms(prg1000_lookupFile, docInstance))
			success = true;
		
		return (success);
	}
	
	/**
	 * Checks and reads each platform_content element, adding one platform per valid element; the
	 * file argument is parsed only when no document is passed in.
	 */
	private boolean parsePlatforms(File xmlStream, Document docInstance)
	{
			Document doc = docInstance;
			// This if guards only the try block; when it parses here, external entities are kept
			// out just as in initLookUpClass.
			if(docInstance == null)
			try
			{
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				// keep external entities out of the parsed document
				dbFactory.setExpandEntityReferences(false);
				try {
					dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException ignored) {
				}
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				doc = (Document) dBuilder.parse(xmlStream);
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
				return (false);
			}
			catch (ParserConfigurationException e)
			{
				e.printStackTrace();
				return (false);
			}
			catch (SAXException e)
			{
				e.printStackTrace();
				return (false);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return (false);
			}
		
			// Normalizing merges adjacent text nodes, so the first child of each field element
			// holds its whole text.
			doc.getDocumentElement().normalize();
			Element element = doc.getDocumentElement();
			
			// getElementsByTagName searches all descendants, so nested platform_content elements
			// are visited as well.
			NodeList nodeListPlatform = element.getElementsByTagName("platform_content");
			
			String t;
			Element	element2;
			for (int i = 0, max = nodeListPlatform.getLength();	 i < max; i++)
			{
				Node node = nodeListPlatform.item(i);
				// Any unexpected node here aborts the whole parse instead of skipping that entry.
				if (node.getNodeType() != Node.ELEMENT_NODE)
					return (false);
				
				element2 = (Element) nodeListPlatform.item(i);
				t = element2.getNodeName();
				
				if ((element2 == null) || !(t.equals("platform_content")))
					return (false);
				
				// A platform_content with no child nodes is skipped without adding a platform.
				if(element2.hasChildNodes())
				{
					// Each required tag must appear at least once. When the first match's parent
					// is not platform_content, more than one match also fails: a deeper-nested
					// platform tag found once passes, but found twice fails.
					NodeList element_platform = element2.getElementsByTagName("platform");
					if(element_platform == null || element_platform.getLength() == 0)
						return (false);
					else if (!element_platform.item(0).getParentNode().getNodeName().equals("platform_content") && (element_platform.getLength() != 1))
						return (false);
					NodeList element_PT_Version = element2.getElementsByTagName("pt_version");
					
					if(element_PT_Version == null || element_PT_Version.getLength() == 0)
						return (false);
					else if (!element_PT_Version.item(0).getParentNode().getNodeName().equals("platform_content") && (element_PT_Version.getLength() != 1))
						return (false);
					NodeList element_FW_Version = element2.getElementsByTagName("fw_version");
					
					if(element_FW_Version == null || element_FW_Version.getLength() == 0)
						return (false);
					else if (!element_FW_Version.item(0).getParentNode().getNodeName().equals("platform_content") && (element_FW_Version.getLength() != 1))
						return (false);
					NodeList element_Version = element2.getElementsByTagName("version");
					
					if(element_Version == null || element_Version.getLength() == 0)
						return (false);
					else if (!element_Version.item(0).getParentNode().getNodeName().equals("platform_content") && (element_Version.getLength() != 1))
						return (false);
					NodeList element_PCKG_Gen_Version = element2.getElementsByTagName("pckg_generator_version");
					
					if(element_PCKG_Gen_Version == null || element_PCKG_Gen_Version.getLength() == 0)
						return (false);
					else if (!element_PCKG_Gen_Version.item(0).getParentNode().getNodeName().equals("platform_content") && (element_PCKG_Gen_Version.getLength() != 1))
						return (false);
					NodeList element_FileName = element2.getElementsByTagName("file_name");
					
					if(element_FileName == null || element_FileName.getLength() == 0)
						return (false);
					else if (!element_FileName.item(0).getParentNode().getNodeName().equals("platform_content") && (element_FileName.getLength() != 1))
						return (false);
					
					// Only the first match is read; an element with no content gives null and
					// fails the parse.
					String s_element_platform = firstChildValue(element_platform);
					if(s_element_platform == null)
						return (false);
					String s_element_PT_Version = firstChildValue(element_PT_Version);
					if(s_element_PT_Version == null)
						return (false);
					String s_element_FW_Version = firstChildValue(element_FW_Version);
					if(s_element_FW_Version == null)
						return (false);
					String s_element_Version = firstChildValue(element_Version);
					if(s_element_Version == null)
						return (false);
					String s_element_PCKG_GEN_Version = firstChildValue(element_PCKG_Gen_Version);
					if(s_element_PCKG_GEN_Version == null)
						return (false);
					String s_element_FileName = firstChildValue(element_FileName);
					if(s_element_FileName == null)
						return (false);
					
					PRG1000_Platform platform = new PRG1000_Platform();
					
					platform.platform = s_element_platform;
					platform.pt_version = s_element_PT_Version;
					platform.fw_version = s_element_FW_Version;
					platform.version = s_element_Version;
					platform.pck_generator_version = s_element_PCKG_GEN_Version;
					platform.fileName = s_element_FileName;
					
					// The platform is added as soon as its entry is valid, before later entries
					// are checked.
					supportedPlatforms.add(platform);
				}
			}
			// Also true when the document has no platform_content elements, leaving the list
			// unchanged.
			return (true);
	}

	/**
	 * Returns the node value of the first list item's first child, which for a text child is its
	 * text; the list must not be empty.
	 */
	private static String firstChildValue(NodeList list)
	{
		Node child = list.item(0).getFirstChild();
		return (child == null) ? null : child.getNodeValue();
	}
}
