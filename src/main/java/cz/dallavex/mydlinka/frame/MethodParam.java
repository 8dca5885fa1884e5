/*
 * Holds one named parameter of a fixed Type and converts its value to and from text and XML. Typed
 * setters and getters first call checkParamType, which rejects a Type that does not match. It also
 * rejects a stored value whose Java class does not fit the Type. parseValue turns wire text into
 * the matching Java object, and asXML writes either a type description or the value. mIsEmpty
 * records whether any value, null included, has been stored.
 */
package cz.dallavex.mydlinka.frame;

import cz.dallavex.bublinka.Base64;
import cz.dallavex.mydlinka.protocol.Protocol;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MethodParam {

  /**
   * BOOL values travel as these digits in both directions. parseValue rejects any other text, such
   * as "true".
   */
  public static final String BOOLEAN_FALSE = "0";
  public static final String BOOLEAN_TRUE = "1";

  public static enum Type {
    STRING, INT, FLOAT, BOOL, DATE, TIME, STAMP, TEXT, BLOB
  };

  private Type mType = null;
  protected Type getType() { return mType; }

  private Object mValue = null;
  /**
   * Becomes false on the first store of any kind, including setNull. Only a new instance starts
   * empty again.
   */
  private boolean mIsEmpty = true;
  private boolean mIsNullable = false;

  private String mName;
  public String getName() { return mName; }

  public boolean isEmpty() { return mIsEmpty; }

  public MethodParam setNullable() { 
    mIsNullable = true; 
    return this; 
  }

  public MethodParam setNotNull(boolean isNullable) {
    mIsNullable = false;
    return this;
  }

  public boolean isNullable() { return mIsNullable; }

  public boolean isNull() throws MethodParamException {
    return mValue == null;
  }

  /**
   * True when nulls are allowed or a value is present. For example, a parameter that is not
   * nullable and holds null gives false.
   */
  public boolean verifyNullAllowed() {
    return mIsNullable || mValue != null;
  }

  public MethodParam(String name, Type type) {
    mName = name;
    mType = type;
    mValue = null;
    mIsNullable = false;
    mIsEmpty = true;
  }

  public String toString() { 
    return mName; 
  }

  /**
   * Only the name and the type are carried over. The copy starts empty, with no value and not
   * nullable.
   */
  public MethodParam duplicate() {
    return new MethodParam(mName, mType);
  }

  /**
   * checkParamType runs with the parameter's own type, so this throws when the stored value has
   * the wrong class. With appendValue false the element gives only the name and the type. With
   * true it carries the value, or a null marker when the value is null.
   */
  public void asXML(Element paramElm, boolean appendValue) throws MethodParamException {
    Document doc = paramElm.getOwnerDocument();
    checkParamType(mType, false);
    Element xmlParam;
    if (!appendValue) {
      xmlParam = buildElementWithType(doc);
    }
    else {
      if (mValue == null) {
        xmlParam = buildElementNullValue(doc);
      }
      else {
        xmlParam = buildElementWithValue(doc);
      }
    }
    paramElm.appendChild(xmlParam);
  }

  private Element buildElementNullValue(Document doc) {
    Element xmlParam = doc.createElement(Protocol.ELEMENT_PARAM);
    xmlParam.setAttribute(Protocol.ATTR_NAME, mName);
    xmlParam.setAttribute(Protocol.ATTR_NULL, Protocol.ATTR_NULL);
    return xmlParam;
  }

  /**
   * TEXT goes into CDATA so markup in it survives, and BLOB is Base64 text. Other types use
   * toString. For the java.sql date and time classes, that gives the same form that valueOf reads
   * back in parseValue.
   */
  private Element buildElementWithValue(Document doc) {
    Element xmlParam = doc.createElement(Protocol.ELEMENT_PARAM);
    xmlParam.setAttribute(Protocol.ATTR_NAME, mName);
    if (Type.TEXT.equals(mType)) {
      CDATASection node = doc.createCDATASection(mValue.toString());
      xmlParam.appendChild(node);
    }
    else if (Type.BLOB.equals(mType)) {
      byte[] value = (byte[]) mValue;
      String data = Base64.encode(value);
      xmlParam.setTextContent(data);
    }
    else if (Type.BOOL.equals(mType)) {
      xmlParam.setTextContent((Boolean) mValue ? BOOLEAN_TRUE : BOOLEAN_FALSE);
    }
    else {
      xmlParam.setTextContent(mValue.toString());
    }
    return xmlParam;
  }

  private Element buildElementWithType(Document doc) {
    Element xmlParam = doc.createElement(Protocol.ELEMENT_PARAM);
    xmlParam.setAttribute(Protocol.ATTR_NAME, mName);
    xmlParam.setAttribute(Protocol.ATTR_TYPE, mType.name());
    return xmlParam;
  }

  /**
   * No type check happens here, so any object can be stored. A later typed getter or setter then
   * throws INVALID_PARAM_CLASS if the class does not fit the type.
   */
  public void setNative(Object value) throws MethodParamException {
    setValue(value);
  }

  public Object asNative() {
    return mValue;
  }

  public void setString(String value) throws MethodParamException {
    checkParamType(Type.STRING, true);
    setValue(value);
  }

  public String asString() throws MethodParamException {
    checkParamType(Type.STRING, false);
    return (String) mValue;
  }

  public void setInt(Integer value) throws MethodParamException {
    checkParamType(Type.INT, true);
    setValue(value);
  }

  /**
   * The primitive getters turn a null value into 0, 0f or false. asInteger, asFloating and
   * asBoolean return the null instead.
   */
  public int asInt() throws MethodParamException {
    checkParamType(Type.INT, false);
    return mValue != null ? (Integer) mValue : 0;
  }

  public Integer asInteger() throws MethodParamException {
    checkParamType(Type.INT, false);
    return (Integer) mValue;
  }

  public void setFloat(Float value) throws MethodParamException {
    checkParamType(Type.FLOAT, true);
    setValue(value);
  }

  public float asFloat() throws MethodParamException {
    checkParamType(Type.FLOAT, false);
    return mValue == null ? 0f : (Float) mValue;
  }

  public Float asFloating() throws MethodParamException {
    checkParamType(Type.FLOAT, false);
    return (Float) mValue;
  }

  public void setBool(Boolean value) throws MethodParamException {
    checkParamType(Type.BOOL, true);
    setValue(value);
  }

  public boolean asBool() throws MethodParamException {
    checkParamType(Type.BOOL, false);
    return mValue != null ? (Boolean) mValue : false;
  }

  public Boolean asBoolean() throws MethodParamException {
    checkParamType(Type.BOOL, false);
    return (Boolean) mValue;
  }

  public void setDate(Date value) throws MethodParamException {
    checkParamType(Type.DATE, true);
    setValue(value);
  }

  public Date asDate() throws MethodParamException {
    checkParamType(Type.DATE, false);
    return (Date) mValue;
  }

  public void setTime(Time value) throws MethodParamException {
    checkParamType(Type.TIME, true);
    setValue(value);
  }

  public Time asTime() throws MethodParamException {
    checkParamType(Type.TIME, false);
    return (Time) mValue;
  }

  public void setStamp(Timestamp value) throws MethodParamException {
    checkParamType(Type.STAMP, true);
    setValue(value);
  }

  public Timestamp asStamp() throws MethodParamException {
    checkParamType(Type.STAMP, false);
    return (Timestamp) mValue;
  }

  /**
   * Like every typed setter, TEXT and BLOB are checked before storing, so a wrong type leaves
   * the old value in place.
   */
  public void setText(String value) throws MethodParamException {
    checkParamType(Type.TEXT, true);
    setValue(value);
  }

  public String asText() throws MethodParamException {
    checkParamType(Type.TEXT, false);
    return (String) mValue;
  }

  public void setBlob(byte[] value) throws MethodParamException {
    checkParamType(Type.BLOB, true);
    setValue(value);
  }

  public byte[] asBlob() throws MethodParamException {
    checkParamType(Type.BLOB, false);
    return (byte[]) mValue;
  }

  public void setNull() throws MethodParamException {
    setValue(null);
  }

  /**
   * Parses the text by the parameter's type and stores the result. Each parse failure sets valid
   * to false instead of throwing at once, so every type reports the same INVALID_PARAM_VALUE
   * error. STRING and TEXT store the text unchanged.
   */
  public void parseValue(String value) throws MethodParamException {

    boolean valid = true;
    switch (mType) {
      case STRING:
        setValue(value);
        break;
      case INT:
        try {
          // Integer.valueOf accepts an optional sign. Text such as "1.5", "" or a value outside
          // the int range throws NumberFormatException, which marks the input invalid.
          Integer intValue = Integer.valueOf(value);
          setValue(intValue);
        }
        catch (NumberFormatException e) {
          valid = false;
        }
        break;
      case FLOAT:
        try {
          Float floatValue = Float.valueOf(value);
          setValue(floatValue);
        }
        catch (NumberFormatException e) {
          valid = false;
        }
        break;
      case BOOL:
        if (BOOLEAN_FALSE.equals(value)) {
          setValue(new Boolean(false));
        }
        else if (BOOLEAN_TRUE.equals(value)) {
          setValue(new Boolean(true));
        }
        else {
          valid = false;
        }
        break;
      // Date.valueOf, Time.valueOf and Timestamp.valueOf accept only the JDBC escape formats and
      // throw IllegalArgumentException on anything else.
      case DATE:
        try {
          setValue(Date.valueOf(value));
        }
        catch (IllegalArgumentException e) {
          valid = false;
        }
        break;
      case TIME:
        try {
          setValue(Time.valueOf(value));
        }
        catch (IllegalArgumentException e) {
          valid = false;
        }
        break;
      case STAMP:
        try {
          setValue(Timestamp.valueOf(value));
        }
        catch (IllegalArgumentException e) {
          valid = false;
        }
        break;
      case TEXT:
        setValue(value);
        break;
      case BLOB:
        try {
          setValue(Base64.decode(value));
        }
        catch (Base64.Base64Exception e) {
          valid = false;
        }
        break;
    }

    if (!valid) {
      // Only the first 40 characters of the input go into the message. A 100-character string, for
      // example, is reported by its first 40.
      throw new MethodParamException(
          MethodParamException.INVALID_PARAM_VALUE, 
          value.substring(0, Math.min(value.length(), 40)),
          mName, 
          mType);
    }

  }

  /**
   * Stores the value without any check. Callers are responsible for validation, and even a null
   * clears the empty flag.
   */
  private void setValue(Object value) throws MethodParamException {
    mIsEmpty = false;
    mValue = value;
  }

  /**
   * Checks in two stages. First, the requested type must equal the parameter's type. Second, a
   * value already stored must be an instance of the matching class. STRING and TEXT both require
   * String.
   */
  private void checkParamType(Type requestedType, boolean isSetValue) throws MethodParamException {

    if (requestedType == null || !requestedType.equals(mType)) {
      String usedLocation;
      if (isSetValue) {
        usedLocation = MethodParamException.SET_VALUE_INVALID_TYPE;
      }
      else {
        usedLocation = MethodParamException.GET_VALUE_INVALID_TYPE;
      }
      throw new MethodParamException(usedLocation, requestedType, mName, mType);
    }

    // This examines the value already held, not the one about to be set. A mismatched object
    // stored through setNative is therefore caught by the next typed call.
    if (mValue != null) {
      boolean valid = false;
      switch (requestedType) {
        case STRING:
          valid = mValue instanceof String;
          break;
        case INT:
          valid = mValue instanceof Integer;
          break;
        case FLOAT:
          valid = mValue instanceof Float;
          break;
        case BOOL:
          valid = mValue instanceof Boolean;
          break;
        case DATE:
          valid = mValue instanceof Date;
          break;
        case TIME:
          valid = mValue instanceof Time;
          break;
        case STAMP:
          valid = mValue instanceof Timestamp;
          break;
        case TEXT:
          valid = mValue instanceof String;
          break;
        case BLOB:
          valid = mValue instanceof byte[];
          break;
      }
      if (!valid) {
        throw new MethodParamException(
          MethodParamException.INVALID_PARAM_CLASS, 
          mValue.getClass(), mName, mType);
      }
    }
  }

}
