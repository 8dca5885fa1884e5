/*
 * Builds the DOM for each kind of datagram and turns it into text. createDocument makes the
 * mydlinka root with its version attribute. One buildXML overload then adds head and, except for
 * the interface query, body. serializeDocument writes the tree as indented XML. Each buildXML
 * reads the root through getDocumentElement, so it needs a document from createDocument. Call it
 * only once per document, since a second call appends another head.
 */
package cz.dallavex.mydlinka.protocol;

import cz.dallavex.mydlinka.frame.Interface;
import cz.dallavex.mydlinka.frame.Method;
import cz.dallavex.mydlinka.frame.MethodParamException;
import cz.dallavex.mydlinka.frame.Request;
import cz.dallavex.mydlinka.frame.Response;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Pouziti za ucelem buildeni dokumentu v datagramu.
 */
public class ProtocolBuilder {

    /**
     * Interface query: head/request holds INTERFACE and no body is added, so the document has only
     * a head.
     */
    public static void buildXML(Document doc) {
        Element elmRoot = doc.getDocumentElement();
        Element elmHead = doc.createElement(Protocol.ELEMENT_HEAD);
        elmRoot.appendChild(elmHead);
        Element elmRequest = doc.createElement(Protocol.ELEMENT_REQUEST);
        elmHead.appendChild(elmRequest);
        elmRequest.setTextContent(Protocol.ACTION_INTERFACE);
    }


    /**
     *
     * @param doc
     * @param methods
     * @throws org.w3c.dom.DOMException
     */
    public static void buildXML(Document doc, Interface methods)
          throws DOMException, MethodParamException {
        // Interface reply: head/response holds INTERFACE, and each method appends its own XML
        // under body in getMethodList order.
        Element elmRoot = doc.getDocumentElement();
        Element elmHead = doc.createElement(Protocol.ELEMENT_HEAD);
        elmRoot.appendChild(elmHead);
        Element elmResponse = doc.createElement(Protocol.ELEMENT_RESPONSE);
        elmHead.appendChild(elmResponse);
        elmResponse.setTextContent(Protocol.ACTION_INTERFACE);
        
        Element elmBody = doc.createElement(Protocol.ELEMENT_BODY);
        elmRoot.appendChild(elmBody);
        // Doplnit cleny interface - metody, dataset a params
        for (Method method : methods.getMethodList()) {
            method.asXML(elmBody);
        }
    }

    public static void buildXML(Document doc, Request request)
        throws DOMException, MethodParamException{
        Element elmRoot = doc.getDocumentElement();
        Element elmHead = doc.createElement(Protocol.ELEMENT_HEAD);
        elmRoot.appendChild(elmHead);
        Element elmRequest =
              doc.createElement(Protocol.ELEMENT_REQUEST);
        elmHead.appendChild(elmRequest);
        elmRequest.setTextContent(request.getName());
        // The authority element is written only when authority is non-null and is placed after
        // request within head; an empty string still produces an empty element.
        String authority = request.getAuthority();
        if (authority != null) {
            Element elementAuthority = doc.createElement(Protocol.ELEMENT_AUTHORITY);
            elmHead.appendChild(elementAuthority);
            elementAuthority.setTextContent(authority);
        }

        Element elmBody = doc.createElement(Protocol.ELEMENT_BODY);
        elmRoot.appendChild(elmBody);
        // Body content comes entirely from request.asXml; a MethodParamException it throws
        // propagates and leaves the document partly built.
        request.asXml(elmBody, true);
    }

    /**
     * Same layout as the request form, but with response in head and no authority element.
     */
    public static void buildXML(Document doc, Response response)
          throws DOMException, MethodParamException {
        Element elmRoot = doc.getDocumentElement();
        Element elmHead = doc.createElement(Protocol.ELEMENT_HEAD);
        elmRoot.appendChild(elmHead);
        Element elmResponse =
              doc.createElement(Protocol.ELEMENT_RESPONSE);
        elmHead.appendChild(elmResponse);
        elmResponse.setTextContent(response.getName());

        Element elmBody = doc.createElement(Protocol.ELEMENT_BODY);
        elmRoot.appendChild(elmBody);
        response.asXml(elmBody, true);
    }

    public static Document createDocument(String version)
          throws ParserConfigurationException {
        // A null version becomes an empty version attribute rather than a missing one.
        version = (version == null) ? ("") : (version);
        DocumentBuilderFactory dbf= DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.newDocument();
        // Marks the document standalone, matching the STANDALONE output property set in
        // serializeDocument.
        doc.setXmlStandalone(true);
        Element elmRoot = doc.createElement(Protocol.ELEMENT_ROOT);
        elmRoot.setAttribute(Protocol.ATTR_VERSION, version);
        doc.appendChild(elmRoot);
        return doc;
    }

    /**
     * The text goes to a StringWriter, so utf-8 is only named in the XML declaration; the actual
     * bytes depend on where the caller writes the string.
     */
    public static String serializeDocument(Document doc)
          throws TransformerException {
        StringWriter writer = new StringWriter();
        
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
        transformer.setOutputProperty(OutputKeys.INDENT,    "yes");
        // Sets an indent width of 2 through the Apache-style output property; a transformer that
        // does not know this property may ignore it.
        transformer.setOutputProperty(
            "{http://xml.apache.org/xslt}indent-amount", "2");

        transformer.transform(new DOMSource(doc),
                              new StreamResult(writer));
        return writer.getBuffer().toString();
    }

}
