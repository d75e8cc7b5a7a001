/*
 * Fetches the shared log settings from the backend's logs/settings.json path in the background and
 * passes the parsed LogSettings to the caller's handler through the base task.
 */
package com.cyrinix.book.log;

import com.cyrinix.book.NetworkService;
import com.cyrinix.book.task.BaseTask;
import com.google.gson.Gson;

class GetLogSettingsTask extends BaseTask<Void, Void, LogSettings>
{
    private static final String FIELD_SETTINGS = "settings";

    GetLogSettingsTask(BaseTask.OnCallbackHandler<LogSettings> handler)
    {
        super(handler);
    }

    @Override
    protected LogSettings doExecute(Void... params) throws Exception
    {
        String      json   = NetworkService.requestGet(generateUrl());
        Gson        gson   = new Gson();
        LogSettings result = gson.fromJson(json, LogSettings.class);

        // Gson returns null for empty or "null" JSON, so a default object (logging on, batches of
        // 10) is returned in that case instead of null.
        return (result == null)
               ? new LogSettings()
               : result;
    }

    private static String generateUrl()
    {
        return LogService.FIREBASE_URL + LogService.FIELD_LOGS + "/" + FIELD_SETTINGS + ".json";
    }

    public interface OnCallbackHandler extends BaseTask.OnCallbackHandler<LogSettings> {}
}
