/*
 * A named response whose only addition to DataAction is a typed duplicate.
 */
package cz.dallavex.mydlinka.frame;

public class Response extends DataAction {

  public Response(String name) {
    super(name);
  }
  
  public Response duplicate() {
    Response response = new Response(getName());
    super.duplicateTo(response);
    return response;
  }

}
