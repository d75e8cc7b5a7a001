/*
 * Holds the remote logging switch and the number of entries per upload batch; it is filled from
 * JSON by Gson or by this constructor.
 */
package com.cyrinix.book.log;

public class LogSettings
{
    private boolean active;
    private int     logsPart;

    /**
     * Gson uses this no-argument constructor, so fields missing from the JSON keep these defaults.
     */
    public LogSettings()
    {
        active   = true;
        logsPart = 10;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public int getLogsPart()
    {
        return logsPart;
    }

    public void setLogsPart(int logsPart)
    {
        this.logsPart = logsPart;
    }
}
