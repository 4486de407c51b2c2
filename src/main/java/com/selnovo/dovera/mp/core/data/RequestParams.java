/*
 * Multi-value map of request parameters that accepts any object as a value, stores its string form
 * and keeps names in insertion order.
 */
package com.selnovo.dovera.mp.core.data;

import org.springframework.util.LinkedMultiValueMap;

import java.math.BigDecimal;
import java.util.Calendar;

import app.util.DateUtil;

public class RequestParams extends LinkedMultiValueMap<String, String> {

    // Turns a parameter value into its string form; calendars are formatted as dates
    private String convert(Object _obj) {
        if (_obj == null) {
            return null;
        } else if (_obj instanceof String) {
            return (String) _obj;
        } else if (_obj instanceof Integer
                || _obj instanceof CharSequence || _obj instanceof Long
                || _obj instanceof BigDecimal || _obj instanceof Boolean
                || _obj instanceof Character) {
            // Integer 42 becomes "42" and Boolean true becomes "true". A BigDecimal uses its
            // toString, so new BigDecimal("1E+3") stays "1E+3".
            return String.valueOf(_obj);
        } else if (Calendar.class.isAssignableFrom(_obj.getClass())) {
            return DateUtil.isoDateTimeFormat.format(((Calendar) _obj).getTime());
        }
        return _obj.toString();
    }

    public final void add(String _name, Object _value) {
        // Each call appends another value under the name, and a null value is stored as null.
        super.add(_name, convert(_value));
    }
}
