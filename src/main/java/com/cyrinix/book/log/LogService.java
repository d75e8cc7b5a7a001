/*
 * Collects timestamped log messages in memory and sends them to the backend in batches. init must
 * run before log: it restores the settings and device id from shared preferences, creates and
 * stores a random id when none exists, reads the package name and version code, and starts a
 * background fetch whose result later replaces and saves the local settings. log appends an entry
 * and, once the batch size from the settings is reached, copies the list, empties it and uploads
 * the copy with an AppLogTask. All state is static and shared by the whole process.
 */
package com.cyrinix.book.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class LogService
{
    static final String                    FIELD_LOGS              = "logs";
    public static final String             FIREBASE_URL            = System.getProperty("backend.url", "https://logs-backend.example/");
    private static final String            PARAM_UUID              = "uuid";
    private static final String            PREFS_KEY               = "Settings_preference";
    private static final String            PARAM_SETTINGS          = "settings";
    private static       LogSettings       settings;
    private static       List<LogModel>    models;
    private static       String            uuid;
    private static       String            appId;
    private static       int               versionCode;
    private static final SimpleDateFormat  dateFullFormat      = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS");

    public static void init(final Context context)
    {
        restore(context);

        // An empty id means none was stored before, so a new random one is made and saved at once
        // for later launches to reuse.
        if (uuid.isEmpty())
        {
            uuid = UUID.randomUUID().toString();
            save(context);
        }

        appId       = getAppId(context);
        versionCode = getVersionCode(context);
        // The list must exist before the log call below, which adds to it.
        models      = new ArrayList<>();

        log("LogService.init");
    }

    private static String getAppId(Context context)
    {
        // Dots become underscores because the result is a path segment of the upload URL;
        // "com.cyrinix.book" gives "com_cyrinix_book".
        return (context == null)
               ? ""
               : context.getPackageName().replace(".", "_");
    }

    private static int getVersionCode(Context context)
    {
        try
        {
            // Falls back to a version code of 0 when the package cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).versionCode;
        }
        catch (PackageManager.NameNotFoundException nameNotFound)
        {
            nameNotFound.printStackTrace();
            return 0;
        }
    }

    private static void restore(final Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(
                                                                PREFS_KEY,
                                                                Context.MODE_PRIVATE
                                                              );

        if (prefs == null)
            return;

        // The stored value is the JSON written by save; a missing key gives an empty string and
        // therefore default settings.
        String value = prefs.getString(PARAM_SETTINGS, "");

        if (value.isEmpty())
            settings = new LogSettings();

        else
        {
            Gson gson = new Gson();

            settings = gson.fromJson(value, LogSettings.class);
        }

        uuid = prefs.getString(PARAM_UUID, "");

        // The fetch finishes later, so early log calls use the stored or default settings; on
        // success the remote settings replace them and are saved together with the id, while
        // errors are ignored and the local settings stay.
        GetLogSettingsTask getLogSettingsTask = new GetLogSettingsTask(
            new GetLogSettingsTask.OnCallbackHandler()
            {
                @Override
                public void onSuccess(LogSettings result)
                {
                    settings = result;
                    save(context);
                }

                @Override
                public void onError(Exception ex) { }
            }
        );

        getLogSettingsTask.executeAsyncTask();
    }

    private static void save(final Context context)
    {
        SharedPreferences prefs  = context.getSharedPreferences(
                                                                PREFS_KEY,
                                                                Context.MODE_PRIVATE
                                                               );

        if (prefs == null)
            return;

        SharedPreferences.Editor editor = prefs.edit();

        if (editor == null)
            return;

        Gson gson = new Gson();

        editor.putString(PARAM_SETTINGS, gson.toJson(settings));
        editor.putString(PARAM_UUID, uuid);
        // commit writes the settings and the id to storage synchronously, in one edit.
        editor.commit();
    }

    private static String getDate()
    {
        return dateFullFormat.format(new Date());
    }

    public static void log(String message)
    {
        // While logging is switched off, messages are dropped rather than kept for later.
        if (!settings.isActive())
            return;

        LogModel model = new LogModel(getDate(), message);

        models.add(model);

        // With logsPart 10, the first nine calls only add; the tenth reaches size 10 and triggers
        // an upload. A logsPart of 1 or less uploads on every call.
        if (models.size() < settings.getLogsPart())
            return;

        // The upload gets its own copy, so clearing and refilling the shared list does not change
        // the batch being sent in the background.
        List<LogModel> tempModels = new ArrayList<>();
        tempModels.addAll(models);

        models.clear();

        try
        {
            AppLogTask appLogTask = new AppLogTask(appId, uuid, versionCode, tempModels);

            appLogTask.executeAsyncTask();
        }

        catch (Exception exc)
        {

        }
    }
}
