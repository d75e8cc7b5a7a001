/*
 * Uploads one batch of log entries in the background: doExecute turns the list into JSON with Gson
 * and posts it to a URL built from the backend base, the logs field, the app id, the device id and
 * the version code. A null handler goes to the base task, so no callback reports the outcome.
 */
package com.cyrinix.book.log;

import com.cyrinix.book.NetworkService;
import com.cyrinix.book.task.BaseTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

class AppLogTask  extends BaseTask<Void, Void, Void>
{
    private List<LogModel> models;
    private String         appId;
    private String         uuid;
    private int            versionCode;

    AppLogTask(String appId, String uuid, int versionCode, List<LogModel> models)
    {
        super(null);
        this.appId   = appId;
        this.uuid    = uuid;
        this.models  = models;
        this.versionCode = versionCode;
    }

    @Override
    protected Void doExecute(Void... params) throws Exception
    {
        Gson     gson   = new GsonBuilder().create();
        String   value  = gson.toJson(models);

        NetworkService.requestPost(generateUrl(), value);

        return null;
    }

    private String generateUrl()
    {
        // For appId "com_cyrinix_book", uuid "abc" and versionCode 7 this yields the base URL
        // followed by "logs/com_cyrinix_book/abc/ver_7.json".
        return LogService.FIREBASE_URL + LogService.FIELD_LOGS + "/" + appId + "/" + uuid + "/ver_" + Integer.toString(versionCode) + ".json";
    }

    public interface OnCallbackHandler extends BaseTask.OnCallbackHandler<Void> {}
}
