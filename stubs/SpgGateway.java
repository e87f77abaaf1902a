// Stand-in for the SPG provisioning gateway, which commands the network's HSS, ATS and AGCF and
// can't be had here. It keeps records in memory and answers only from what the requests carried.
// Run: java stubs/SpgGateway.java PORT   (listens on 127.0.0.1 at /spg)

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SpgGateway {

    // Records by the value of the first field of the operation that stored them.
    static final Map<String, Map<String, String>> records = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/spg", exchange -> {
            byte[] body;
            int status = 200;
            try {
                body = answer(exchange.getRequestBody().readAllBytes()).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                body = e.toString().getBytes(StandardCharsets.UTF_8);
                status = 500;
            }
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("SPG stand-in on http://127.0.0.1:" + args[0] + "/spg");
    }

    static List<Element> children(Node parent) {
        List<Element> elements = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                elements.add((Element) n);
            }
        }
        return elements;
    }

    // The operation is the first element in the Body; LIST finds, DEL removes, any other stores.
    static synchronized String answer(byte[] request) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Node body = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(request))
                .getElementsByTagNameNS("*", "Body").item(0);
        Element op = children(body).get(0);
        Map<String, String> fields = new LinkedHashMap<>();
        for (Element field : children(op)) {
            fields.put(field.getLocalName(), field.getTextContent().trim());
        }
        String name = op.getLocalName();
        String key = fields.isEmpty() ? "" : fields.values().iterator().next();
        List<Map<String, String>> items = new ArrayList<>();
        boolean found = true;
        if (name.contains("LIST")) {
            for (Map<String, String> record : records.values()) {
                if (record.entrySet().containsAll(fields.entrySet())) {
                    items.add(record);
                }
            }
            found = !items.isEmpty();
        } else if (name.contains("DEL")) {
            found = records.remove(key) != null;
        } else {
            records.computeIfAbsent(key, k -> new LinkedHashMap<>()).putAll(fields);
        }

        String p = op.getPrefix() == null ? "" : op.getPrefix() + ":";
        String xmlns = op.getPrefix() == null ? "xmlns" : "xmlns:" + op.getPrefix();
        StringBuilder reply = new StringBuilder("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>");
        reply.append("<").append(p).append(name).append("Response ").append(xmlns).append("=\"").append(op.getNamespaceURI()).append("\">");
        reply.append("<").append(p).append("Result>");
        element(reply, p, "ResultCode", found ? "0" : "1");
        element(reply, p, "ResultDesc", found ? name + " done for " + key : "Error - " + name + " found no record for " + key);
        reply.append("</").append(p).append("Result>");
        for (Map<String, String> item : items) {
            reply.append("<").append(p).append("Item>");
            item.forEach((field, value) -> element(reply, p, field, value));
            reply.append("</").append(p).append("Item>");
        }
        return reply.append("</").append(p).append(name).append("Response></soapenv:Body></soapenv:Envelope>").toString();
    }

    static void element(StringBuilder reply, String p, String name, String value) {
        reply.append("<").append(p).append(name).append(">").append(value).append("</").append(p).append(name).append(">");
    }
}
