/*
 * Reads a property-list XML file from the app's assets with a DOM parser and turns it into a list
 * of QuranDTO entries. An XPath query selects every dict element at any depth. For each dict, the
 * element children are scanned for key elements named NameEN, NameAR and LinkMP3. The text of the
 * element after each key fills the English description, the Arabic description and SourceURL. The
 * constructor only stores the context and path; all work happens in getQuranHmPlist, which
 * reparses on each call.
 */
package com.lanlelor.ramadan;

import android.content.Context;

import com.lanlavex.emsakieh.dto.QuranDTO;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class QuranPlistParser {

    /**
     * Used only to reach the AssetManager, so any Context of the app works.
     */
    private Context myContext;
    /**
     * Asset-relative path, for example files/QuranPlist.plist as QuranActivity passes it.
     */
    private String myFilePath;

    /******
     * Constructor
     * 
     * @param fContext
     * @param fFilePath
     ******/
    public QuranPlistParser(Context fContext , String fFilePath) {
        myContext = fContext;
        myFilePath = fFilePath;
    }

    /******
     * Parse the plist file
     * 
     * @return
     ******/
    public ArrayList<QuranDTO> getQuranHmPlist() {
        // The list is created before anything can throw, so the method never returns null. Open,
        // parse or XPath failures print a stack trace and return an empty list.
        ArrayList<QuranDTO> lQuranArray = null;
        InputStream lAssetStream;

        try {  
            lQuranArray = new ArrayList<QuranDTO>();  

            // Get Doc
            lAssetStream =  myContext.getAssets().open(myFilePath); 
            InputSource lInputSource = new InputSource(lAssetStream); 
            DocumentBuilderFactory lDocumentBuilderFactory = DocumentBuilderFactory.newInstance();  
            DocumentBuilder lDocumentBuilder = lDocumentBuilderFactory.newDocumentBuilder();  
            Document lDoc = lDocumentBuilder.parse(lInputSource);  
            // Closed after parsing, because the DOM now holds all the data.
            lAssetStream.close();

            // Configure Xpath for "//dict"
            XPathFactory lXpathfactory = XPathFactory.newInstance();  
            XPath lXpath = lXpathfactory.newXPath();  
            XPathExpression lExpr;  
            try {
                // //dict matches dict elements at every depth, so a nested dict also yields its
                // own entry.
                lExpr = lXpath.compile("//dict");  
                Object lResult = null;
                try {
                    lResult = lExpr.evaluate(lDoc, XPathConstants.NODESET);  
                } catch (XPathExpressionException e) {
                    e.printStackTrace();
                }

                // A failed evaluation leaves lResult null, and the method then returns the empty
                // list.
                if (null != lResult) {

                    // Get each dict as an array
                    NodeList lNodes = (NodeList) lResult;  
                    Integer lLength = lNodes.getLength();
                    for (int lIndex = 0; lIndex < lLength; lIndex++)  
                    {  
                        // Get the children of the dict
                        NodeList dictChildren = lNodes.item(lIndex).getChildNodes();

                        // For every dict, iterate its children getting each pairs
                        QuranDTO aQuranDTO = new QuranDTO();
                        for(int childIndex=0; childIndex < dictChildren.getLength(); childIndex++){
                            // This skips the whitespace text nodes between tags.
                            if (dictChildren.item(childIndex).getNodeType() == Node.ELEMENT_NODE) {
                                // Keys are matched by exact, case-sensitive text. Other keys are
                                // ignored, and a repeated key overwrites the earlier value.
                                if ((((dictChildren.item(childIndex).getNodeName()).equals("key")) && ((dictChildren.item(childIndex).getTextContent()).equals("NameEN")))) {
                                    // Two getNextSibling steps skip the whitespace text node
                                    // between key and value. For <key>NameEN</key>, a newline,
                                    // then <string>Al-Fatiha</string>, the first sibling is the
                                    // newline text and the second is the string element. Without
                                    // whitespace there, the next key's text would be read instead.
                                    // A key with fewer than two following siblings throws
                                    // NullPointerException, which none of the catches handle.
                                    aQuranDTO.QuranDescription_en = dictChildren.item(childIndex).getNextSibling().getNextSibling().getTextContent(); 
                                }
                                if ((((dictChildren.item(childIndex).getNodeName()).equals("key")) && ((dictChildren.item(childIndex).getTextContent()).equals("NameAR")))) {
                                    aQuranDTO.QuranDescription_ar = dictChildren.item(childIndex).getNextSibling().getNextSibling().getTextContent(); 
                                } 
                                if ((((dictChildren.item(childIndex).getNodeName()).equals("key")) && ((dictChildren.item(childIndex).getTextContent()).equals("LinkMP3")))) {
                                    aQuranDTO.SourceURL = dictChildren.item(childIndex).getNextSibling().getNextSibling().getTextContent(); 
                                } 
                            }  
                        }

                        // Each dict adds one entry in document order, even a dict with none of the
                        // three keys; that entry's fields keep the DTO's defaults.
                        lQuranArray.add(aQuranDTO);
                    } 
                }
            } catch (XPathExpressionException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {  
            e.printStackTrace();  
        } catch (SAXException e) {  
            e.printStackTrace();  
        } catch (ParserConfigurationException e) {  
            e.printStackTrace();  
        }  

        return lQuranArray;
    }
}
