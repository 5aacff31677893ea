// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (not on Maven Central):
// writes bodyOut as a SOAP 1.1 request (each property an element, in order) and reads a reply into bodyIn.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {

    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** the request (a SoapObject) */
    public Object bodyOut;
    /** the reply body's first element (a SoapObject), set by HttpTransportSE.call */
    public Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The request document: &lt;Envelope&gt;&lt;Body&gt;&lt;n0:method xmlns:n0=ns&gt;&lt;in0&gt;…&lt;/in0&gt;… */
    public String writeRequest() {
        SoapObject body = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI).append("\">");
        sb.append("<v:Header/><v:Body>");
        sb.append("<n0:").append(body.getName()).append(" xmlns:n0=\"").append(escape(body.getNamespace())).append("\">");
        for (int i = 0; i < body.getPropertyCount(); i++) {
            String name = body.getPropertyName(i);
            Object value = body.getProperty(i);
            if (value == null) {
                sb.append('<').append(name).append(" i:nil=\"true\"/>");
            } else {
                // Values are written without an i:type attribute, unlike ksoap2, which by default
                // types each property (such as xsd:string).
                sb.append('<').append(name).append('>').append(escape(value.toString())).append("</").append(name).append('>');
            }
        }
        sb.append("</n0:").append(body.getName()).append(">");
        sb.append("</v:Body></v:Envelope>");
        return sb.toString();
    }

    /** Reads a reply envelope into bodyIn; a Fault throws SoapFault. */
    public void parseResponse(InputStream in) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("not a SOAP reply: " + e.getMessage(), e);
        }
        Element body = firstChild(doc.getDocumentElement(), "Body");
        Element reply = body == null ? null : firstChild(body, null);
        if (reply == null) {
            throw new IOException("SOAP reply without a body");
        }
        if ("Fault".equals(reply.getLocalName())) {
            Element code = firstChild(reply, "faultcode");
            Element text = firstChild(reply, "faultstring");
            // ksoap2 stores a Fault in bodyIn and throws it only from getResponse; here
            // parseResponse throws it at once and bodyIn keeps its earlier value.
            throw new SoapFault(code == null ? "" : code.getTextContent(), text == null ? "" : text.getTextContent());
        }
        bodyIn = read(reply);
    }

    private static Object read(Element element) {
        String name = element.getLocalName();
        if (firstChild(element, null) != null) {
            SoapObject object = new SoapObject(element.getNamespaceURI(), name);
            for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    object.addProperty(n.getLocalName(), read((Element) n));
                }
            }
            return object;
        }
        String text = element.getTextContent();
        if (text.length() == 0) {
            return new SoapObject(element.getNamespaceURI(), "anyType");
        }
        return new SoapPrimitive(text);
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
