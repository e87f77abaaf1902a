/*
 * Runs QuariVex.main end to end inside the test JVM. A local HttpServer on /spg keeps each request
 * body and answers from a queue of canned XML replies. System properties point the program at that
 * server, at an XML directory and at an in-memory H2 database. Each test calls run, which clears
 * the shared request list and reply queue, captures what main prints, and then checks the printed
 * text and the request bodies. The reply and item helpers build envelopes whose tags carry the
 * prefix ("", "m:" or "ns1:") that each job's result reading is checked against.
 */
package quarivex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs each job through QuariVex.main against a reply server that records every request and
 * answers with the replies the test gives.
 */
class QuariVexTest {

    /**
     * Started once for the whole class in start and stopped in stop, so every test talks to the
     * same port.
     */
    static HttpServer server;
    /**
     * Thread-safe collections, because the handler fills and drains them on the server's
     * dispatcher thread while the test thread reads them.
     */
    static final List<String> requests = new CopyOnWriteArrayList<>();
    static final Queue<String> replies = new ConcurrentLinkedQueue<>();

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the OS pick a free port, and the port it picked is read back when spg.url is
        // built. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/spg", exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Each request takes the next queued reply, so a test must queue one reply per request
            // main sends; an empty queue makes remove throw NoSuchElementException inside the
            // handler.
            byte[] body = replies.remove().getBytes(StandardCharsets.UTF_8);
            // The length passed is the UTF-8 byte count, which can differ from the string length
            // for non-ASCII text.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // These properties are set before any test calls main, so every run sees the same server
        // URL, XML folder and database.
        System.setProperty("spg.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/spg");
        System.setProperty("xml.dir", "XMLs/");
        // H2's INIT clause runs the named SQL script when the in-memory database is opened.
        System.setProperty("lteki.url", "jdbc:h2:mem:lteki;INIT=RUNSCRIPT FROM 'stubs/lteki.sql'");
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    /** Runs main with args, the server answering with the given replies in turn; returns stdout. */
    static String run(List<String> given, String... args) throws Exception {
        // Clearing before filling keeps requests and replies left over from an earlier run out of
        // this one.
        requests.clear();
        replies.clear();
        replies.addAll(given);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes every println reach the buffer. The finally block restores the real
        // stdout even when main throws, which errorPaths depends on.
        System.setOut(new PrintStream(printed, true));
        try {
            QuariVex.main(args);
        } finally {
            System.setOut(out);
        }
        // trim drops the trailing newline, so a one-line result compares exactly with a string
        // such as "0#Added", and multi-line output keeps only the "\n" between its lines.
        return printed.toString().trim();
    }

    /** A reply whose tags carry prefix p: a Result, then the given items. */
    static String reply(String p, String code, String desc, String items) {
        // For example, reply("m:", "0", "Added", "") gives
        // <Envelope><Body><m:Result><m:ResultCode>0</m:ResultCode><m:ResultDesc>Added</m:ResultDesc></m:Result></Body></Envelope>,
        // with the items placed after Result.
        return "<Envelope><Body><" + p + "Result><" + p + "ResultCode>" + code + "</" + p + "ResultCode><"
                + p + "ResultDesc>" + desc + "</" + p + "ResultDesc></" + p + "Result>" + items + "</Body></Envelope>";
    }

    /**
     * Takes alternating tag and value arguments and always uses the m: prefix. For example,
     * item("TID", "A0") gives <m:Item><m:TID>A0</m:TID></m:Item>. An odd number of arguments
     * throws ArrayIndexOutOfBoundsException at i + 1.
     */
    static String item(String... tagsAndValues) {
        StringBuilder item = new StringBuilder("<m:Item>");
        for (int i = 0; i < tagsAndValues.length; i += 2) {
            item.append("<m:").append(tagsAndValues[i]).append(">").append(tagsAndValues[i + 1])
                    .append("</m:").append(tagsAndValues[i]).append(">");
        }
        return item.append("</m:Item>").toString();
    }

    @Test
    void addHssSendsPasswordOfNumberAndPrintsResult() throws Exception {
        assertEquals("0#Added", run(List.of(reply("", "0", "Added", "")), "ADDHSS", "1", "tpno#112345678"));
        assertTrue(requests.get(0).contains("<ADDHSS xmlns=\"urn:spg:hss\">"));
        assertTrue(requests.get(0).contains("<tpno>112345678</tpno>"));
        // The expected pwd is the hash of the number with a leading 0, so 112345678 is hashed as
        // "0112345678".
        assertTrue(requests.get(0).contains("<pwd>" + new Encription().Encval("0112345678") + "</pwd>"));
    }

    @Test
    void otherHssChangeFillsNumber() throws Exception {
        assertEquals("0#Deleted", run(List.of(reply("", "0", "Deleted", "")), "IMS_VOLTE_DEL_HSS", "1", "tpno#112345678"));
        assertTrue(requests.get(0).contains("<tpno>112345678</tpno>"));
        assertFalse(requests.get(0).contains("pwd"));
    }

    @Test
    void addVolteKiSendsKiRowOfImsi() throws Exception {
        assertEquals("0#KI set", run(List.of(reply("", "0", "KI set", "")),
                "ADD_VOLTEKI", "2", "tpno#112345678", "IMSI#413010000000002"));
        // These values must match the row that the lteki database is opened with for IMSI
        // 413010000000002.
        for (String field : List.of("<IMSI>413010000000002</IMSI>", "<KI>1122334455667788990011223344AABB</KI>",
                "<K4SNO>2</K4SNO>", "<AMF>8000</AMF>", "<OPC>CCDDEEFF00112233445566778899AABB</OPC>")) {
            assertTrue(requests.get(0).contains(field), field);
        }
    }

    @Test
    void addAgcfSendsPasswordAndFields() throws Exception {
        assertEquals("0#AGCF added", run(List.of(reply("m:", "0", "AGCF added", "")), "ADDAGCF", "3",
                "tpno#112233445", "TID#A0", "MGWDESC#GW1"));
        assertTrue(requests.get(0).contains("<m:pwd>" + new Encription().Encval("0112233445") + "</m:pwd>"));
        assertTrue(requests.get(0).contains("<m:TID>A0</m:TID>"));
        assertTrue(requests.get(0).contains("<m:MGWDESC>GW1</m:MGWDESC>"));
    }

    @Test
    void listAgcfPrintsLinePerItem() throws Exception {
        String items = item("EID", "10.1.1.1:2944", "TID", "A0", "MGWDESC", "GW1")
                + item("EID", "10.1.1.2:2944", "TID", "A1", "MGWDESC", "GW1");
        assertEquals("10.1.1.1#A0#GW1\n10.1.1.2#A1#GW1",
                run(List.of(reply("m:", "0", "Listed", items)), "LISTAGCF", "1", "MGWDESC#GW1"));
        assertTrue(requests.get(0).contains("<m:MGWDESC>GW1</m:MGWDESC>"));
    }

    @Test
    void listAgcfnPrintsResult() throws Exception {
        assertEquals("0#Found", run(List.of(reply("m:", "0", "Found", "")), "LISTAGCFn", "1", "tpno#112233445"));
        assertTrue(requests.get(0).contains("<m:tpno>112233445</m:tpno>"));
    }

    @Test
    void listAgcfPortPrintsPortOfNumber() throws Exception {
        String items = item("TID", "A0", "MGWDESC", "GW1", "PUI", "sip:+94112233445@ims.example");
        assertEquals("A0#GW1#0112233445",
                run(List.of(reply("m:", "0", "Found", items)), "LISTAGCFPORT", "1", "tpno#112233445"));
    }

    @Test
    void ensChangePrintsResult() throws Exception {
        assertEquals("0#ENS added", run(List.of(reply("m:", "0", "ENS added", "")), "ADDENS", "1", "tpno#112233445"));
        assertTrue(requests.get(0).contains("<m:ADDENS xmlns:m=\"urn:spg:ens\">"));
    }

    @Test
    void callForwardingSendsCallCfThenOwnTemplateAndPrintsSecondReply() throws Exception {
        // Two replies are queued because this job first sends IMS_CALL_CF and then its own
        // request. Only the second reply's code and description are printed.
        assertEquals("0#Busy set", run(List.of(reply("ns1:", "0", "CF ready", ""), reply("ns1:", "0", "Busy set", "")),
                "SF_CF_ON_BUSY", "1", "tpno#112345678"));
        assertEquals(2, requests.size());
        assertTrue(requests.get(0).contains("<ns1:IMS_CALL_CF "));
        assertTrue(requests.get(1).contains("<ns1:SF_CF_ON_BUSY "));
        assertTrue(requests.get(1).contains("<ns1:tpno>112345678</ns1:tpno>"));
    }

    @Test
    void rawListingPrintsReplyAsReceived() throws Exception {
        String listing = reply("", "0", "Listed", "<Item><tpno>112345678</tpno></Item>");
        // The listing is printed exactly as received, with no parsing of its tags.
        assertEquals(listing, run(List.of(listing), "LIST_HSS", "1", "tpno#112345678"));
    }

    @Test
    void deleteAtsReadsMPrefixedResult() throws Exception {
        assertEquals("0#ATS deleted", run(List.of(reply("m:", "0", "ATS deleted", "")), "DELATS", "1", "tpno#112345678"));
    }

    @Test
    void otherTemplateReadsNs1Result() throws Exception {
        assertEquals("0#CF ready", run(List.of(reply("ns1:", "0", "CF ready", "")), "IMS_CALL_CF", "1", "tpno#112345678"));
    }

    @Test
    void errorPaths() throws Exception {
        // A non-zero code on a port look-up prints the text after "-" in place of the port.
        assertEquals("hi#no port#no port",
                run(List.of(reply("m:", "1", "Error-no port", "")), "LISTAGCFPORT", "1", "tpno#112233445"));
        // A reply without the tags its parser reads gives nulls.
        assertEquals("null#null", run(List.of(reply("m:", "0", "Added", "")), "ADDHSS", "1", "tpno#112345678"));
        // An IMSI without a KI row stops before any request is sent.
        assertThrows(NullPointerException.class, () -> run(List.of(), "ADD_VOLTEKI", "1", "IMSI#413019999999999"));
        // run cleared requests before main threw, so an empty list shows the NullPointerException
        // came before any HTTP call.
        assertTrue(requests.isEmpty());
    }
}
