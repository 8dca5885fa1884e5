/*
 * Turns an XML protocol message into a caller-supplied entity object. readEntity parses the string
 * given to the constructor into a DOM document, checks the root element and its version attribute,
 * reads the head to learn the action, method name and authority, and then fills the entity from
 * the body. An interface response fills an Interface with method definitions and their param and
 * dataset structures. A data request or response fills the values of params and datasets already
 * defined on a Request or Response. Element names are matched case-insensitively against direct
 * children only, and structural errors are reported as a ProtocolException carrying a HealthCode.
 */
package cz.dallavex.mydlinka.protocol;

import cz.dallavex.mydlinka.frame.DataAction;
import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.DataSet;
import cz.dallavex.mydlinka.frame.DataSource;
import cz.dallavex.mydlinka.frame.Interface;
import cz.dallavex.mydlinka.frame.Method;
import cz.dallavex.mydlinka.frame.MethodParam;
import cz.dallavex.mydlinka.frame.MethodParamException;
import cz.dallavex.mydlinka.frame.Request;
import cz.dallavex.mydlinka.frame.Response;
import cz.dallavex.versioning.SemanticVersion;
import cz.dallavex.versioning.SemanticVersionException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ProtocolReader {
    /**
     * Set only by parseDocument; this is the DOM that readEntity walks.
     */
    private Document mDoc;
    /**
     * Null until readEntity has parsed a valid version from the root element.
     */
    private SemanticVersion mInterfaceVersion = null;
    private ProtocolAction mAction = null;
    /**
     * Text of the request or response element in the head; it is compared with ACTION_INTERFACE to
     * pick the action.
     */
    private String mMethod = null;
    /**
     * Text of the authority element; it is passed on only to a Request during a data request.
     */
    private String mAuthority = null;
    private String mXML = null;

    /**
     * Only stores the text; nothing is parsed or checked until readEntity is called.
     */
    public ProtocolReader(final String xml) throws ProtocolException {
        mXML = xml;
    }

    public SemanticVersion getInterfaceVersion() {
        return mInterfaceVersion;
    }

    public ProtocolAction getAction() {
        return mAction;
    }

    /**
     * The entity's runtime type must fit the action declared in the head: Interface for an
     * interface response, Request for a data request, Response for a data response. A mismatch
     * surfaces as PROTOCOL_ENTITY_MISMATCH from readBody.
     */
    public void readEntity(final Object entity) throws ProtocolException {
        if (entity == null) {
            throw new ProtocolException(ProtocolException.STR_NULL_TARGET_ENTITY);
        }
        if (mXML == null || mXML.isEmpty()) {
            throw new ProtocolException(ProtocolException.STR_EMPTY_DOCUMENT);
        }

        this.parseDocument();

        final Element root = mDoc.getDocumentElement();
        this.readEnvelope(root);
        // The head is read before the checks below because it is what sets mAction and mMethod; a
        // missing head element fails in findTag first.
        this.readHeader(this.findTag(root, Protocol.ELEMENT_HEAD, true));

        if (mAction == null) {
            throw new ProtocolException(HealthCode.XML_ACTION_NODE_MISSING, ProtocolException.STR_MISSING_ACTION_ELEMENT);
        }
        if (mMethod == null || mMethod.isEmpty()) {
            throw new ProtocolException(HealthCode.XML_METHOD_SPEC_MISSING,
                    ProtocolException.STR_MISSING_METHOD_NAME);
        }

        // An interface request passes these checks but matches no branch in readBody, so its body
        // is not read into the entity.
        this.readBody(this.findTag(root, Protocol.ELEMENT_BODY, true), entity);
    }

    private void parseDocument() throws ProtocolException {
        try {
            final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // reject DOCTYPE declarations so no external entities get resolved
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // parser does not support the feature; keep its defaults
            }
            final DocumentBuilder db = dbf.newDocumentBuilder();
            mDoc = db.parse(new InputSource(new StringReader(mXML)));
        } catch (ParserConfigurationException e) {
            // All three parser failures map to the same XML_ERROR code; the message keeps the
            // exception class so the causes stay distinguishable.
            final String message = String.valueOf(e.getClass()) + ": " + e.getMessage();
            throw new ProtocolException(HealthCode.XML_ERROR, message);
        } catch (SAXException e) {
            final String message = String.valueOf(e.getClass()) + ": " + e.getMessage();
            throw new ProtocolException(HealthCode.XML_ERROR, message);
        } catch (IOException e) {
            final String message = String.valueOf(e.getClass()) + ": " + e.getMessage();
            throw new ProtocolException(HealthCode.XML_ERROR, message);
        }
    }

    private void readEnvelope(final Element root) throws ProtocolException {
        if (!root.getTagName().equalsIgnoreCase(Protocol.ELEMENT_ROOT)) {
            throw new ProtocolException(HealthCode.XML_ROOT_NODE_MISSING,
                    String.format(ProtocolException.STR_MISSING_ELEMENT, Protocol.ELEMENT_ROOT));
        }

        // DOM returns an empty string, not null, for an absent attribute, so isEmpty covers both
        // an absent and a blank version.
        final String version = root.getAttribute(Protocol.ATTR_VERSION);
        if (version.isEmpty()) {
            throw new ProtocolException(HealthCode.XML_VERSION_MISSING,
                    String.format(ProtocolException.STR_MISSING_ATTRIBUTE, Protocol.ATTR_VERSION,
                    Protocol.ELEMENT_ROOT));
        }

        this.parseDocVersion(version);
    }

    private void parseDocVersion(final String version) throws ProtocolException {
        try {
            // A version string that SemanticVersion rejects is reported under XML_VERSION_MISSING
            // with the invalid-version message.
            mInterfaceVersion = SemanticVersion.from(version);
        } catch (SemanticVersionException e) {
            throw new ProtocolException(HealthCode.XML_VERSION_MISSING, ProtocolException.STR_INVALID_INTERFACE_VERSION);
        }
    }

    private void readHeader(final Element header) throws ProtocolException {
        final NodeList nodeList = header.getChildNodes();
        // Scans only the direct element children of the head. If several request or response
        // elements occur, the last one seen sets mMethod and mAction; for example, a request
        // followed by a response yields a response action.
        for (int i = 0; i < nodeList.getLength(); i++) {
            final Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                final Element element = (Element) node;
                final String name = element.getNodeName();
                if (Protocol.ELEMENT_REQUEST.equalsIgnoreCase(name)) {
                    mMethod = this.getElementContent(element);
                    // The comparison ignores case, so method text matching ACTION_INTERFACE in any
                    // case gives an interface action; any other text, including empty, gives a
                    // data action.
                    mAction = mMethod.equalsIgnoreCase(Protocol.ACTION_INTERFACE) ? ProtocolAction.INTERFACE_REQUEST : ProtocolAction.DATA_REQUEST;
                }
                else if (Protocol.ELEMENT_RESPONSE.equalsIgnoreCase(name)) {
                    mMethod = this.getElementContent(element);
                    mAction = mMethod.equalsIgnoreCase(Protocol.ACTION_INTERFACE) ? ProtocolAction.INTERFACE_RESPONSE : ProtocolAction.DATA_RESPONSE;
                }
                else if (Protocol.ELEMENT_AUTHORITY.equalsIgnoreCase(name)) {
                    mAuthority = this.getElementContent(element);
                }
            }
        }
    }

    private void readBody(final Element body, final Object entity) throws ProtocolException {
        try {
            // The casts below throw ClassCastException when the entity does not match the action,
            // and the catch turns that into a protocol error.
            if (ProtocolAction.INTERFACE_RESPONSE.equals(mAction)) {
                this.readInterface(body, (Interface)entity);
            }
            else if (ProtocolAction.DATA_REQUEST.equals(mAction)) {
                this.readDataAction(body, (Request)entity);
            }
            else if (ProtocolAction.DATA_RESPONSE.equals(mAction)) {
                this.readDataAction(body, (Response)entity);
            }
        }
        catch (ClassCastException e) {
            throw new ProtocolException(HealthCode.PROTOCOL_ENTITY_MISMATCH,
                                          String.format(ProtocolException.STR_ENTITY_MISTMATCH,
                                                        entity.getClass().getName(), mAction.name()));
        }
    }

    private void readInterface(final Element body, final Interface iface) throws ProtocolException {
        final List<Element> list = this.getElementList(body, Protocol.ELEMENT_METHOD);
        for (final Element elmEntity : list) {
            final String methodName = elmEntity.getAttribute(Protocol.ATTR_NAME);
            if (methodName.isEmpty()) {
                throw new ProtocolException(HealthCode.XML_METHOD_NAME_MISSING,
                                              String.format(ProtocolException.STR_MISSING_ATTRIBUTE,
                                                            Protocol.ATTR_NAME,
                                                            Protocol.ELEMENT_METHOD));
            }
            // A missing authority attribute reads as an empty string and so yields false.
            final boolean authRequired = Protocol.ATTR_REQUIRED.equalsIgnoreCase(elmEntity.getAttribute(Protocol.ATTR_AUTHORITY));
            // The request and response elements are optional; when one is absent, that structure
            // of the method stays as registerMethod left it.
            final Method method = iface.registerMethod(methodName, authRequired);

            Element elm = this.findTag(elmEntity, Protocol.ELEMENT_REQUEST, false);
            if (elm != null) {
                parseStructure(elm, method.getRequest());
            }
            elm = this.findTag(elmEntity, Protocol.ELEMENT_RESPONSE, false);
            if (elm != null) {
                parseStructure(elm, method.getResponse());
            }
        }
    }

    private void readDataAction(final Element body, final DataAction action) throws ProtocolException {
        // Authority is copied only for data requests; a response ignores any authority element in
        // the head.
        if (ProtocolAction.DATA_REQUEST.equals(mAction)) {
            if (action instanceof Request) {
                ((Request)action).setAuthority(mAuthority);
            }
        }

        parseValues(body, action);
    }

    // static deserialization helpers
    private static void parseStructure(final Element elmEntity, final DataSource dataSource) throws ProtocolException {
        // Top-level params are read first, then each dataset is attached to the source before its
        // own params are parsed into it.
        parseParamStructure(elmEntity, dataSource);

        // read dataset definitions and parse their structures
        final List<Element> list = ProtocolReader.getElementList(elmEntity, Protocol.ELEMENT_DATASET);
        for (final Element elmDataSet : list) {
            final String name = elmDataSet.getAttribute(Protocol.ATTR_NAME);
            if (name.isEmpty()) {
                throw new ProtocolException(HealthCode.XML_DATASET_NAME_MISSING,
                                              String.format(ProtocolException.STR_MISSING_ATTRIBUTE,
                                                                  Protocol.ATTR_NAME, Protocol.ELEMENT_DATASET));
            }
            final DataSet dataSet = new DataSet(name);
            dataSource.addDataSet(dataSet);
            parseParamStructure(elmDataSet, dataSet);
        }
    }

    private static void parseParamStructure(final Element elmDataHolder, final DataHolder dataHolder) throws ProtocolException {
        final List<Element> list = ProtocolReader.getElementList(elmDataHolder, Protocol.ELEMENT_PARAM);
        for (final Element elmParam : list) {
            final String name = elmParam.getAttribute(Protocol.ATTR_NAME);
            final String typeName = elmParam.getAttribute(Protocol.ATTR_TYPE);
            if (name.isEmpty()) {
                throw new ProtocolException(HealthCode.XML_PARAM_NAME_MISSING,
                                              String.format(ProtocolException.STR_MISSING_ATTRIBUTE,
                                                                  Protocol.ATTR_NAME, Protocol.ELEMENT_PARAM));
            }
            if (typeName.isEmpty()) {
                throw new ProtocolException(HealthCode.XML_PARAM_TYPE_MISSING,
                                              String.format(ProtocolException.STR_MISSING_ATTRIBUTE,
                                                                  Protocol.ATTR_TYPE, Protocol.ELEMENT_PARAM));
            }
            try {
                // Unlike element names, the type text must match a MethodParam.Type constant name
                // exactly, case included, because Enum.valueOf is case-sensitive.
                MethodParam.Type type = MethodParam.Type.valueOf(typeName);
                dataHolder.addParam(new MethodParam(name, type));
            } catch (IllegalArgumentException e) {
                throw new ProtocolException(HealthCode.XML_ILLEGAL_PARAM_TYPE,
                                              String.format(ProtocolException.STR_INVALID_PARAM_TYPE, typeName, name));
            }
        }
    }

    /**
     * Values are read into the params and datasets already present on the action, so its structure
     * must be defined beforehand. A body element not declared there is ignored, while a declared
     * one missing from the body throws from findTagWithNameAttr.
     */
    private static void parseValues(final Element body, final DataSource action) throws ProtocolException {
        // deserialize top-level params:
        for (final MethodParam param : action.getParamList()) {
            parseParamValue(body, param);
        }

        // deserialize datasets
        for (final DataSet dataSet : action.getDataSetList()) {
            final Element elmDataSet = findTagWithNameAttr(body, Protocol.ELEMENT_DATASET, dataSet.getName());
            parseDataSetValues(elmDataSet, dataSet);
        }
    }

    private static void parseDataSetValues(final Element elmDataSet, final DataSet dataSet) throws ProtocolException {
        // deserialize rows
        List<Element> list = ProtocolReader.getElementList(elmDataSet, Protocol.ELEMENT_ROW);
        for (final Element elmRow : list) {
            // One row is added per row element, and its params are filled from that element; a
            // dataset with no row elements gets no rows.
            final DataHolder dataHolder = dataSet.addRow();
            for (final MethodParam param : dataHolder.getParamList()) {
                parseParamValue(elmRow, param);
            }
        }
    }

    private static void parseParamValue(final Element elmRow, final MethodParam param) throws ProtocolException {
        final Element elmParam = findTagWithNameAttr(elmRow, Protocol.ELEMENT_PARAM, param.getName());
        final String nullattr = elmParam.getAttribute(Protocol.ATTR_NULL);
        try {
            // The param is set null when the null attribute holds the same text as the attribute
            // name, compared without case. An absent attribute reads as empty, so the content is
            // parsed instead.
            if (Protocol.ATTR_NULL.equalsIgnoreCase(nullattr)) {
                param.setNull();
            } else {
                param.parseValue(ProtocolReader.getElementContent(elmParam));
            }
        }
        catch (MethodParamException ex) {
            // Parsing failures from MethodParam keep their message but get the
            // XML_PARAM_INCORRECT_VALUE code.
            throw new ProtocolException(HealthCode.XML_PARAM_INCORRECT_VALUE, ex.getMessage());
        }
    }

    // common deserialization helpers

    private static List<Element> getElementList(final Element parent, final String name) {
        // Collects direct children only, in document order; deeper descendants with the same name
        // are not included, and no match gives an empty list.
        final List<Element> list = new ArrayList<>();
        final NodeList nodeList = parent.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            final Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (name.equalsIgnoreCase(node.getNodeName())) {
                    list.add((Element) node);
                }
            }
        }
        return list;
    }

    /**
     * Returns the first direct child element whose name matches without case. When none matches,
     * it throws XML_MISSING_NODE if required and otherwise returns null.
     */
    private static Element findTag(final Element parent, final String name, final boolean required) throws ProtocolException {
        final NodeList nodeList = parent.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            final Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (name.equalsIgnoreCase(node.getNodeName())) {
                    return (Element) node;
                }
            }
        }
        if (required) {
            throw new ProtocolException(HealthCode.XML_MISSING_NODE, String.format(ProtocolException.STR_MISSING_ELEMENT, name));
        }
        return null;
    }

    private static Element findTagWithNameAttr(final Element parent, final String tagName, final String nameAttr) throws ProtocolException {
        // The name attribute is compared case-insensitively and the first match wins; for example,
        // a param named Speed satisfies a lookup for speed.
        final List<Element> list = ProtocolReader.getElementList(parent, tagName);
        for (final Element elm : list) {
            if (elm.getAttribute(Protocol.ATTR_NAME).equalsIgnoreCase(nameAttr)) {
                return elm;
            }
        }

        throw new ProtocolException(HealthCode.XML_MISSING_NODE_WITH_NAME,
                String.format(ProtocolException.STR_NAMED_ELEMENT_NOT_FOUND, tagName, nameAttr));
    }

    private static String getElementContent(final Element element) {
        // Only the first child node is read, so text split across several nodes yields just its
        // first part. An empty element gives an empty string, and so does a first child with no
        // node value, such as a nested element.
        final Node node = element.getFirstChild();
        if (node == null) {
            return "";
        }
        final String content = node.getNodeValue();
        return (content == null) ? "" : content;
    }
}
