/*
 * Adds an optional authority string to the named request data that DataAction holds.
 */
package cz.dallavex.mydlinka.frame;

public class Request extends DataAction {

  private String mAuthority = null;
  public String getAuthority() { return mAuthority; }
  public void setAuthority(String authority) { mAuthority = authority; }

  public Request(String name) {
    super(name);
  }
  
  /**
   * A new request with the same name, into which DataAction.duplicateTo copies the inherited data.
   */
  public Request duplicate() {
    Request rq = new Request(getName());
    super.duplicateTo(rq);
    return rq;
  }
  
}
