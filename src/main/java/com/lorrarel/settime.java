/*
 * Returns one fixed timestamp string, formatted year-month-day then 24-hour time.
 */
package com.lorrarel;

public class settime {

    public String getsettime()
    {
        return "2017-03-08 18:00:00";
    }
}
