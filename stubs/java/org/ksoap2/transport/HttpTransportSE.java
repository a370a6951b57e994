// Stand-in for ksoap2-android's HttpTransportSE (not on Maven Central): posts a SOAP 1.1 envelope
// over HttpURLConnection and parses the reply with DOM. The project's own code, plain Java.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {
    protected final String url;
    protected final int timeout;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * Sends envelope.bodyOut (a SoapObject) and sets envelope.bodyIn to the reply body's first element
     * as a SoapObject whose properties are its child elements' text, in order. A SOAP Fault, an HTTP
     * error or an unreadable reply throws IOException.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
                .append(envelope.envelopeNamespace()).append("\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" ")
                .append("xmlns:d=\"http://www.w3.org/2001/XMLSchema\"><v:Header /><v:Body>");
        SoapObject out = (SoapObject) envelope.bodyOut;
        writeElement(xml, out.getName(), out.getNamespace(), out);
        byte[] request = xml.append("</v:Body></v:Envelope>").toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        int status;
        byte[] reply;
        try {
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", envelope.version >= SoapEnvelope.VER12
                    ? "application/soap+xml;charset=utf-8" : "text/xml;charset=utf-8");
            if (soapAction != null) c.setRequestProperty("SOAPAction", soapAction);
            c.setRequestProperty("User-Agent", "ksoap2-stand-in");
            c.setFixedLengthStreamingMode(request.length);
            try (OutputStream os = c.getOutputStream()) {
                os.write(request);
            }
            status = c.getResponseCode();
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            reply = in == null ? new byte[0] : in.readAllBytes();
            if (in != null) in.close();
        } finally {
            c.disconnect();
        }

        Element first;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            javax.xml.parsers.DocumentBuilder db = f.newDocumentBuilder();
            db.setErrorHandler(new org.xml.sax.helpers.DefaultHandler()); // errors surface as the IOException below
            Node body = db.parse(new ByteArrayInputStream(reply)).getElementsByTagNameNS("*", "Body").item(0);
            first = body == null ? null : child(body.getFirstChild());
        } catch (Exception e) {
            throw new IOException("HTTP " + status + ": unreadable SOAP reply", e);
        }
        // On a Fault, real ksoap2's call stores a SoapFault in bodyIn and leaves the throw to
        // getResponse. This stub throws a plain IOException from call instead.
        if (first != null && "Fault".equals(first.getLocalName())) {
            Node fs = first.getElementsByTagNameNS("*", "faultstring").item(0);
            if (fs == null) fs = first.getElementsByTagNameNS("*", "Text").item(0);
            throw new IOException("SOAP Fault: " + (fs == null ? first.getTextContent() : fs.getTextContent()));
        }
        if (status != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + status);
        if (first == null) throw new IOException("SOAP reply without a body element");
        envelope.bodyIn = toSoapObject(first);
    }

    private static void writeElement(StringBuilder xml, String name, String namespace, Object value) {
        xml.append('<').append(name);
        if (namespace != null && !namespace.isEmpty()) xml.append(" xmlns=\"").append(escape(namespace)).append('"');
        if (value == null) {
            xml.append(" />");
            return;
        }
        xml.append('>');
        if (value instanceof SoapObject) {
            SoapObject so = (SoapObject) value;
            for (int i = 0; i < so.getPropertyCount(); i++) writeElement(xml, so.getPropertyName(i), null, so.getProperty(i));
        } else {
            xml.append(escape(value.toString()));
        }
        xml.append("</").append(name).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Element child(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    private static SoapObject toSoapObject(Element e) {
        SoapObject so = new SoapObject(e.getNamespaceURI(), e.getLocalName());
        // Text-only children become plain Strings here. Real ksoap2 gives SoapPrimitive objects
        // for them, whose toString() gives the same text.
        for (Element c = child(e.getFirstChild()); c != null; c = child(c.getNextSibling()))
            so.addProperty(c.getLocalName(), child(c.getFirstChild()) != null ? toSoapObject(c) : c.getTextContent());
        return so;
    }
}
