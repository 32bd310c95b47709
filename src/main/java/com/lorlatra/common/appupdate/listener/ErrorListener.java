/*
 * Single-method callback that hands a caught Exception to its receiver.
 */
package com.lorlatra.common.appupdate.listener;

public interface ErrorListener {
	void onError(Exception e);
}
