/*
 * Holds an ordered list of named MethodParam values. Subclasses build on it: rows of a DataSet and
 * the top level of a DataSource. Lookups scan the list by name. duplicateTo copies the params as
 * fresh duplicates, and the two verify methods report the first param that fails. asXml writes the
 * params in list order under a given element.
 */
package cz.dallavex.mydlinka.frame;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

public class DataHolder {
	protected List<MethodParam> mParams;

	public DataHolder() {
		mParams = new ArrayList<MethodParam>();
	}

	public DataHolder addParam(MethodParam param) {
		mParams.add(param);
		return this;
	}

	/**
	 * Throws for a null name or a name not in the list; use hasParam to test without an exception.
	 */
	public MethodParam getParam(String name) throws MethodParamException {
		if (name == null) {
			throw new MethodParamException(MethodParamException.PARAM_NOT_FOUND, "null");
		}
		for (MethodParam param : mParams) {
			if (name.equals(param.getName())) {
				return param;
			}
		}
		throw new MethodParamException(MethodParamException.PARAM_NOT_FOUND, name);
	}

	public boolean hasParam(String name) {
		if (name != null) {
			for (MethodParam param : mParams) {
				if (name.equals(param.getName())) {
					return true;
				}
			}
		}

		return false;
	}

	public List<MethodParam> getParamList() {
		return mParams;
	}

	/**
	 * Appends duplicates to the target without clearing it, so calling this twice doubles the
	 * target's params.
	 */
	public void duplicateTo(DataHolder holder) {
		for (MethodParam param : mParams) {
			holder.addParam(param.duplicate());
		}
	}

	/**
	 * Returns the first empty param, or null when every param is filled.
	 */
	public MethodParam verifyFilled() {
		for (MethodParam param : mParams) {
			if (param.isEmpty()) {
				return param;
			}
		}
		return null;
	}

	/**
	 * Returns the first param that holds a disallowed null, or null when all pass.
	 */
	public MethodParam verifyNulls() {
		for (MethodParam param : mParams) {
			if (!param.verifyNullAllowed()) {
				return param;
			}
		}
		return null;
	}

	public void asXml(Element elmParent, boolean outputValues) throws DOMException, MethodParamException {
		for (MethodParam param : mParams)
			param.asXML(elmParent, outputValues);
	}

}
