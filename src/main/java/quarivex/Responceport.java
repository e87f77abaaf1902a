/*
 * Turns an m-prefixed item-list reply into TID#MGWDESC#TP, where TP is a local-format number cut
 * out of the item's PUI. Each m:Item overwrites the three values, so the last item decides the
 * result. A parse or lookup failure prints its stack trace and keeps the values already set, null
 * where none were.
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

public class Responceport {
    
    String portresponce(String xmlstring) {
        String value = null ;
        String value2 = null ;
        String rtnval = null ;
        String Samitha  = null ;
        String TPval = null ;
        try{
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(new StringReader(xmlstring)));
            // optional, but recommended               
            doc.getDocumentElement().normalize();                

            NodeList itemList = doc.getElementsByTagName("m:Item");
            for(int s=0; s<itemList.getLength() ; s++){                                    
                Node itemNode = itemList.item(s);                    
                if(itemNode.getNodeType() == Node.ELEMENT_NODE){                           
                    Element itemElement = (Element)itemNode;                            

                    NodeList tidList = itemElement.getElementsByTagName("m:TID");                            
                    Element tidElement = (Element)tidList.item(0);                            
                    NodeList tidTextList = tidElement.getChildNodes();                            
                    // Each lookup takes the first matching descendant and its first child; an
                    // absent or empty element throws into the catch.
                    value = tidTextList.item(0).getNodeValue().trim();                                                              

                    NodeList mgwdescList = itemElement.getElementsByTagName("m:MGWDESC");                            
                    Element mgwdescElement = (Element)mgwdescList.item(0);                            
                    NodeList mgwdescTextList = mgwdescElement.getChildNodes();                            
                    value2 = mgwdescTextList.item(0).getNodeValue().trim();            
                    
                    
                    NodeList puiList = itemElement.getElementsByTagName("m:PUI");                            
                    Element puiElement = (Element)puiList.item(0);                            
                    NodeList puiTextList = puiElement.getChildNodes();                            
                    String pui = puiTextList.item(0).getNodeValue().trim();   
                    
                    // Take the part before '@', then the number after ':' without its first three digits
                    String[] strfirstval = pui.split("@");
                    String[] strsecondval = strfirstval[0].split(":");
                    // Traced: sip:12345678901@host splits at @ to sip:12345678901, then at the
                    // colon to 12345678901. substring(3) leaves 45678901, and the zero below makes
                    // 045678901. A PUI without a colon, or with fewer than three characters after
                    // it, throws into the catch.
                    TPval = strsecondval[1].substring(3);
                    TPval = "0"+TPval;

                }//end of if clause
            }//end of for loop            
        }catch (Exception e) {
            e.printStackTrace();
        }
        // The string is assembled even after a failure, so unset parts read as null, as in
        // T5#gw1#null.
        rtnval = value + "#" + value2 + "#"+ TPval ;
        return rtnval ;
    }
    
}
