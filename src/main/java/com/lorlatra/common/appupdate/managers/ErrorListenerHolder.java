/*
 * Gives static access to one shared ErrorListener slot through a getter.
 */
package com.lorlatra.common.appupdate.managers;

import com.lorlatra.common.appupdate.listener.ErrorListener;

public class ErrorListenerHolder {

    private static ErrorListener errorListener;

    public static ErrorListener getErrorListener(){
        return errorListener;
    }
}
