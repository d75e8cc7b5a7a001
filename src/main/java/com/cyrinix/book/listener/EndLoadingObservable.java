/*
 * Keeps one process-wide set of listeners that are told when loading ends: callers subscribe an
 * observer, some code calls onEndLoading on the shared instance, and each subscribed observer is
 * then called in turn. The instance is built lazily by the nested holder class the first time
 * getInstance runs. Because the observers live in a set, subscribing the same object twice still
 * gives it one call.
 */
package com.cyrinix.book.listener;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class EndLoadingObservable
{
    private Set<EndLoadingObserver> observers = new HashSet<>();

    private static class SingletonHelper
    {
        private static final EndLoadingObservable INSTANCE = new EndLoadingObservable();
    }

    private EndLoadingObservable() { }

    public static EndLoadingObservable getInstance()
    {
        return SingletonHelper.INSTANCE;
    }

    public void subscribe(EndLoadingObserver observer)
    {
        if (observer == null)
            return;

        observers.add(observer);
    }

    public synchronized void dispose(EndLoadingObserver observer)
    {
        if (observer == null)
            return;

        observers.remove(observer);
    }

    /**
     * Swaps in a new empty set instead of clearing the old one; a notification already running
     * keeps iterating its own copy.
     */
    public void disposeAll()
    {
        observers = new HashSet<>();
    }

    public synchronized void onEndLoading()
    {
        if (observers == null)
            observers = new HashSet<>();

        if (observers.isEmpty())
            return;

        try
        {
            // A copy is iterated, so a subscriber may dispose itself from inside onEndLoading and
            // the remaining observers are still notified.
            for (EndLoadingObserver observer : new HashSet<>(observers))
            {
                if (observer == null)
                    continue;

                // An exception from one observer is caught outside the loop, so it is logged and
                // any observers not yet reached are skipped.
                observer.onEndLoading();
            }
        }

        catch (Exception exc) { Log.e(exc.getMessage(), exc.getMessage(), exc); }
    }

    public interface EndLoadingObserver
    {
        void onEndLoading();
    }
}
