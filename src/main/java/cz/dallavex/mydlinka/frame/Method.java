/*
 * Describes one callable method: its name, whether it needs authority, and a request and a
 * response, each built under the same name. It can write itself out as an XML description and
 * produce an independent copy for each call.
 */
package cz.dallavex.mydlinka.frame;

import cz.dallavex.mydlinka.protocol.Protocol;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Method {

  private String mName;
  public String getName() { return mName; }

  private boolean mAuthorized;
  public boolean isAuthorized() { return mAuthorized; }

  private Request mRequest;
  public Request getRequest() { return mRequest; }

  private Response mResponse;
  public Response getResponse() { return mResponse; }

  public Method(String name, boolean authorized) {
    mName = name;
    mAuthorized = authorized;
    mRequest = new Request(name);
    mResponse = new Response(name);
  }

  public String toString() { 
    return mName; 
  }

  /**
   * Appends one method element with name and authority attributes, then a request child and a
   * response child. Passing false to asXml asks the request and the response to describe their
   * shape rather than carry values.
   */
  public void asXML(Element xmlElm) throws DOMException, MethodParamException {
    Document doc = xmlElm.getOwnerDocument();
    Element xmlMethod = doc.createElement(Protocol.ELEMENT_METHOD);
    xmlElm.appendChild(xmlMethod);
    xmlMethod.setAttribute(Protocol.ATTR_NAME, mName);
    xmlMethod.setAttribute(Protocol.ATTR_AUTHORITY, mAuthorized ? Protocol.ATTR_REQUIRED : Protocol.ATTR_FREE);
    Element xmlRequest = doc.createElement(Protocol.ELEMENT_REQUEST);
    xmlMethod.appendChild(xmlRequest);
    mRequest.asXml(xmlRequest, false);
    Element xmlResponse = doc.createElement(Protocol.ELEMENT_RESPONSE);
    xmlMethod.appendChild(xmlResponse);
    mResponse.asXml(xmlResponse, false);
  }

  /**
   * The constructor already creates an empty request and response. Those are then replaced with
   * duplicates of this method's own request and response, so the copy keeps their contents.
   */
  public Method duplicate() {
    Method method = new Method(getName(), isAuthorized());
    method.mRequest = getRequest().duplicate();
    method.mResponse = getResponse().duplicate();
    return method;
  }

}
