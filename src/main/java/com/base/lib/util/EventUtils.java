/*
 * Wraps a process-wide event hub behind a lazily created singleton. init(SubscriberIndex) builds a
 * hub configuration with the given index and installs it; the other methods then reach the hub
 * through EventHub.getDefault(). register first checks a static per-class cache of subscriber
 * methods. On a miss it walks the class and its superclasses, using index info where available and
 * reflection otherwise, caches the non-empty result, and then subscribes the object to each
 * method.
 */
package com.base.lib.util;

import android.content.Context;

import com.base.lib.logger.ILogger;

import org.greenrobot.eventbus.EventBusException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.EventHub;
import unnamed.EventHubConfig;
import unnamed.SubscriberMethod;
import unnamed.SubscriberScanner;
import unnamed.SubscriberInfo;
import unnamed.SubscriberIndex;

public class EventUtils {
    /**
     * Volatile is required for the double-checked locking below, so another thread never sees a
     * partly constructed instance.
     */
    private static volatile EventUtils defaultInstance;

    /**
     * The lock is taken only while the instance is still null; the second null check stops two
     * racing threads from each creating one.
     */
    public static EventUtils getInstance() {
        if (defaultInstance == null) {
            synchronized (EventUtils.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventUtils();
                }
            }
        }
        return defaultInstance;
    }

    public void init(SubscriberIndex subscriberIndex){
        EventHubConfig config = EventHub.builder();
        // Whether subscriber exceptions are thrown follows the logger's DEBUG flag, so a release
        // build does not throw them.
        config.throwSubscriberException = ILogger.DEBUG;
        config.logNoSubscriberMessages = false ;
        config.sendNoSubscriberEvent = false;
        // The list is created only if the builder left it null, so an existing list keeps its
        // entries and this index is appended to them.
        if(config.subscriberIndexes == null){
            config.subscriberIndexes = new ArrayList<SubscriberIndex>();
        }
        config.subscriberIndexes.add(subscriberIndex);
        config.installDefaultEventHub();
    }

    public void init(Context context){

    }
    public void register(Object o){
        // An object that is already registered is skipped, so calling register twice does nothing
        // the second time.
        if(!EventHub.getDefault().isRegistered(o)){
            EventHub instance = EventHub.getDefault();
            Class<?> subscriberClass = o.getClass();
            SubscriberScanner subscriberScanner = instance.subscriberScanner;
            // The cache is keyed by the concrete class; a hit skips all scanning.
            List<SubscriberMethod> list = SubscriberScanner.METHOD_CACHE.get(subscriberClass);
            if (list == null) {
                // This branch uses reflection only, one class at a time, until moveToSuperclass
                // leaves clazz null.
                if (subscriberScanner.ignoreGeneratedIndex) {
                    SubscriberScanner.ScanState findState = SubscriberScanner.prepareScanState();
                    findState.initForSubscriber(subscriberClass);
                    while (findState.clazz != null) {
                        subscriberScanner.findUsingReflectionInSingleClass(findState);
                        findState.moveToSuperclass();
                    }
                    list = SubscriberScanner.getMethodsAndRelease(findState);
                } else {
                    SubscriberScanner.ScanState findState = SubscriberScanner.prepareScanState();
                    findState.initForSubscriber(subscriberClass);
                    while (findState.clazz != null) {
                        // Reuse the parent's info when it describes the current class, else ask the indexes
                        SubscriberInfo subscriberInfo = null;
                        if (!(findState.subscriberInfo == null || findState.subscriberInfo.getSuperSubscriberInfo() == null)) {
                            subscriberInfo = findState.subscriberInfo.getSuperSubscriberInfo();
                            // Parent info is reused only if it was generated for exactly the class
                            // now being scanned; otherwise the indexes are consulted.
                            if (findState.clazz != subscriberInfo.getSubscriberClass()) {
                                subscriberInfo = null;
                            }
                        }
                        if (subscriberInfo == null) {
                            if (subscriberScanner.subscriberIndexes != null) {
                                Iterator<SubscriberIndex> it = subscriberScanner.subscriberIndexes.iterator();
                                while (it.hasNext()) {
                                    // Indexes are tried in list order, and the first one that
                                    // knows the class wins.
                                    subscriberInfo = it.next().getSubscriberInfo(findState.clazz);
                                    if (subscriberInfo != null) {
                                        break;
                                    }
                                }
                            }
                        }
                        findState.subscriberInfo = subscriberInfo;
                        if (findState.subscriberInfo != null) {
                            for (SubscriberMethod subscriberMethod : findState.subscriberInfo.getSubscriberMethods()) {
                                // Only methods that checkAdd accepts are collected, so the order
                                // of the hierarchy walk affects which entries survive.
                                if (findState.checkAdd(subscriberMethod.method, subscriberMethod.eventType)) {
                                    findState.subscriberMethods.add(subscriberMethod);
                                }
                            }
                        } else {
                            // Any class that no index describes falls back to reflection.
                            subscriberScanner.findUsingReflectionInSingleClass(findState);
                        }
                        findState.moveToSuperclass();
                    }
                    list = SubscriberScanner.getMethodsAndRelease(findState);
                }
                // This throws before caching, so a class without subscriber methods is rescanned
                // and throws on every register call.
                if (list.isEmpty()) {
                    throw new EventBusException("Subscriber " + subscriberClass + " and its super classes have no public methods with the @Subscribe annotation");
                }
                SubscriberScanner.METHOD_CACHE.put(subscriberClass, list);
            }
            // Subscribing under the hub's lock keeps concurrent registrations from interleaving
            // their subscriptions.
            synchronized (instance) {
                Iterator<SubscriberMethod> it = list.iterator();
                while (it.hasNext()) {
                    instance.subscribe(o, it.next());
                }
            }
        }
    }

    public void unregister(Object o){
        EventHub.getDefault().unregister(o);
    }

    public void postEvent(String event,Object o){
        EventHub.getDefault().post(o);
    }

    public void setConfig(SubscriberIndex subscriberIndex){

    }
}
