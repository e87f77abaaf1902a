package quarivex;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Extracts port details from an XML reply whose items carry TID, MGWDESC and PUI.
 */
public class Responceport {
    
    /**
     * Returns "TID#MGWDESC#number" built from each m:Item. The last item overwrites earlier ones.
     * Any failure is printed and swallowed, leaving fields null, so the worst case is
     * "null#null#null".
     */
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

            NodeList listOfPersons = doc.getElementsByTagName("m:Item");
            for(int s=0; s<listOfPersons.getLength() ; s++){                                    
                Node firstPersonNode = listOfPersons.item(s);                    
                if(firstPersonNode.getNodeType() == Node.ELEMENT_NODE){                           
                    Element firstPersonElement = (Element)firstPersonNode;                            

                    NodeList firstNameList = firstPersonElement.getElementsByTagName("m:TID");                            
                    Element firstNameElement = (Element)firstNameList.item(0);                            
                    NodeList textFNList = firstNameElement.getChildNodes();                            
                    value = textFNList.item(0).getNodeValue().trim();                                                              

                    NodeList lastNameList = firstPersonElement.getElementsByTagName("m:MGWDESC");                            
                    Element lastNameElement = (Element)lastNameList.item(0);                            
                    NodeList textLNList = lastNameElement.getChildNodes();                            
                    value2 = textLNList.item(0).getNodeValue().trim();            
                    
                    
                    NodeList Nodet = firstPersonElement.getElementsByTagName("m:PUI");                            
                    Element NodetpElement = (Element)Nodet.item(0);                            
                    NodeList Nodetpget = NodetpElement.getChildNodes();                            
                    String Nodetp = Nodetpget.item(0).getNodeValue().trim();   
                    
                    // Take the part before '@', then the number after ':' without its first three digits
                    String[] strfirstval = Nodetp.split("@");
                    // Example: PUI "sip:12345678901@host" gives "sip:12345678901" after the "@"
                    // split, then [sip, 12345678901]. A PUI without ":" throws here, and one whose
                    // number has fewer than three characters throws on substring. In both cases
                    // TPval keeps its previous value.
                    String[] strsecondval = strfirstval[0].split(":");
                    TPval = strsecondval[1].substring(3);
                    // Continuing the example, substring(3) leaves "45678901", and this line makes
                    // it "045678901".
                    TPval = "0"+TPval;

                }//end of if clause
            }//end of for loop            
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Example output: "T1#desc#045678901".
        rtnval = value + "#" + value2 + "#"+ TPval ;
        return rtnval ;
    }
    
}
