package com.cyrinix.book.log;

/**
 * One log entry as Gson posts it to the backend.
 */
public class LogModel
{
    /**
     * Gson uses the field names as the JSON keys, so renaming a field changes what is posted.
     */
    private String date;
    private String message;

    public LogModel(String date, String message)
    {
        this.date    = date;
        this.message = message;
    }
}
