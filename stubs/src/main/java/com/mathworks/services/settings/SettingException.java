/* Stand-in for the maker's settings library class (not available): a setting could not be read or written. Only the members the parts call. */
package com.mathworks.services.settings;

public class SettingException extends Exception {

    public SettingException(String message) {
        super(message);
    }
}
