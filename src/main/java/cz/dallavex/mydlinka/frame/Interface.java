/*
 * Keeps an ordered list of Method definitions and looks them up by name, ignoring case. Every
 * lookup hands back a duplicate, so the caller can fill the copy's request and response without
 * touching the registered template. A name that appears twice is allowed, and lookups return the
 * first match.
 */
package cz.dallavex.mydlinka.frame;

import cz.dallavex.mydlinka.protocol.HealthCode;
import cz.dallavex.mydlinka.protocol.ProtocolException;

import java.util.ArrayList;
import java.util.List;

public class Interface {

  private ArrayList<Method> mMethods = new ArrayList<Method>();
  
  public Interface() {
  }

  public void addMethod(Method method) {
    mMethods.add(method);
  }
  
  /**
   * A null or empty name registers nothing and returns null, so callers must check the result.
   */
  public Method registerMethod(String methodName, boolean authorized) {
    Method method = null;
    if (methodName != null && !methodName.isEmpty()) {
      method = new Method(methodName, authorized);
      addMethod(method);
    }
    return method;
  }
  
  /**
   * Works like getMethod, but a miss throws a METHOD_NOT_FOUND protocol error that names the
   * method, instead of returning null.
   */
  public Method findMethod(String methodName) throws ProtocolException {
    for (Method method : mMethods) {
      String name = method.getName();
      if (name != null && name.equalsIgnoreCase(methodName)) {
        return method.duplicate();
      }
    }
    throw new ProtocolException(HealthCode.METHOD_NOT_FOUND,
        String.format(ProtocolException.STR_METHOD_NOT_FOUND, methodName));
  }

  public Method getMethod(String methodName) {
    for (Method method : mMethods) {
      String name = method.getName();
      if (name != null && name.equalsIgnoreCase(methodName)) {
        return method.duplicate();
      }
    }
    return null;
  }

  /**
   * This returns the internal list itself, not a copy, so adding to it here changes what later
   * lookups find.
   */
  public List<Method> getMethodList() {
    return mMethods;
  }
  
  public Interface duplicate() {
    Interface iface = new Interface();
    for (Method method : mMethods) {
      iface.mMethods.add(method.duplicate());
    }
    return iface;
  }

}
