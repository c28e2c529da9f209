// Stand-in replacing the transport data service the app posts to (<url>/TransTruckDataService/<name>).
// Form fields in, one XML document out; all state lives in memory, loaded fresh from seed.xml on each start.
// Run: java stubs/server/TransTruckDataService.java 8080

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateKeySpec;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.crypto.Cipher;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TransTruckDataService {
    // The server keeps only the private half of the app's RSA key.
    static final String MODULUS = "ddae552b045a3224de3a7fc3d435e7a4564627cd5bbee5e4d3999eaca3c23857ce64a54aa31a9b04"
            + "c45b8056abf86f1eaa5c278c69e0c1570106f4fd1d6300e397b3b1358ea4c23fe8e204e356dd5b62e730b2491b9f7aa72b"
            + "762a65916ef95e55ee8dcc43f153a5239c9bd14a56e7a65e52f63ceb0c8f7ad7a82a66c9103281";
    static final String PRIVATE_EXPONENT = "16ce1668e47bbae8dc0bbc9512c1b0e0d1174a84efc945b132ab7d0d5993636475111988"
            + "021b7c9312f82ecdbbc744f72ca36a562196438d85c787707a9372c5c602cb9798e8f66c2e3150268c8279ee31bc9873cd11cc"
            + "9aed85769a56cd0f840a2163063684c5ce0f33740f52ecb8e77cf61e56e5983afe90b78f4b4b1a6d39";

    /** A refusal: its message is the ERROR text shown to the driver. */
    static class Refusal extends Exception {
        Refusal(String msg) { super(msg); }
    }

    // The seed's DOM is the state: DRIVER, CAR and TASK (with UNIT/GOOD) elements, mutated in place.
    final Document db;

    TransTruckDataService(Document db) { this.db = db; }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("TransTruckDataService listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with a fresh copy of the seed data. */
    public static HttpServer start(int port) throws Exception {
        TransTruckDataService service = new TransTruckDataService(loadSeed());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/TransTruckDataService/", service::handle);
        server.start();
        return server;
    }

    static Document loadSeed() throws Exception {
        InputStream res = TransTruckDataService.class.getResourceAsStream("/seed.xml");
        try (InputStream in = res != null ? res : new FileInputStream("stubs/server/seed.xml")) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
    }

    void handle(HttpExchange ex) throws java.io.IOException {
        StringBuilder out = new StringBuilder();
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
            p.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            synchronized (db) {
                call(name, p, out);
            }
            out.insert(0, "<RETCODE>0</RETCODE>");
        } catch (Refusal r) {
            out.setLength(0);
            out.append("<RETCODE>1</RETCODE>");
            add(out, "ERROR", r.getMessage());
        } catch (Exception e) {
            out.setLength(0);
            out.append("<RETCODE>1</RETCODE>");
            add(out, "ERROR", "服务器内部错误：" + e);
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ROOT>" + out + "</ROOT>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (var os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    void call(String name, Map<String, String> p, StringBuilder out) throws Exception {
        switch (name) {
            case "verifyInfo" -> verifyInfo(p.get("userName"), p.get("password"), out);
            case "findNoOrder" -> findNoOrder(p.get("driverId"), p.get("ifOnlyReceive"), out);
            case "receiveTask" -> receiveTask(p.get("transCode"), p.get("driverId"), p.get("type"));
            case "findTransInfo" -> findTransInfo(p.get("transCode"), out);
            case "findDriverAndCarForTransfer" -> findDriverAndCarForTransfer(p.get("transCode"), out);
            case "transferTrans" -> transferTrans(p.get("transCode"), p.get("carId"), p.get("driverId"));
            default -> throw new Refusal("未知的接口：" + name);
        }
    }

    void verifyInfo(String userName, String password, StringBuilder out) throws Refusal {
        Element d = find("DRIVER", "LOGIN", userName);
        String plain;
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                    new RSAPrivateKeySpec(new BigInteger(MODULUS, 16), new BigInteger(PRIVATE_EXPONENT, 16))));
            plain = new String(c.doFinal(HexFormat.of().parseHex(password)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            plain = null;
        }
        if (d == null || !d.getAttribute("PASSWORD").equals(plain)) throw new Refusal("用户名或密码错误");
        add(out, "DRIVER_ID", d.getAttribute("ID"));
        add(out, "TOKEN", UUID.randomUUID().toString());
        add(out, "DRIVER_NAME", d.getAttribute("NAME"));
    }

    void findNoOrder(String driverId, String ifOnlyReceive, StringBuilder out) throws Refusal {
        if (!"1".equals(ifOnlyReceive) && !"2".equals(ifOnlyReceive)) throw new Refusal("查询类型错误");
        boolean wantDelivered = "2".equals(ifOnlyReceive);
        out.append("<TASKS>");
        for (Element t : all(db.getDocumentElement(), "TASK")) {
            if (t.getAttribute("DRIVER").equals(driverId) && delivered(t) == wantDelivered) {
                out.append("<TASK>");
                taskFields(t, out);
                out.append("</TASK>");
            }
        }
        out.append("</TASKS>");
    }

    void receiveTask(String transCode, String driverId, String type) throws Refusal {
        Element t = find("TASK", "CODE", transCode);
        if (t == null || !t.getAttribute("DRIVER").equals(driverId)) throw new Refusal("任务不存在");
        if (delivered(t)) throw new Refusal("任务已送达");
        boolean received = "1".equals(t.getAttribute("IS_RECEIVE"));
        switch (String.valueOf(type)) {
            case "0" -> { // receive
                if (received) throw new Refusal("任务已接收");
                t.setAttribute("IS_RECEIVE", "1");
                t.setAttribute("RECEIVE_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }
            case "1" -> { // start the transport
                if (!received) throw new Refusal("任务未接收，不能启运");
                t.setAttribute("STARTED", "1");
            }
            case "2" -> { // cancel the receipt
                if (!received) throw new Refusal("任务未接收");
                if ("1".equals(t.getAttribute("STARTED"))) throw new Refusal("任务已启运，不能撤销");
                t.setAttribute("IS_RECEIVE", "0");
                t.setAttribute("RECEIVE_TIME", "");
            }
            default -> throw new Refusal("操作类型错误");
        }
    }

    void findTransInfo(String transCode, StringBuilder out) throws Refusal {
        Element t = task(transCode);
        taskFields(t, out);
        out.append("<UNITS>");
        for (Element u : all(t, "UNIT")) {
            out.append("<UNIT>");
            add(out, "UNIT_SIMNAME", u.getAttribute("NAME"));
            add(out, "IF_ARR", u.getAttribute("IF_ARR"));
            out.append("<GOODS>");
            for (Element g : all(u, "GOOD")) {
                out.append("<GOOD>");
                add(out, "GDS_NAME", g.getAttribute("NAME"));
                add(out, "PRODUCE_NAME", g.getAttribute("PRODUCE"));
                add(out, "QTY", g.getAttribute("QTY"));
                add(out, "BATNMB", g.getAttribute("BATNMB"));
                out.append("</GOOD>");
            }
            out.append("</GOODS></UNIT>");
        }
        out.append("</UNITS>");
    }

    void findDriverAndCarForTransfer(String transCode, StringBuilder out) throws Refusal {
        Element t = task(transCode);
        out.append("<TRANSCARS>");
        for (Element c : all(db.getDocumentElement(), "CAR")) {
            if (c.getAttribute("ID").equals(t.getAttribute("CAR"))) continue;
            out.append("<TRANSCAR>");
            add(out, "CAR_NO", c.getAttribute("NO"));
            add(out, "CAR_ID", c.getAttribute("ID"));
            add(out, "UNIT_NAME", c.getAttribute("UNIT"));
            add(out, "DRIVER_ID", c.getAttribute("DRIVER"));
            out.append("</TRANSCAR>");
        }
        out.append("</TRANSCARS><DRIVERS>");
        for (Element d : all(db.getDocumentElement(), "DRIVER")) {
            if (d.getAttribute("ID").equals(t.getAttribute("DRIVER"))) continue;
            out.append("<DRIVER>");
            add(out, "DRIVER_NAME", d.getAttribute("NAME"));
            add(out, "DRIVER_ID", d.getAttribute("ID"));
            add(out, "UNIT_NAME", d.getAttribute("UNIT"));
            out.append("</DRIVER>");
        }
        out.append("</DRIVERS>");
    }

    void transferTrans(String transCode, String carId, String driverId) throws Refusal {
        Element t = task(transCode);
        if (delivered(t)) throw new Refusal("任务已送达，不能转单");
        if (find("CAR", "ID", carId) == null) throw new Refusal("车辆不存在");
        if (find("DRIVER", "ID", driverId) == null) throw new Refusal("司机不存在");
        // The new driver has to receive the task again.
        t.setAttribute("CAR", carId);
        t.setAttribute("DRIVER", driverId);
        t.setAttribute("IS_RECEIVE", "0");
        t.setAttribute("RECEIVE_TIME", "");
        t.setAttribute("STARTED", "0");
    }

    // --- helpers ---

    void taskFields(Element t, StringBuilder out) {
        Element d = find("DRIVER", "ID", t.getAttribute("DRIVER")), c = find("CAR", "ID", t.getAttribute("CAR"));
        add(out, "TRANS_CODE", t.getAttribute("CODE"));
        add(out, "DRIVER_NAME", d == null ? "" : d.getAttribute("NAME"));
        add(out, "CAR_NO", c == null ? "" : c.getAttribute("NO"));
        add(out, "ARR_DISTINCT", t.getAttribute("ARR_DISTINCT"));
        add(out, "MARK_TIME", t.getAttribute("MARK_TIME"));
        add(out, "RECEIVE_TIME", t.getAttribute("RECEIVE_TIME"));
        add(out, "IS_RECEIVE", "1".equals(t.getAttribute("IS_RECEIVE")) ? "1" : "0");
    }

    boolean delivered(Element t) {
        List<Element> units = all(t, "UNIT");
        return !units.isEmpty() && units.stream().allMatch(u -> "1".equals(u.getAttribute("IF_ARR")));
    }

    Element task(String transCode) throws Refusal {
        Element t = find("TASK", "CODE", transCode);
        if (t == null) throw new Refusal("任务不存在");
        return t;
    }

    Element find(String tag, String attr, String value) {
        for (Element e : all(db.getDocumentElement(), tag)) {
            if (e.getAttribute(attr).equals(value)) return e;
        }
        return null;
    }

    static List<Element> all(Element parent, String tag) {
        NodeList nl = parent.getElementsByTagName(tag);
        List<Element> list = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) list.add((Element) nl.item(i));
        return list;
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static void add(StringBuilder out, String name, String value) {
        out.append('<').append(name).append('>');
        for (char ch : (value == null ? "" : value).toCharArray()) {
            switch (ch) {
                case '&' -> out.append("&amp;");
                case '<' -> out.append("&lt;");
                case '>' -> out.append("&gt;");
                case '"' -> out.append("&quot;");
                default -> out.append(ch);
            }
        }
        out.append("</").append(name).append('>');
    }
}
