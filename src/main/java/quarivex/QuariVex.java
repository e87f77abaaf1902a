/*
 * Runs one provisioning command against an HTTP gateway and prints a short form of the reply to
 * standard output. main reads a command name and a count of key#value pairs from args, then adds
 * derived values: an encrypted password, or key fields looked up by IMSI. It hands the map to
 * readfile, which fills %key% placeholders in a per-command XML template. The filled XML is POSTed
 * on a connection from openconnection and the whole reply is read into one string. A chain of
 * command checks then picks which Responce or Responceport method, if any, turns it into the
 * printed line; call-forwarding commands make a second round trip with a second template.
 */
package quarivex;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class QuariVex {

    /**
     * Records reach the log file because main attaches its handler to the root logger, whose
     * handlers this logger inherits.
     */
    private static final Logger LOGGER = Logger.getLogger(QuariVex.class.getName());
    /**
     * Set once in main; stays null if the handler cannot be created, and the program then runs
     * without file logging.
     */
    private static FileHandler fh = null;

    /**
     * Returns the template text with placeholders filled, or null after printing the stack trace
     * when anything throws, including a missing file. The xml.dir value must end in a separator
     * because xmlname is appended to it directly. For example, with tpno mapped to 771234567 the
     * line <tel>%tpno%</tel> becomes <tel>771234567</tel>. Placeholders with no map entry stay as
     * written, and every line, the last included, gets the platform line separator appended.
     */
    public static String readfile(String xmlname, Map valuemap) {
        String rtnval = null;
        String file = System.getProperty("xml.dir", "G:\\Software\\Java\\SLTIMSgui\\XMLs\\") + xmlname;
        try {

            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = null;
            StringBuilder stringBuilder = new StringBuilder();
            String ls = System.getProperty("line.separator");

            // Replace every %key% placeholder with its value
            while ((line = reader.readLine()) != null) {

                // A fresh iterator per line lets every key be tried on every line; replace swaps
                // all occurrences of a key on the line, not only the first.
                Iterator itr = valuemap.entrySet().iterator();

                while (itr.hasNext()) {

                    Map.Entry mapEntry = (Map.Entry) itr.next();

                    if (line.contains("%" + mapEntry.getKey().toString() + "%")) {

                        line = line.replace("%" + mapEntry.getKey().toString() + "%",
                                mapEntry.getValue().toString());

                    }

                }

                stringBuilder.append(line);
                stringBuilder.append(ls);

            }
            reader.close();

            rtnval = stringBuilder.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rtnval;

    }

    /**
     * Opens a POST connection to the gateway, set up as every request to it needs.
     */
    private static HttpURLConnection openconnection(URL urlForInfWebSvc) throws IOException {
        HttpURLConnection httpUrlConnInfWebSvc = (HttpURLConnection) urlForInfWebSvc.openConnection();
        // Output must be enabled before main calls getOutputStream, or HttpURLConnection refuses
        // to hand out the request stream.
        httpUrlConnInfWebSvc.setDoOutput(true);
        httpUrlConnInfWebSvc.setDoInput(true);
        httpUrlConnInfWebSvc.setAllowUserInteraction(true);
        httpUrlConnInfWebSvc.setRequestMethod("POST");
        httpUrlConnInfWebSvc.setRequestProperty("Host", "localhost");
        httpUrlConnInfWebSvc.setRequestProperty("Content-Type", "text/html; charset=utf-8");
        return httpUrlConnInfWebSvc;
    }

    /**
     * Expects args[0] as the command name, args[1] as a count n, and args[2] to args[n+1] as
     * key#value pairs. Too few args, or a non-numeric count, throws a runtime exception that
     * nothing here catches. IOExceptions from the HTTP steps also leave main through its throws
     * clause.
     */
    public static void main(String[] args) throws MalformedURLException, IOException {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String custTP = "";

        try {

            // parse declares ParseException, the only exception the outer catch handles; it can
            // only come from this fixed string.
            Date date1 = sdf.parse("2016-09-20 10:25");
            Date date = new Date();

            String Commandname = null;
            // The sentinel matches none of the call-forwarding names, so the second-request branch
            // below runs only after the rename further down.
            String Secondxml = "noxml";

            try {
                // This block configure the logger with handler and formatter

                // True is Append to file
                fh = new FileHandler("G:\\Logs\\IMS\\IMSjar.log", 1000000, 20, true);
                // Attaching to the root logger makes every logger in the process, LOGGER included,
                // write to the file; level INFO lets the INFO records below through.
                Logger rootLogger = Logger.getLogger("");
                fh.setFormatter(new SimpleFormatter());
                rootLogger.addHandler(fh);
                rootLogger.setLevel(Level.INFO);

            } catch (Exception e) {
            }

            Map params = new HashMap();

            String infWebSvcRequestMessage, paraint, pair, xmlname;

            Commandname = args[0];
            
            String IMSI = null ;

            // Call forwarding commands run IMS_CALL_CF first, then their own XML
            if (Commandname.equals("SF_CF_ON_BUSY") || Commandname.equals("SF_CF_NO_ANSWER") || Commandname.equals("SF_CF_IMMEDIATE")) {

                // For example, args[0] SF_CF_IMMEDIATE sends IMS_CALL_CF.xml first and keeps
                // SF_CF_IMMEDIATE for the second request. From here on the name checks see
                // IMS_CALL_CF.
                Secondxml = Commandname;
                Commandname = "IMS_CALL_CF";
            }

            LOGGER.log(Level.INFO, "Command Name " + Commandname);
            xmlname = Commandname + ".xml";
            LOGGER.log(Level.INFO, "XML Name " + xmlname);
            paraint = args[1];
            // With args[1] = 2 the loop reads exactly args[2] and args[3]; any later args are
            // ignored.
            int parameval = Integer.parseInt(paraint);

            for (int i = 2; i < parameval + 2; i++) {
                pair = args[i];

                LOGGER.log(Level.INFO, "First value " + pair);

                // A pair without # yields a one-element array and mapvalues[1] throws. Text after
                // a second # is dropped, and a repeated key keeps its last value because put
                // replaces it.
                String[] mapvalues = pair.split("#");

                params.put(mapvalues[0], mapvalues[1]);

                //Capturing TP Number
                if (mapvalues[0].equals("tpno")) {
                    // Only custTP gets the leading zero: tpno#771234567 gives 0771234567, while
                    // the map keeps 771234567 for the templates.
                    custTP = "0" + mapvalues[1];
                    LOGGER.log(Level.INFO, "Customer TP " + custTP);
                }
                
                // Capturing IMSI
                if (mapvalues[0].equals("IMSI")) {
                    IMSI = mapvalues[1];
                    LOGGER.log(Level.INFO, "IMSI " + IMSI);
                }
                
            }

            // Parameter password encryption
            if (Commandname.equals("ADDHSSFTTH") || Commandname.equals("ADDHSS") || Commandname.equals("ADDAGCF") || Commandname.equals("IMS_LTEVOBB_ADD_HSS")) {

                Encription pwdEnc = new Encription();
                // Overrides any pwd pair given in args. The value comes from custTP, so tpno must
                // be among the pairs, or Encval receives custTP unchanged from its initial value.
                params.put("pwd", pwdEnc.Encval(custTP));
                
                LOGGER.log(Level.INFO, "Password set for " + custTP);

            }

            // ADD VOLTE KI
            if (Commandname.equals("ADD_VOLTEKI")) {
                
                // Fetch KI, K4 serial, AMF and OPC for the IMSI
                SLTkilte kivalues = new SLTkilte();
                LOGGER.log(Level.INFO, "IMSI TP "+IMSI);
                String attributes = kivalues.kitraker(IMSI);
                
                // kitraker returns SLT:EKI:K4_SN:AMF_SN:EOPC, so index 0 is the SLT tag and 1 to 4
                // are the four fields. Its error text has no colon, so kivals[1] then throws.
                String[] kivals = attributes.split(":");
                
                params.put("KI", kivals[1]);
                params.put("K4SNO", kivals[2]);
               
                params.put("AMF", kivals[3]);
               
                params.put("OPC", kivals[4]);
               
                
            }

            // this is the address of url / SPG base Used,,
            String urlString = System.getProperty("spg.url", "http://10.68.128.236:8080/spg");
            // The built-in address applies only when the spg.url system property is unset.
            URL urlForInfWebSvc = new URL(urlString);
            HttpURLConnection httpUrlConnInfWebSvc = openconnection(urlForInfWebSvc);

            // this section getting values Out put sending to below variable.
            OutputStreamWriter infWebSvcReqWriter = new OutputStreamWriter(httpUrlConnInfWebSvc.getOutputStream(), StandardCharsets.UTF_8);
            // If the template cannot be read this is null, and write then throws, ending main.
            infWebSvcRequestMessage = readfile(xmlname, params);
            LOGGER.log(Level.INFO, "XML out put \n: " + infWebSvcRequestMessage);
            infWebSvcReqWriter.write(infWebSvcRequestMessage);
            infWebSvcReqWriter.flush();

            // getting Return string
            BufferedReader infWebSvcReplyReader = new BufferedReader(new InputStreamReader(httpUrlConnInfWebSvc.getInputStream()));
            String infWebSvcReplyString = "";

            String line;

            while ((line = infWebSvcReplyReader.readLine()) != null) {
                // Lines are joined with no separator, so the logged and printed reply is a single
                // line.
                infWebSvcReplyString = infWebSvcReplyString.concat(line);
                LOGGER.log(Level.INFO, "Line 1" + infWebSvcReplyString);

            }

            LOGGER.log(Level.INFO, "XML return \n: " + infWebSvcReplyString);

            // Branches are tried in order and the first match wins. Only the call-forwarding
            // branch tests Secondxml; IMS_CALL_CF appears in no earlier branch, so renamed
            // commands reach it.
            if (Commandname.equals("LISTAGCFn")) {
                String newResValue;

                Responce newResponse = new Responce();
                newResValue = newResponse.xmlresponce(infWebSvcReplyString);
                LOGGER.log(Level.INFO, "Out put \n: " + newResValue);
                System.out.println(newResValue);
            } else if (Commandname.equals("LISTAGCF")) {
                try {

                  String Nodename, value, value2;
                  NodeList tidList, tidTextList, eidList;
                  Element tidElement, eidElement;


                    String replystr = null;
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    // With DOCTYPE declarations disallowed, a reply that carries one makes parse
                    // throw into the catch below.
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc = db.parse(new InputSource(new StringReader(infWebSvcReplyString)));
                    // optional, but recommended               
                    doc.getDocumentElement().normalize();

                    // The factory is not namespace-aware, so tags match on their literal prefixed
                    // names; the reply must use the m prefix.
                    NodeList itemList = doc.getElementsByTagName("m:Item");

                    // Print one "EID#TID#MGWDESC" line per item
                    for (int s = 0; s < itemList.getLength(); s++) {

                        Node itemNode = itemList.item(s);
                        if (itemNode.getNodeType() == Node.ELEMENT_NODE) {

                            Element itemElement = (Element) itemNode;
                            eidList = itemElement.getElementsByTagName("m:EID");
                            eidElement = (Element) eidList.item(0);

                            NodeList eidTextList = eidElement.getChildNodes();
                             value = eidTextList.item(0).getNodeValue().trim();
                             String[] temp;

                             // Only the part of the EID before its first colon is kept: A1:xyz
                             // gives A1#.
                             temp = value.split(":");

                             // replystr restarts for each item, so each item prints its own
                             // EID#TID#MGWDESC line, such as A1#T5#gw1.
                             replystr = temp[0]+"#";

                            tidList = itemElement.getElementsByTagName("m:TID");
                            tidElement = (Element) tidList.item(0);

                            tidTextList = tidElement.getChildNodes();
                             value2 = tidTextList.item(0).getNodeValue().trim();

                            replystr = replystr + value2 + "#" ;

                    NodeList mgwdescList = itemElement.getElementsByTagName("m:MGWDESC");
                     Element mgwdescElement = (Element) mgwdescList.item(0);

                                NodeList mgwdescTextList = mgwdescElement.getChildNodes();
                                 Nodename = mgwdescTextList.item(0).getNodeValue().trim();

                                replystr = replystr + Nodename ;
                                
                               LOGGER.log(Level.INFO, "Out put \n: " + replystr);
                                System.out.println(replystr);

                        }//end of if clause

                    }//end of for loop
                } catch (Exception e) {
                    // A missing element or unparsable reply lands here; lines already printed for
                    // earlier items stay printed.
                    e.printStackTrace();
                }

            } else if (Commandname.equals("LISTAGCFPORT")) {

                String newResValue, outputstring;
                Responce newResponse = new Responce();
                newResValue = newResponse.xmlresponce(infWebSvcReplyString);

                // xmlresponce returns code#desc, so reply[0] is the result code, and 0 selects the
                // port lookup.
                String[] reply = newResValue.split("#");

                if (reply[0].equals("0")) {
                    Responceport portResponse = new Responceport();
                    String newportresponce = portResponse.portresponce(infWebSvcReplyString);
                    outputstring = newportresponce;
                } else {
                    String[] strfirstval = newResValue.split("-");
                    // Splits the whole code#desc text on dashes: 1#Bad-Not found gives hi#Not
                    // found#Not found. A description without a dash throws here.
                    outputstring = "hi" + "#" + strfirstval[1] + "#" + strfirstval[1];
                }

                LOGGER.log(Level.INFO, "Out put \n: " + outputstring);
                System.out.println(outputstring);
            } else if (Commandname.equals("MODAGCF")) {
                String newResValue;

                Responce newResponse = new Responce();
                newResValue = newResponse.xmlresponce(infWebSvcReplyString);
                LOGGER.log(Level.INFO, "Out put \n: " + newResValue);
                System.out.println(newResValue);
            } else if (Commandname.equals("ADDAGCF") || Commandname.equals("DELAGCF")) {
                String newResValue;

                Responce newResponse = new Responce();
                newResValue = newResponse.xmlresponce(infWebSvcReplyString);
                LOGGER.log(Level.INFO, "Out put \n: " + newResValue);

                System.out.println(newResValue);

            } else if (Commandname.equals("ADDENS") || Commandname.equals("DELENS")) {
                String newResValue;

                Responce newResponse = new Responce();
                newResValue = newResponse.xmlresponce(infWebSvcReplyString);
                LOGGER.log(Level.INFO, "Out put \n: " + newResValue);
                System.out.println(newResValue);
            } else if (Commandname.equals("ADDHSS") || Commandname.equals("DELHSS") || Commandname.equals("ADDHSSFTTH") || Commandname.equals("ADDHSSVOLTE") || Commandname.equals("ADD_VOLTEKI") || Commandname.equals("IMS_VOLTE_DEL_HSS") || Commandname.equals("IMS_LTEVOBB_ADD_HSS")) {
                String newResValue;

                Responce newResponse = new Responce();
                // hssresponce reads unprefixed Result tags, unlike the m and ns1 forms the other
                // branches expect.
                newResValue = newResponse.hssresponce(infWebSvcReplyString);
                LOGGER.log(Level.INFO, "Out put \n: " + newResValue);
                System.out.println(newResValue);

            } else if (Secondxml.equals("SF_CF_ON_BUSY") || Secondxml.equals("SF_CF_NO_ANSWER") || Secondxml.equals("SF_CF_IMMEDIATE")) {

                String newResValue;

                Responce newResponse = new Responce();
                // The first reply's result is only logged; the printed line comes from the second
                // reply.
                newResValue = newResponse.atsresponce(infWebSvcReplyString);
                LOGGER.log(Level.INFO, "Out put \n: " + newResValue);
                xmlname = Secondxml + ".xml";
                LOGGER.log(Level.INFO, "Second XML Name \n" + xmlname);

                // Send the second request on a new connection to the same URL
                infWebSvcRequestMessage = readfile(xmlname, params);
                LOGGER.log(Level.INFO, "XML out put2 \n: " + infWebSvcRequestMessage);
                // Each HttpURLConnection carries one request, so a new one is opened. params is
                // reused, so the same pairs fill the second template.
                httpUrlConnInfWebSvc = openconnection(urlForInfWebSvc);
                infWebSvcReqWriter = new OutputStreamWriter(httpUrlConnInfWebSvc.getOutputStream(), StandardCharsets.UTF_8);
                infWebSvcReqWriter.write(infWebSvcRequestMessage);
                infWebSvcReqWriter.flush();

                infWebSvcReplyReader = new BufferedReader(new InputStreamReader(httpUrlConnInfWebSvc.getInputStream()));
                infWebSvcReplyString = "";

                while ((line = infWebSvcReplyReader.readLine()) != null) {
                    infWebSvcReplyString = infWebSvcReplyString.concat(line);

                }

                LOGGER.log(Level.INFO, "XML return \n: " + infWebSvcReplyString);

                Responce newResponse2 = new Responce();
                String newResValue2 = newResponse2.atsresponce(infWebSvcReplyString);
                LOGGER.log(Level.INFO, "Out put 2nd XML \n: " + newResValue2);

                System.out.println(newResValue2);

            } else if (Commandname.equals("LIST_HSS")) {
                // These three list commands print the reply unparsed, as the single joined line.
                System.out.println(infWebSvcReplyString);

            } else if (Commandname.equals("LIST_ATS")) {
                System.out.println(infWebSvcReplyString);

            } else if (Commandname.equals("LIST_ATS_VOLTE")) {
                System.out.println(infWebSvcReplyString);

            } else if (Commandname.equals("DELATS")) {
                String newResValue;

                Responce newResponse = new Responce();
                newResValue = newResponse.atsresponcedel(infWebSvcReplyString);
                LOGGER.log(Level.INFO, "Out put \n: " + newResValue);
                System.out.println(newResValue);

            } else {
                // Any other name, including IMS_CALL_CF given directly, is read with the
                // ns1-prefixed tags of atsresponce.
                String newResValue;

                Responce newResponse = new Responce();
                newResValue = newResponse.atsresponce(infWebSvcReplyString);
                LOGGER.log(Level.INFO, "Out put \n: " + newResValue);
                System.out.println(newResValue);
            }

            // Closes the writer and reader held at this point; after the call-forwarding branch
            // these belong to the second request.
            infWebSvcReqWriter.close();
            infWebSvcReplyReader.close();
            httpUrlConnInfWebSvc.disconnect();

        } catch (ParseException ex) {

            // Catches only the ParseException from the fixed date string above.
            LOGGER.log(Level.INFO, "ex \n: " + ex.getMessage());
        }
    }
}
