/*
 * Reads an XML plist from the app's assets into Java collections, and opens and parses the file
 * again on every call. getRegionsHmPlist picks Row elements whose Key child equals a search term
 * through a compiled XPath query and builds one RegionDTO per matching row. getHmPlist instead
 * walks every key element and maps its text to the text of the node two siblings after it. Both
 * methods create their result before opening the file. IO, parse and parser-setup errors are
 * printed and end the method early, returning what was collected so far, possibly an empty
 * collection.
 */
package com.lanlelor.ramadan;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PListParser {

    private Context myContext;
    private String myFilePath;

    public PListParser(Context context, String filePath) {
        myContext = context;
        myFilePath = filePath;
    }

    /**
     * Returns one RegionDTO per Row whose Key text equals searchTerm, in document order;
     * languageID chooses which name becomes the display name. If nothing matches, or the asset
     * can't be opened or parsed, the result is an empty list rather than null.
     */
    public ArrayList<RegionDTO> getRegionsHmPlist(final String searchTerm, int languageID) {
        ArrayList<RegionDTO> hmPlist = null;
        try {
            //Create a new list
            hmPlist = new ArrayList<RegionDTO>();
            //Open the file in assets
            InputStream file = this.myContext.getAssets().open(this.myFilePath);
            //Create document builder
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            //Parse the plist data file into a document
            Document document = documentBuilder.parse(new org.xml.sax.InputSource(file));
            file.close();

            XPath xpath = XPathFactory.newInstance().newXPath();
            // The search term is passed as an XPath variable, not spliced into the query
            xpath.setXPathVariableResolver(new XPathVariableResolver() {
                @Override
                public Object resolveVariable(QName variableName) {
                    // Only a variable named searchTerm resolves, to the caller's value; any other
                    // variable name in the query resolves to null.
                    return "searchTerm".equals(variableName.getLocalPart()) ? searchTerm : null;
                }
            });

            Object result = null;
            // XPath Query
            String expression = "//Row[Key = $searchTerm]";
            try {
                XPathExpression expr = xpath.compile(expression);
                try {
                    result = expr.evaluate(document, XPathConstants.NODESET);
                } catch (XPathExpressionException ex) {
                    ex.printStackTrace();
                }

            } catch (XPathExpressionException e) {
                e.printStackTrace();
            }

            // result stays null when compile or evaluate threw, and the method then returns the
            // empty list.
            if (result != null) {
                NodeList results = (NodeList) result;
                Integer size = results.getLength();
                for (int i = 0; i < size; i++) {
                    // Get children of each row
                    NodeList childs = results.item(i).getChildNodes();
                    String tempRegEN = null;
                    String tempRegAr = null;
                    String tempKey = null;
                    // Coordinates default to 0 and the name fields to null when a Row lacks that
                    // child, and the DTO is still built with those values.
                    double tempLat = 0;
                    double tempLng = 0;
                    for (int j = 0; j < childs.getLength(); j++) {
                        // The whitespace text nodes between elements are skipped.
                        if (childs.item(j).getNodeType() == Node.ELEMENT_NODE)
                            switch (RegionClassElements.valueOf(childs.item(j).getNodeName())) {
                                case Key:
                                    tempKey = childs.item(j).getTextContent();
                                    break;
                                case Lat:
                                    // parseDouble throws NumberFormatException for non-numeric
                                    // text, which is also not caught here.
                                    tempLat = Double.parseDouble(childs.item(j).getTextContent());
                                    break;
                                case Lng:
                                    tempLng = Double.parseDouble(childs.item(j).getTextContent());
                                    break;
                                case Region_ar:
                                    tempRegAr = childs.item(j).getTextContent();
                                    break;
                                case Region_en:
                                    tempRegEN = childs.item(j).getTextContent();
                                    break;
                                default:
                                    break;
                            }
                    }
                    // Language 1 displays the Arabic region name, others the English one
                    String disPlay = languageID==1?tempRegAr:tempRegEN;
                    hmPlist.add(new RegionDTO(disPlay, tempRegEN, tempRegAr, tempKey, tempLat, tempLng));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        return hmPlist;
    }

    /**
     * Builds a map from each key element's text to the text of the node two siblings later. With
     * one whitespace text node between the tags, as in <key>Fajr</key> newline
     * <string>04:30</string>, the first sibling is that whitespace and the second is the value
     * element. The method depends on that layout; if a sibling is missing, getNextSibling returns
     * null. A repeated key keeps the value read last.
     */
    public HashMap<String, String> getHmPlist() {
        HashMap<String, String> hmPlist = null;
        try {
            //Create a new hashmap
            hmPlist = new HashMap<String, String>();
            //Open the file in assets
            InputStream file = this.myContext.getAssets().open(this.myFilePath);
            //Create document builder
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            //Parse the plist data file into a document
            Document document = documentBuilder.parse(new org.xml.sax.InputSource(file));
            file.close();
            //Get key nodes
            NodeList pListParentNodes = document.getElementsByTagName("key");
            Integer size = pListParentNodes.getLength();
            for (int i = 0; i < size; i++) {
                String tempD = pListParentNodes.item(i).getTextContent();
                if (tempD != null)
                    hmPlist.put(tempD, pListParentNodes.item(i).getNextSibling().getNextSibling().getTextContent());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        return hmPlist;
    }

    /**
     * The constant names are matched against XML element names by valueOf, so renaming one changes
     * which element it reads.
     */
    private enum RegionClassElements {
        Key, Region_en, Region_ar, Lng, Lat
    }


}
