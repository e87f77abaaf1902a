/*
 * Reduces a gateway reply to a code#description string, with one method per tag naming seen in the
 * replies: m-prefixed in xmlresponce and atsresponcedel, ns1-prefixed in atsresponce, and
 * unprefixed in hssresponce. Each parses the string with DOCTYPE declarations rejected and walks
 * every Result element. It takes the trimmed first text child of that element's ResultCode and
 * ResultDesc. When several Result elements exist the last one wins. When none exist, or parsing or
 * a lookup fails, the missing parts read as the text null, as in null#null.
 */
package quarivex;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Responce {
    /**
     * Because the factory is not namespace-aware, only the literal names m:Result, m:ResultCode
     * and m:ResultDesc match. For <m:Result><m:ResultCode>0</m:ResultCode><m:ResultDesc> Success
     * </m:ResultDesc></m:Result> it returns 0#Success.
     */
    String xmlresponce(String xmlstring) {
        String value = null ;
        String value2 = null ;
        String rtnval = null ;
        try{
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(new StringReader(xmlstring)));
            // optional, but recommended               
            doc.getDocumentElement().normalize();                

            NodeList resultList = doc.getElementsByTagName("m:Result");
            // value and value2 are overwritten on each pass, so only the last Result element
            // shapes the return.
            for(int s=0; s<resultList.getLength() ; s++){                                    
                Node resultNode = resultList.item(s);                    
                if(resultNode.getNodeType() == Node.ELEMENT_NODE){                           
                    Element resultElement = (Element)resultNode;                            

                    NodeList codeList = resultElement.getElementsByTagName("m:ResultCode");                            
                    // The search covers all descendants and item(0) is the first in document
                    // order. When the tag is absent, getChildNodes on the null element throws into
                    // the catch.
                    Element codeElement = (Element)codeList.item(0);                            
                    NodeList codeTextList = codeElement.getChildNodes();                            
                    // An empty ResultCode element has no child, so item(0) is null and the call
                    // throws. If that happens after an earlier Result was read, the earlier values
                    // are kept.
                    value = codeTextList.item(0).getNodeValue().trim();                                                              

                    NodeList descList = resultElement.getElementsByTagName("m:ResultDesc");                            
                    Element descElement = (Element)descList.item(0);                            
                    NodeList descTextList = descElement.getChildNodes();                            
                    value2 = descTextList.item(0).getNodeValue().trim();                            

                }//end of if clause
            }//end of for loop            
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Built outside the try, so a result is returned even after a failure; a code read before
        // a failed description lookup gives, for example, 0#null.
        rtnval = value + "#" + value2 ;
        return rtnval ;
    }
    
    /**
     * Same walk as xmlresponce, but over ns1:Result, ns1:ResultCode and ns1:ResultDesc; tags with
     * the m prefix do not match here.
     */
    String atsresponce(String xmlstring) {
        String value = null ;
        String value2 = null ;
        String rtnval = null ;
        String Samitha  = null ;
        try{
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(new StringReader(xmlstring)));
            // optional, but recommended               
            doc.getDocumentElement().normalize();                

            NodeList resultList = doc.getElementsByTagName("ns1:Result");
            for(int s=0; s<resultList.getLength() ; s++){                                    
                Node resultNode = resultList.item(s);                    
                if(resultNode.getNodeType() == Node.ELEMENT_NODE){                           
                    Element resultElement = (Element)resultNode;                            

                    NodeList codeList = resultElement.getElementsByTagName("ns1:ResultCode");                            
                    Element codeElement = (Element)codeList.item(0);                            
                    NodeList codeTextList = codeElement.getChildNodes();                            
                    value = codeTextList.item(0).getNodeValue().trim();                                                              

                    NodeList descList = resultElement.getElementsByTagName("ns1:ResultDesc");                            
                    Element descElement = (Element)descList.item(0);                            
                    NodeList descTextList = descElement.getChildNodes();                            
                    value2 = descTextList.item(0).getNodeValue().trim();                            

                }//end of if clause
            }//end of for loop            
        }catch (Exception e) {
            e.printStackTrace();
        }
        rtnval = value + "#" + value2 ;
        return rtnval ;
    }
    
    /**
     * Same logic and the same m-prefixed tag names as xmlresponce; main calls it only for DELATS.
     */
    String atsresponcedel(String xmlstring) {
        String value = null ;
        String value2 = null ;
        String rtnval = null ;
        String Samitha  = null ;
        try{
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(new StringReader(xmlstring)));
            // optional, but recommended               
            doc.getDocumentElement().normalize();                

            NodeList resultList = doc.getElementsByTagName("m:Result");
            for(int s=0; s<resultList.getLength() ; s++){                                    
                Node resultNode = resultList.item(s);                    
                if(resultNode.getNodeType() == Node.ELEMENT_NODE){                           
                    Element resultElement = (Element)resultNode;                            

                    NodeList codeList = resultElement.getElementsByTagName("m:ResultCode");                            
                    Element codeElement = (Element)codeList.item(0);                            
                    NodeList codeTextList = codeElement.getChildNodes();                            
                    value = codeTextList.item(0).getNodeValue().trim();                                                              

                    NodeList descList = resultElement.getElementsByTagName("m:ResultDesc");                            
                    Element descElement = (Element)descList.item(0);                            
                    NodeList descTextList = descElement.getChildNodes();                            
                    value2 = descTextList.item(0).getNodeValue().trim();                            

                }//end of if clause
            }//end of for loop            
        }catch (Exception e) {
            e.printStackTrace();
        }
        rtnval = value + "#" + value2 ;
        return rtnval ;
    }
    
    /**
     * Matches only unprefixed Result, ResultCode and ResultDesc tags. Because matching is on the
     * literal qualified name, prefixed tags are not found and the result is null#null.
     */
    String hssresponce(String xmlstring) {
        String value = null ;
        String value2 = null ;
        String rtnval = null ;
        String Samitha  = null ;
        try{
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(new StringReader(xmlstring)));
            // optional, but recommended               
            doc.getDocumentElement().normalize();                

            NodeList resultList = doc.getElementsByTagName("Result");
            for(int s=0; s<resultList.getLength() ; s++){                                    
                Node resultNode = resultList.item(s);                    
                if(resultNode.getNodeType() == Node.ELEMENT_NODE){                           
                    Element resultElement = (Element)resultNode;                            

                    NodeList codeList = resultElement.getElementsByTagName("ResultCode");                            
                    Element codeElement = (Element)codeList.item(0);                            
                    NodeList codeTextList = codeElement.getChildNodes();                            
                    value = codeTextList.item(0).getNodeValue().trim();                                                              

                    NodeList descList = resultElement.getElementsByTagName("ResultDesc");                            
                    Element descElement = (Element)descList.item(0);                            
                    NodeList descTextList = descElement.getChildNodes();                            
                    value2 = descTextList.item(0).getNodeValue().trim();                            

                }//end of if clause
            }//end of for loop            
        }catch (Exception e) {
            e.printStackTrace();
        }
        rtnval = value + "#" + value2 ;
        return rtnval ;
    }
    
}
